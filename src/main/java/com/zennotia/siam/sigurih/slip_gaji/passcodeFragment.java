/*
 * Guards the salary slip with a four-digit passcode. The entry is compared with the password saved
 * under "passNosip" in the login preferences. A match asks the hosting SlipActivity to switch its
 * pager to page 1, and a mismatch shakes the view and clears it.
 */
package com.zennotia.siam.sigurih.slip_gaji;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zennotia.siam.sigurih.R;

import in.arjsna.passcodeview.PassCodeView;

public class passcodeFragment extends Fragment{
    View v;
    SharedPreferences sharedpreferences;
    String pass;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.slip_passcode_fragment,container,false);
        sharedpreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // Read once per view creation, so a change to the stored value only takes effect on the
        // next onCreateView.
        pass = sharedpreferences.getString("passNosip","");
        final PassCodeView passCodeView = (PassCodeView)v.findViewById(R.id.passcode_view);
        passCodeView.setKeyTextColor(getActivity().getResources().getColor(R.color.hijaujambu2));
        passCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                Log.i("Passcode", "length " + text.length());

                // Only a complete four-character entry is compared, so a stored value of any other
                // length can never match.
                if (text.length() == 4) {
                    // The cast inside this branch assumes the host is a SlipActivity; any other
                    // host throws ClassCastException here.
                    if (text.equals(pass)) {
                        ((SlipActivity)getActivity()).setPagerFragment(1);
                    } else {
                        YoYo.with(Techniques.Shake)
                                .duration(300)
                                .playOn(passCodeView);
                        // Clearing the entry lets the user retype from empty while the shake
                        // animation plays.
                        passCodeView.reset();
                    }
                }
            }
        });
        return v;
    }
}
