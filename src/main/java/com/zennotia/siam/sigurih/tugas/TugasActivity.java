/*
 * Builds the assignment screen: a custom toolbar filled from the LoginSession preferences, and a
 * two-tab pager whose first tab lists assignments and whose second holds the input form.
 */
package com.zennotia.siam.sigurih.tugas;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.zennotia.siam.sigurih.R;

// Assignments: the list page and the input page as two tabs
public class TugasActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tugas);
        SharedPreferences sharedpreferences = getSharedPreferences("LoginSession", MODE_PRIVATE);

        // Title and the semester and school-year line go into the toolbar's own text views;
        // missing preferences show as empty parts around the separator.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.txtJudul)).setText("TUGAS");
        ((TextView) toolbar.findViewById(R.id.txtDate)).setText(sharedpreferences.getString("semester", "")
                + " / T. Ajaran " + sharedpreferences.getString("tahunAjaran", ""));
        // The logo is decoded at 150 by 150 pixels and cropped to fill that square.
        Picasso.with(this).load(R.drawable.ic_shortcut_logohijauandroid).resize(150, 150).centerCrop().into((ImageView) toolbar.findViewById(R.id.imgLogo));
        setSupportActionBar(toolbar);
        // The action bar title is hidden so that only txtJudul shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Final so the anonymous adapter can read it; its length sets the page count and its
        // entries become the tab labels.
        final String[] judul = {"DAFTAR TUGAS", "INPUT TUGAS"};
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the list and any other position the input form;
                // FragmentPagerAdapter calls this only when no fragment is kept for that position,
                // so a new instance per call is expected.
                return position == 0 ? new tugasFragment() : new inputtugasFragment();
            }

            @Override
            public int getCount() {
                return judul.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return judul[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_detail)).setupWithViewPager(viewPager);
    }
}
