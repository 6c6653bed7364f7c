package com.zennotia.siam.sigurih.slip_gaji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.zennotia.siam.sigurih.R;

public class SlipActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slip);
        // always start behind the passcode, also when the activity is recreated
        setPagerFragment(0);
    }

    // 0 shows the passcode page, 1 (after the right passcode) the slip pages
    public void setPagerFragment(int page) {
        Fragment fragment = page == 1 ? new sliputamaFragment() : new passcodeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container_main, fragment).commit();
    }
}
