/*
 * Shows an attendance recap as twelve swipeable monthly pages, each a rekapKehadiranFragment,
 * under a tab strip and a toolbar showing the stored semester and tahunAjaran. onCreate forces the
 * ID locale, reads values from the LoginSession preferences, wires PagerAdapter to the ViewPager
 * and TabLayout, then selects the month stored under bulan. Tab taps, page swipes and the
 * prev/next arrows all move the same ViewPager, and each tab change rewrites the title. A loading
 * dialog covers the screen for a fixed five seconds, and back presses are ignored until it closes.
 */
package com.zennotia.siam.sigurih.siap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zennotia.siam.sigurih.R;

import dmax.dialog.SpotsDialog;

import java.util.Locale;

public class SiapActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView imgPrev, imgNext;
    SharedPreferences sharedpreferences;
    SharedPreferences sessionPref;
    String tahunAjaran, semester;
    String wifi, namaPegawai,unitPegawai, nosip, ip_publik, ip_lokal, ipApp, versi, versiApp, jamPulangBiasa, jamPulangSabtu;
    String load = "load";
    SpotsDialog dialog;
    DhcpInfo dhcp;
    WifiManager wifiManager;
    TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MAIN", "Tugas Screen");
        // Sets the ID language as the JVM default and pushes it into the base context's resources
        // before setContentView, so the layout and any locale-dependent formatting done afterwards
        // use it.
        Locale locale = new Locale("ID");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_siap);
        // sharedpreferences here and sessionPref below both open the same LoginSession file.
        sharedpreferences = getSharedPreferences("LoginSession", MODE_PRIVATE);

        View headerView = findViewById(R.id.toolbar);
        Toolbar toolbar = (Toolbar)headerView.findViewById( R.id.toolbar);
        TextView txtDate = (TextView)headerView.findViewById(R.id.txtDate);
        txtTitle = (TextView)headerView.findViewById(R.id.txtJudul);
        ImageView imgLogo = (ImageView) headerView.findViewById( R.id.imgLogo);
        // Missing keys fall back to empty strings, so the header then reads only " / T. Ajaran ".
        tahunAjaran = sharedpreferences.getString("tahunAjaran", "");
        semester  = sharedpreferences.getString("semester", "");

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Set Tahun Aktif
        txtDate.setText(semester + " / T. Ajaran " +tahunAjaran);

        //Logo
        Picasso.with(this).load(R.drawable.ic_shortcut_logohijauandroid).resize(150, 150).centerCrop().into(imgLogo);

        RelativeLayout layout = (RelativeLayout)findViewById( R.id.relSiap);
        tabLayout = (TabLayout)findViewById(R.id.tabSiap);
        viewPager = (ViewPager)findViewById(R.id.viewpagerSiap);

        imgPrev   = (ImageView)findViewById(R.id.leftBtn);
        imgNext   = (ImageView)findViewById(R.id.rightBtn);

        //Connection info
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Kept as the text "true" or "false"; it is true while Wi-Fi is connected or still
        // connecting.
        boolean blnWifi = networkInfo.isConnectedOrConnecting();
        wifi = String.valueOf(blnWifi);

        sessionPref = getSharedPreferences("LoginSession", MODE_PRIVATE);
        namaPegawai = sessionPref.getString("namapegawaiAlmus", "");
        nosip = sessionPref.getString("nosipAlmus", "");
        ip_publik = sessionPref.getString("IPPublik", "");
        ip_lokal = sessionPref.getString("IPLokal", "");
        ipApp = sessionPref.getString("IP", "");

        //Jam Pulang
        jamPulangBiasa = sessionPref.getString("jampulangbiasa","");
        jamPulangSabtu = sessionPref.getString("jampulangsabtu","");

        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(),this);
        viewPager.setAdapter(pagerAdapter);

        //Bulan Sekarang
        int bulan = Integer.valueOf(sessionPref.getString("bulan",""));

        // With twelve pages, a limit of 12 covers every other page, so all month fragments are
        // created and kept alive instead of being destroyed as the user swipes away.
        viewPager.setOffscreenPageLimit(12);
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager rebuilds the tabs from the adapter's titles, so the custom tab views
        // must be attached after it, one per page.
        for(int i=0;i<tabLayout.getTabCount();i++)
        {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i));
        }

        // Posting defers the selection to a later main-thread message, after onCreate returns; by
        // then the listener added below is registered, so selecting the tab also moves the pager
        // and retitles.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                //set bulan sekarang
                tabLayout.getTabAt(bulan-1).select();
            }
        });

        // Sets the title immediately, so it is right even when bulan is 1 and the posted select
        // only reselects the already-selected first tab, which fires no onTabSelected.
        txtTitle.setText("SIAP Bulan "+pagerAdapter.getPageTitle(bulan-1));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // setupWithViewPager already links tabs to pages; this listener adds the title
                // update, and because swipes select the matching tab, the title also follows
                // swipes and arrow presses.
                viewPager.setCurrentItem(tab.getPosition());
                txtTitle.setText("SIAP Bulan "+pagerAdapter.getPageTitle(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        imgPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the position to the page range, so prev on Januari leaves the
                // page unchanged.
                viewPager.setCurrentItem((viewPager.getCurrentItem()-1));
            }
        });

        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Likewise next on Desember stays on the last page.
                viewPager.setCurrentItem((viewPager.getCurrentItem()+1));
            }
        });

        // Created on the main thread, so the posted dismiss below also runs on the UI thread.
        final Handler handler = new Handler();


        //Loading Dialog Fullscreen
        dialog = new SpotsDialog(this, R.style.Custom);
        Log.d("Buka", "Dialog Buka");
        dialog.show();

        // The dialog closes after a fixed 5000 ms, not when the month pages finish loading; load
        // turns to "done" at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("Tutup", "Dialog Tutup");
                load = "done";
                dialog.dismiss();
            }
        }, 5000);
    }

    @Override
    public void onBackPressed(){

        // Until load becomes "done", pressing back does nothing and the activity stays open.
        if(load.equals("done")){
            super.onBackPressed();
        }
    }

    /**
     * Supplies one fragment per entry of tabTitles; FragmentPagerAdapter calls getItem only for a
     * position whose fragment is not already in the fragment manager, so each month's fragment is
     * built once and then reused.
     */
    class PagerAdapter extends FragmentPagerAdapter
    {

        Context context;
        /**
         * Position i stands for month i+1 throughout, so this order must match the month numbers
         * in getItem and the names in getTabView.
         */
        String tabTitles[] = new String[]{"Januari","Februari","Maret","April","Mei","Juni","Juli","Agustus","September","Oktober","November","Desember"};

        public PagerAdapter(FragmentManager fm,Context context)
        {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Each position gets a new rekapKehadiranFragment whose bulan argument is position+1
            // as a string, e.g. position 0 gives "1"; passing it through arguments keeps it when
            // the system recreates the fragment.
            switch (position)
            {
                case 0 :
                {
                    rekapKehadiranFragment januari = new rekapKehadiranFragment();
                    Bundle bundlejanuari = new Bundle();
                    bundlejanuari.putString("bulan", "1");
                    januari.setArguments(bundlejanuari);
                    return januari;
                }
                case 1:
                {
                    rekapKehadiranFragment februari = new rekapKehadiranFragment();
                    Bundle bundleFebruari = new Bundle();
                    bundleFebruari.putString("bulan", "2");
                    februari.setArguments(bundleFebruari);
                    return februari;
                }

                case 2:
                {
                    rekapKehadiranFragment maret = new rekapKehadiranFragment();
                    Bundle bundleMaret = new Bundle();
                    bundleMaret.putString("bulan", "3");
                    maret.setArguments(bundleMaret);
                    return maret;
                }

                case 3:
                {
                    rekapKehadiranFragment april = new rekapKehadiranFragment();
                    Bundle bundleApril = new Bundle();
                    bundleApril.putString("bulan", "4");
                    april.setArguments(bundleApril);
                    return april;
                }

                case 4:
                {
                    rekapKehadiranFragment mei = new rekapKehadiranFragment();
                    Bundle bundleMei = new Bundle();
                    bundleMei.putString("bulan", "5");
                    mei.setArguments(bundleMei);
                    return mei;
                }

                case 5:
                {
                    rekapKehadiranFragment juni = new rekapKehadiranFragment();
                    Bundle bundleJuni = new Bundle();
                    bundleJuni.putString("bulan", "6");
                    juni.setArguments(bundleJuni);
                    return juni;
                }

                case 6:
                {
                    rekapKehadiranFragment juli = new rekapKehadiranFragment();
                    Bundle bundleJuli = new Bundle();
                    bundleJuli.putString("bulan", "7");
                    juli.setArguments(bundleJuli);
                    return juli;
                }

                case 7:
                {
                    rekapKehadiranFragment agustus = new rekapKehadiranFragment();
                    Bundle bundleAgustus = new Bundle();
                    bundleAgustus.putString("bulan", "8");
                    agustus.setArguments(bundleAgustus);
                    return agustus;
                }

                case 8:
                {
                    rekapKehadiranFragment september = new rekapKehadiranFragment();
                    Bundle bundleSeptember = new Bundle();
                    bundleSeptember.putString("bulan", "9");
                    september.setArguments(bundleSeptember);
                    return september;
                }

                case 9:
                {
                    rekapKehadiranFragment oktober  = new rekapKehadiranFragment();
                    Bundle bundleOktober = new Bundle();
                    bundleOktober.putString("bulan", "10");
                    oktober.setArguments(bundleOktober);
                    return oktober;
                }

                case 10:
                {
                    rekapKehadiranFragment november = new rekapKehadiranFragment();
                    Bundle bundleNovember = new Bundle();
                    bundleNovember.putString("bulan", "11");
                    november.setArguments(bundleNovember);
                    return november;
                }

                case 11:
                {
                    rekapKehadiranFragment desember = new rekapKehadiranFragment();
                    Bundle bundleDesember = new Bundle();
                    bundleDesember.putString("bulan", "12");
                    desember.setArguments(bundleDesember);
                    return desember;
                }
            }
            // Positions outside 0 to 11 get null; getCount keeps the pager from asking for them.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Indexes tabTitles directly, so a position outside 0 to 11 throws; the title code in
            // onCreate relies on bulan-1 being in range.
            return tabTitles[position];
        }

        public View getTabView(int position) {

            // Inflated with no parent, so the tab supplies the layout params; the label comes from
            // its own copy of the month names, which must stay aligned with tabTitles.
            View v = LayoutInflater.from(SiapActivity.this).inflate(R.layout.custom_tab_full, null);
            TextView txtMenuIcon = (TextView)v.findViewById(R.id.txtMenu);
            String[] namaBulan  = new String[]{"Januari","Februari","Maret","April","Mei","Juni","Juli","Agustus","September","Oktober","November","Desember"};
            txtMenuIcon.setText(namaBulan[position]);
            return v;
        }
    }
}
