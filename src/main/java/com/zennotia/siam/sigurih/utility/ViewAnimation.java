package com.zennotia.siam.sigurih.utility;

import android.view.View;
import android.view.animation.AlphaAnimation;

// Shows or hides a panel; expand leaves it VISIBLE, collapse leaves it GONE
public class ViewAnimation {

    public static void expand(View v) {
        v.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(300);
        v.startAnimation(fade);
    }

    public static void collapse(View v) {
        v.clearAnimation();
        v.setVisibility(View.GONE);
    }
}
