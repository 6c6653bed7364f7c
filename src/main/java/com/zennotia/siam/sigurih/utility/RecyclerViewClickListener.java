package com.zennotia.siam.sigurih.utility;

import android.view.View;

//Simple interface to receive RecyclerView item click actions
public interface RecyclerViewClickListener {
    public void onClick(View view, int position);
}
