/*
 * Shows one employee's monthly SIAP attendance recap. onCreateView reads the login session values
 * from the "LoginSession" preferences and the requested month from the fragment arguments, works
 * out the year and the 26th-to-25th period label, then calls viewpresensi. viewpresensi posts the
 * employee number, month and year to a PHP endpoint on the stored host. In its asynchronous
 * callback it fills a coloured summary line and a RecyclerView of daily rows. The callback uses
 * view fields assigned in onCreateView, so the request must start only after they are set.
 */
package com.zennotia.siam.sigurih.siap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.data_model.data_siap;
import com.zennotia.siam.sigurih.utility.SessionManagement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class rekapKehadiranFragment extends Fragment {
    /**
     * Becomes true the first time the fragment is both shown and hinted visible, and nothing in
     * this class sets it back to false.
     */
    private boolean _hasLoadedOnce = false;
    View v;
    SessionManagement session;
    SharedPreferences sharedpreferences;
    LinearLayout linHead, linTable, linContent;
    String unitPegawai, semester, kelasWali, bulan,bulan2, tglAngka;
    String tahunAjaran, thn,ipApp;
    String nosip, pass, nip,namaPegawai;
    RelativeLayout linRekap;
    TextView txtKeterangan;
    TextView txtAbsen,txtPresensi;
    TextView txtTelat;
    TextView txtTidakpresen;
    TextView txtBulan;
    CardView cvStat;
    RecyclerView recyclerSiap;
    /**
     * Rows last handed to the adapter; each response replaces the whole list rather than appending
     * to it.
     */
    ArrayList<data_siap> dataSiap;
    String bln;
    /**
     * A hosting pager calls this when it changes which page the user sees. The flag only changes
     * while the fragment is already displayed, because isVisible needs an attached view that is
     * shown.
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (isFragmentVisible_ && !_hasLoadedOnce) {
                _hasLoadedOnce = true;
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in v so the network callback can look up the RecyclerView
        // again to animate it.
        v = inflater.inflate(R.layout.siap_rekap_kehadiran_fragment, container, false);
        sharedpreferences = getActivity().getSharedPreferences("LoginSession",
                Context.MODE_PRIVATE);
        session = new SessionManagement();
        linRekap = (RelativeLayout)v.findViewById(R.id.linRekap);
        txtKeterangan = (TextView)v.findViewById(R.id.txtKeterangan);
        txtPresensi = (TextView)v.findViewById(R.id.presensiTxt);
        cvStat = (CardView)v.findViewById(R.id.cvStat);
        recyclerSiap = (RecyclerView)v.findViewById(R.id.recyclerSiap);

        // The month arrives as a numeric string. getArguments must be non-null, and the value must
        // parse as an integer below, or onCreateView throws.
        String bulan = getArguments().getString("bulan");

        // A TextView whose ellipsize is set to marquee only scrolls while it is selected.
        txtPresensi.setSelected(true);

        // Missing preference keys fall back to empty strings. An empty "IP" value leaves the URL
        // in viewpresensi with no host.
        nosip = sharedpreferences.getString("nosipAlmus", "");
        pass = sharedpreferences.getString("passNosip", "");
        nip = sharedpreferences.getString("nipAlmus", "");
        namaPegawai = sharedpreferences.getString("namapegawaiAlmus", "");
        unitPegawai = sharedpreferences.getString("unitAlmus", "");
        tahunAjaran = sharedpreferences.getString("tahunAjaran", "");
        semester = sharedpreferences.getString("semester", "");
        ipApp = sharedpreferences.getString("IP", "");
        kelasWali = sharedpreferences.getString("kelasWali", "");
        // The pattern "M" gives the current month without a leading zero, for example "3" for
        // March. That is the same form the branches below compare bulan against.
        tglAngka = new SimpleDateFormat("M", Locale.getDefault()).format(new Date());
        thn = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
        // a month later than this one was last in the previous year
        if (Integer.parseInt(bulan) > Integer.parseInt(tglAngka)) {
            // Example: with current month 3 and bulan "11", thn becomes one less than the current
            // year; with bulan "3", thn stays the current year.
            thn = String.valueOf(Integer.parseInt(thn) - 1);
        }
        // Labels for a period that runs from the 26th of the previous month to the 25th of the
        // chosen one, with January wrapping back to December. A value such as "03" parses fine
        // above but matches no branch, which leaves both labels empty.
        String bulanprev = "";
        String bulannext = "";
        if (bulan.equals("1")){
            bulanprev = "Desember";
            bulannext = "Januari";
        }else if (bulan.equals("2")){
            bulanprev = "Januari";
            bulannext = "Februari";
        }else if (bulan.equals("3")){
            bulanprev = "Februari";
            bulannext = "Maret";
        }else if (bulan.equals("4")){
            bulanprev = "Maret";
            bulannext = "April";
        }else if (bulan.equals("5")){
            bulanprev = "April";
            bulannext = "Mei";
        }else if (bulan.equals("6")){
            bulanprev = "Mei";
            bulannext = "Juni";
        }else if (bulan.equals("7")){
            bulanprev = "Juni";
            bulannext = "Juli";
        }else if (bulan.equals("8")){
            bulanprev = "Juli";
            bulannext = "Agustus";
        }else if (bulan.equals("9")){
            bulanprev = "Agustus";
            bulannext = "September";
        }else if (bulan.equals("10")){
            bulanprev = "September";
            bulannext = "Oktober";
        }else if (bulan.equals("11")){
            bulanprev = "Oktober";
            bulannext = "November";
        }else if (bulan.equals("12")){
            bulanprev = "November";
            bulannext = "Desember";
        }
        // Example: bulan "3" gives "Data SIAP tgl 26 Februari s/d 25 Maret".
        txtKeterangan.setText("Data SIAP tgl 26 "+bulanprev+" s/d 25 "+bulannext);
        // The request is sent with the month and the possibly adjusted year. Its result arrives
        // later on the listener, after onCreateView has returned.
        viewpresensi(nosip,bulan,thn);
        return v;
    }
    /**
     * Posts the query with command code "15" and hands the JSON reply to the listener below. The
     * tag names the request inside the networking library, for example for cancelling by tag, and
     * HIGH priority ranks it ahead of lower-priority requests.
     */
    public void viewpresensi(String nosip, String bulan, String tahun){
        final String url = "http://"+ipApp+"/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "15")
                .addBodyParameter("nosip", nosip)
                .addBodyParameter("bulan", bulan)
                .addBodyParameter("tahun", tahun)
                .setTag("View Presensi")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        ArrayList<data_siap> results = new ArrayList<>();

                        try {
                            // Re-parses the reply text into a separate object. A missing
                            // "rekapPresensi" array throws JSONException and ends in the catch
                            // block.
                            JSONObject mainObject = new JSONObject(response.toString());
                            JSONArray jsonArray = mainObject.getJSONArray("rekapPresensi");

                            // The summary counts come from the first element only; later elements
                            // feed just the per-day rows.
                            if (jsonArray.length() > 0) {
                                JSONObject jObj2 = jsonArray.getJSONObject(0);
                                // Each figure is wrapped in its own coloured font tag, and the
                                // four are joined with commas before Html.fromHtml renders them.
                                // For example, presensi "20" shows as a green "20 Presensi" first.
                                String presensi = "<font color='#83b15d'>"+jObj2.getString("presensi")+" Presensi</font>";
                                String absen = "<font color='#bc9562'>"+jObj2.getString("totalAbsensi")+" Absen</font>";
                                String telat = "<font color='#ea6060'>"+jObj2.getString("telatdll")+" Telat / Ijin Keluar / Pulang Cepat < 2 Jam </font>";
                                String tidakpresen = "<font color='#f5810c'>"+jObj2.getString("gpp")+" Tidak Presensi Pulang</font>";
                                txtPresensi.setText(Html.fromHtml(presensi+", "+absen+", "+telat+", "+tidakpresen));
                            }

                            // An empty array yields one placeholder row with every field set to
                            // the not-yet-available text and a dash as the note. It is passed with
                            // the adapter flag true, unlike real rows.
                            if (jsonArray.length() == 0){
                                data_siap dataSiap = new data_siap();
                                dataSiap.setPresensi("Data Belum Masuk");
                                dataSiap.setAbsen("Data Belum Masuk");
                                dataSiap.setTelat("Data Belum Masuk");
                                dataSiap.setTidakpresen("Data Belum Masuk");
                                dataSiap.setHari("Data Belum Masuk");
                                dataSiap.setTgl("Data Belum Masuk");
                                dataSiap.setJamDatang("Data Belum Masuk");
                                dataSiap.setJamPulang("Data Belum MAsuk");
                                dataSiap.setKet("-");
                                results.add(dataSiap);
                                rekapKehadiranFragment.this.dataSiap = results;

                                // The layout manager and adapter are set anew on every response,
                                // so a repeated call rebuilds the list instead of updating it.
                                recyclerSiap.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerSiap.setAdapter(new CustomAdapterSiap(getActivity(), rekapKehadiranFragment.this.dataSiap,true));
                                YoYo.with(Techniques.FadeInDown)
                                        .duration(600)
                                        .playOn(v.findViewById(R.id.recyclerSiap));
                            }else{

                             // Each element becomes one row in response order. A missing key in
                             // any element throws JSONException, which drops the whole list
                             // instead of skipping that row.
                             for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jObj = jsonArray.getJSONObject(i);
                                 data_siap dataSiap = new data_siap();
                                 dataSiap.setPresensi(jObj.getString("presensi"));
                                 dataSiap.setAbsen(jObj.getString("totalAbsensi"));
                                 dataSiap.setTelat(jObj.getString("telatdll"));
                                 dataSiap.setTidakpresen(jObj.getString("gpp"));
                                 dataSiap.setHari(jObj.getString("hari"));
                                 dataSiap.setTgl(jObj.getString("tgl"));
                                 dataSiap.setJamDatang(jObj.getString("jamDatang"));
                                 dataSiap.setJamPulang(jObj.getString("jamPulang"));
                                 dataSiap.setKet(jObj.getString("ket"));
                                results.add(dataSiap);
                            }
                                rekapKehadiranFragment.this.dataSiap = results;

                                recyclerSiap.setLayoutManager(new LinearLayoutManager(getActivity()));
                                // Real rows go to the adapter with the flag false.
                                recyclerSiap.setAdapter(new CustomAdapterSiap(getActivity(), rekapKehadiranFragment.this.dataSiap,false));
                                YoYo.with(Techniques.FadeInDown)
                                        .duration(600)
                                        .playOn(v.findViewById(R.id.recyclerSiap));

                            }

                        } catch (JSONException e) {
                            // Parse failures only log and toast; the list keeps whatever it showed
                            // before.
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Gagal membaca data SIAP", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        Toast.makeText(getActivity(), "Gagal mengambil data SIAP, coba buka ulang", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
