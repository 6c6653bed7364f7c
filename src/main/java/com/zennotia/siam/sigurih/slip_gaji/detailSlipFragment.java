/*
 * Shows one month's pay slip for the logged-in teacher, reading the stored copy first.
 * onCreateView takes the teacher number and server IP from the LoginSession preferences and the
 * month and year from the fragment arguments, then tampilSlip scans slip_db for a matching row.
 * Only when no row matches does ambilSlip post to the web service, store the first returned row
 * with insertData and call tampilSlip again, so every slip on screen is drawn from slip_db. The
 * fields are shared by all three methods and must be set in onCreateView before either helper
 * runs.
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
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.data_model.data_slip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One month's pay slip: read from slip_db when it is kept there, else fetched from the web service
 * (perintah 3), kept in slip_db and shown from it.
 */
public class detailSlipFragment extends Fragment {
    View v;
    TextView txtIsi;
    /**
     * Set once in onCreateView; nosip, bulan and tahun together are the key a stored slip is
     * matched on and the parameters a fetch sends.
     */
    String nosip, ipApp, bulan, tahun;
    slip_db db;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.slip_detail_fragment, container, false);
        txtIsi = (TextView) v.findViewById(R.id.txtIsi);
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        nosip = sharedpreferences.getString("nosipAlmus", "");
        ipApp = sharedpreferences.getString("IP", "");
        // The caller must supply arguments holding both keys; without an arguments bundle
        // getArguments() returns null and this line throws.
        bulan = getArguments().getString("bulan");
        tahun = getArguments().getString("tahun");
        db = new slip_db(getActivity());
        // The network is used only when no matching slip is stored, so a stored slip is never
        // refreshed from the server here.
        if (!tampilSlip()) {
            ambilSlip();
        }
        return v;
    }

    // shows the kept slip of this month and year; false when none is kept
    private boolean tampilSlip() {
        // Reads every stored row and compares all three keys as strings, so a month stored as 01
        // does not match a request for 1; when duplicates exist the first match is shown.
        for (data_slip s : db.getData()) {
            if (s.getNip().equals(nosip) && s.getBulan().equals(bulan) && s.getTahun().equals(tahun)) {
                // Each amount is printed exactly as stored, with no number formatting.
                txtIsi.setText("SLIP GAJI " + bulan + "/" + tahun + "\n" + s.getNama() + "\n" + s.getJabatan()
                        + " - " + s.getStatuspegawai() + " (" + s.getStatusTT() + ")\n\n"
                        + "Tunj. Pokok : " + s.getTunjPokok() + "\nTunj. Fungsionalitas : " + s.getTunjFungsionalitas()
                        + "\nTunj. Jabatan : " + s.getTunjJabatan() + "\nTunj. Aktifitas : " + s.getTunjAktifitas()
                        + "\nTunj. Transport : " + s.getTunjTransport() + "\nTunj. Lain : " + s.getTunjLain()
                        + "\nTunj. Prestasi : " + s.getTunjPrestasi() + "\nTunj. Anak : " + s.getTunjAnak()
                        + "\nTunj. Pend. Anak : " + s.getTunjPendAnak() + "\nTunj. Disiplin : " + s.getTunjDisiplin()
                        + "\nTunj. Berkala : " + s.getTunjBerkala() + "\nTunj. Absensi Dokter : " + s.getTunjAbsensiDokter()
                        + "\nTunj. Absensi Tanpa Dokter : " + s.getTunjAbensiTanpaDokter()
                        + "\n\nGaji Kotor : " + s.getGator() + "\nPotongan : " + s.getPotongan() + "\nPPh 21 : " + s.getPph21()
                        + "\nGaji Bersih : " + s.getGaber() + "\nTake Home Pay : " + s.getTakeHome());
                return true;
            }
        }
        // The text view is left untouched, so the caller can fetch and fill it.
        return false;
    }

    private void ambilSlip() {
        // Plain HTTP to whatever host is stored under the IP preference.
        String url = "http://" + ipApp + "/android/webservicesiguri.php";
        // The response arrives as a JSON object in the listener below; AndroidNetworking delivers
        // it on the main thread, which lets the callbacks set txtIsi directly.
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "3")
                .addBodyParameter("nosip", nosip)
                .addBodyParameter("bulan", bulan)
                .addBodyParameter("tahun", tahun)
                .setTag("Slip Gaji")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("slipgaji");
                            // An empty array means the server has no slip for that month; nothing
                            // is stored, so opening the month again asks the server again.
                            if (jsonArray.length() == 0) {
                                txtIsi.setText("Slip gaji bulan " + bulan + "/" + tahun + " belum ada");
                                return;
                            }
                            // Only the first row is used; if any key is missing getString throws
                            // JSONException before anything is stored.
                            JSONObject o = jsonArray.getJSONObject(0);
                            db.insertData(nosip, bulan, tahun, o.getString("nama"), o.getString("statusTT"), o.getString("jabatan"),
                                    o.getString("statuspegawai"), o.getString("tunjPokok"), o.getString("tunjFungsionalitas"),
                                    o.getString("tunjJabatan"), o.getString("tunjAktifitas"), o.getString("tunjLain"),
                                    o.getString("tunjPrestasi"), o.getString("tunjAbensiTanpaDokter"), o.getString("tunjAnak"),
                                    o.getString("tunjPendAnak"), o.getString("tunjDisiplin"), o.getString("pph21"), o.getString("gator"),
                                    o.getString("gaber"), o.getString("potongan"), o.getString("tunjBerkala"),
                                    o.getString("tunjAbsensiDokter"), o.getString("tunjTransport"), o.getString("TakeHome"),
                                    o.getString("expired"));
                            // Re-reads slip_db instead of rendering from o, so a fresh slip goes
                            // through the same display path as a stored one.
                            tampilSlip();
                        } catch (JSONException e) {
                            // A malformed reply is only logged, and the text view keeps whatever
                            // it showed before.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        // On a network or HTTP failure nothing is stored, so opening the month
                        // later retries the fetch.
                        txtIsi.setText("Gagal mengambil slip gaji");
                    }
                });
    }
}
