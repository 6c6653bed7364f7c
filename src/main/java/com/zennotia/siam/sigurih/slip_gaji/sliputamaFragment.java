/*
 * Builds a salary-slip screen with one tab per month, each tab holding a detailSlipFragment for
 * that month and a chosen year. onCreateView sets the toolbar up and reads the "bulan" month
 * number from the "LoginSession" preferences to pick the opening tab. It starts on the current
 * year and fills a spinner with years from 2007 onward. Picking a year replaces the pager's
 * adapter with one built for that year and keeps the same month page. The inner PagerAdapter turns
 * each position into month arguments for the page it creates and supplies the custom tab views.
 */
package com.zennotia.siam.sigurih.slip_gaji;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zennotia.siam.sigurih.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class sliputamaFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;
    View v;
    /**
     * Read only in onCreateView, where the month saved under "bulan" gives the tab shown first.
     */
    SharedPreferences sharedpreferences;
    /**
     * Spinner labels of the form "Slip Tahun <year>", filled in onCreateView; the year is later
     * read back from the last four characters of the label.
     */
    ArrayList<String> dbtahun = new ArrayList<>();
    /**
     * Four-digit year string, set from the device clock in onCreateView and passed to the first
     * adapter.
     */
    String tahunPilih;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.slip_utama_fragment, container, false);
        sharedpreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        final String bulan = sharedpreferences.getString("bulan", "");

        // Formats today's date as "yyyy" only, so tahunPilih is a plain four-digit year that the
        // spinner loop below can parse as an int.
        tahunPilih = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());

        switch (bulan) {
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
            case "10":
            case "11":
            case "12":
                break;
        }

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // The cast requires the hosting activity to be a SlipActivity, because the toolbar becomes
        // its support action bar.
        SlipActivity slip = (SlipActivity) getActivity();
        slip.setSupportActionBar(toolbar);
        slip.getSupportActionBar().setHomeButtonEnabled(true);
        slip.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        slip.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's navigation button closes the whole activity, not just this fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        tabLayout = (TabLayout) v.findViewById(R.id.tab_slip);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        // Child fragment manager, because the month pages are nested inside this fragment.
        final PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager(), getActivity(), tahunPilih);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // There are twelve pages, so a limit of 12 keeps every month page alive once created
        // instead of destroying and rebuilding them while swiping.
        viewPager.setOffscreenPageLimit(12);

        // Must run after setupWithViewPager, which creates the tabs from the adapter's page
        // titles; each tab then gets the custom view for the same index.
        for (int i=0; i < tabLayout.getTabCount(); i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i));
        }

        // Deferred until the TabLayout has been laid out. The month string is parsed as an int, so
        // "bulan" must hold a number from 1 to 12 for the index bulan - 1 to exist; for example
        // "3" selects tab 2, "Maret".
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.getTabAt(Integer.valueOf(bulan) -1).select();
            }
        });
        // Moves the pager to the same page immediately, without waiting for the posted tab
        // selection.
        viewPager.setCurrentItem(Integer.valueOf(bulan) - 1);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        final Spinner spinnerTahun = (Spinner) v.findViewById(R.id.spinnerTahun);
        // One label per year from 2007 up to the current year inclusive, in ascending order, so
        // the last item is always the current year.
        for (int c = 2007; c <= Integer.valueOf(tahunPilih); c++){
            dbtahun.add("Slip Tahun " + String.valueOf(c));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.tugas_spinner_item, dbtahun);
        spinnerTahun.setAdapter(adapter);
        // Selects the last item, which is the current year, matching the year the first adapter
        // was built with.
        spinnerTahun.setSelection(adapter.getCount()-1);

        spinnerTahun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                String tahun = (String) adapterView.getItemAtPosition(position);
                // Keeps the last four characters, for example "Slip Tahun 2007" becomes "2007", so
                // the labels must end in a four-digit year.
                final String tahunSpinner = tahun.substring(tahun.length() - 4, tahun.length());
                Toast.makeText(getActivity(), tahunSpinner, Toast.LENGTH_LONG).show();

                final PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager(), getActivity(), tahunSpinner);
                pagerAdapter.notifyDataSetChanged();
                // The page index is saved first because setting a new adapter puts the ViewPager
                // back on page 0; it is restored after the swap.
                int halaman = viewPager.getCurrentItem();
                viewPager.setAdapter(pagerAdapter);
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(halaman);

                // Replacing the adapter makes the TabLayout rebuild its tabs from the page titles,
                // which drops the custom views, so they are applied again here.
                for (int i=0; i < tabLayout.getTabCount(); i++){
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setCustomView(pagerAdapter.getTabView(i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return v;
    }

    /**
     * Maps pager positions 0 to 11 to January through December. Each page gets its month number
     * and the year this adapter was built with as string arguments.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The order and length of this array must match namaBulan in getTabView and the month
         * numbers in getItem. getCount depends on its length.
         */
        String tabTitles[] = new String[] { "Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember" };
        Context context;
        String tahunPilihan;

        public PagerAdapter(FragmentManager fm, Context context, String tahunPilihan) {
            super(fm);
            this.context = context;
            this.tahunPilihan = tahunPilihan;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null only when position is outside 0 to 11, which the pager does not request
            // because getCount returns 12.
            detailSlipFragment detailSlip = null;

            switch (position){
                case 0:
                    detailSlip = new detailSlipFragment();
                    Bundle bundlejanuari = new Bundle();
                    // Month numbers are one-based strings, one higher than the position, so
                    // position 0 becomes "1".
                    bundlejanuari.putString("bulan", "1");
                    bundlejanuari.putString("tahun", tahunPilihan);
                    detailSlip.setArguments(bundlejanuari);
                    break;
                case 1:
                    detailSlip = new detailSlipFragment();
                    Bundle bundleFebruari = new Bundle();
                    bundleFebruari.putString("bulan", "2");
                    bundleFebruari.putString("tahun", tahunPilihan);
                    detailSlip.setArguments(bundleFebruari);
                    break;
                case 2:
                    detailSlip = new detailSlipFragment();
                    Bundle bundleMaret = new Bundle();
                    bundleMaret.putString("bulan", "3");
                    bundleMaret.putString("tahun", tahunPilihan);
                    detailSlip.setArguments(bundleMaret);
                    break;
                case 3:
                    detailSlip = new detailSlipFragment();
                    Bundle bundleApril = new Bundle();
                    bundleApril.putString("bulan", "4");
                    bundleApril.putString("tahun", tahunPilihan);
                    detailSlip.setArguments(bundleApril);
                    break;
                case 4:
                    detailSlip = new detailSlipFragment();
                    Bundle bundleMei = new Bundle();
                    bundleMei.putString("bulan", "5");
                    bundleMei.putString("tahun", tahunPilihan);
                    detailSlip.setArguments(bundleMei);
                    break;
                case 5:
                    detailSlip = new detailSlipFragment();
                    Bundle bundleJuni = new Bundle();
                    bundleJuni.putString("bulan", "6");
                    bundleJuni.putString("tahun", tahunPilihan);
                    detailSlip.setArguments(bundleJuni);
                    break;
                case 6:
                    detailSlip = new detailSlipFragment();
                    Bundle bundleJuli = new Bundle();
                    bundleJuli.putString("bulan", "7");
                    bundleJuli.putString("tahun", tahunPilihan);
                    detailSlip.setArguments(bundleJuli);
                    break;
                case 7:
                    detailSlip = new detailSlipFragment();
                    Bundle bundleAgustus = new Bundle();
                    bundleAgustus.putString("bulan", "8");
                    bundleAgustus.putString("tahun", tahunPilihan);
                    detailSlip.setArguments(bundleAgustus);
                    break;
                case 8:
                    detailSlip = new detailSlipFragment();
                    Bundle bundleSeptember = new Bundle();
                    bundleSeptember.putString("bulan", "9");
                    bundleSeptember.putString("tahun", tahunPilihan);
                    detailSlip.setArguments(bundleSeptember);
                    break;
                case 9:
                    detailSlip = new detailSlipFragment();
                    Bundle bundleOktober = new Bundle();
                    bundleOktober.putString("bulan", "10");
                    bundleOktober.putString("tahun", tahunPilihan);
                    detailSlip.setArguments(bundleOktober);
                    break;
                case 10:
                    detailSlip = new detailSlipFragment();
                    Bundle bundleNovember = new Bundle();
                    bundleNovember.putString("bulan", "11");
                    bundleNovember.putString("tahun", tahunPilihan);
                    detailSlip.setArguments(bundleNovember);
                    break;
                case 11:
                    detailSlip = new detailSlipFragment();
                    Bundle bundleDesember = new Bundle();
                    bundleDesember.putString("bulan", "12");
                    bundleDesember.putString("tahun", tahunPilihan);
                    detailSlip.setArguments(bundleDesember);
                    break;
            }

            return detailSlip;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        public View getTabView(int position){
            // Inflated with no parent, so it does not depend on any container's layout parameters.
            View tab = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_full, null);

            TextView txtMenuIcon = (TextView) tab.findViewById(R.id.txtMenu);
            // Indexed by the same position as tabTitles, so position must be within 0 to 11.
            final String[] namaBulan = new String[] { "Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember" };
            txtMenuIcon.setText(namaBulan[position]);

            // A color state list, so the label's color changes with the tab's selected state.
            txtMenuIcon.setTextColor(getResources().getColorStateList(R.color.tab_selector_colorfont));

            return tab;
        }
    }
}
