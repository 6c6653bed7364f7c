/*
 * Shows one announcement page, putting the "isi" argument into a justified text view and the
 * "page" argument into the page label.
 */
package com.zennotia.siam.sigurih.menu_utama;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uncopt.android.widget.text.justify.JustifiedTextView;
import com.zennotia.siam.sigurih.R;

public class pengumumanFragment extends Fragment {

        View rootView;
        SharedPreferences sharedpreferences;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

                rootView = inflater.inflate(R.layout.main_pengumuman_fragment,container,false);

                sharedpreferences = getActivity().getSharedPreferences("LoginSession",Context.MODE_PRIVATE);

                final JustifiedTextView txtIsi          = (JustifiedTextView) rootView.findViewById(R.id.txtIsi);
                final TextView txtPage                  = (TextView) rootView.findViewById(R.id.txtPage);

                // The fragment must be created with an arguments Bundle; a key absent from it
                // yields null, and the matching view then shows no text.
                String isi    =  getArguments().getString("isi");
                String page   = getArguments().getString("page");
                txtIsi.setText(isi);
                txtPage.setText(page);

                return rootView;
        }

}
