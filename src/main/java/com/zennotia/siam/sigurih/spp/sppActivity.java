/*
 * Shows the fee recap for the homeroom class saved in the login session. onCreate reads the
 * session values, puts a title and the current month and year in the toolbar, and calls
 * ambilrekapspp with the school year, the current month number and the class. ambilrekapspp shows
 * a progress dialog and posts these values with command "9" to the web service at the saved host.
 * From the JSON reply it builds one data_spp per element of the "ambilrekapspp" array and counts
 * the elements marked "Blm Lunas". It then gives the list and the month to CustomAdapterSPP. The
 * dialog is dismissed on success, on a parse failure (with a toast) and on a network error.
 */
package com.zennotia.siam.sigurih.spp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.squareup.picasso.Picasso;
import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.data_model.data_spp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sppActivity extends AppCompatActivity {
    SharedPreferences sharedpreferences;
    String nosip, pass, nip, namaPegawai, unitPegawai, tahunAjaran, semester,
            tglAngka, kelasWali, ipApp, foto, tahunajaranlengkap;
    TextView txtKelas, txtUnit, txtBelumlunas, txtBulan;
    ArrayList<data_spp>dataspp;
    RecyclerView recyclerSPP;
    ProgressDialog loadingDialog;
    /**
     * Starts at 0 when the activity is created; each reply adds the number of its elements whose
     * "lunas" is "Blm Lunas".
     */
    int blmlunas=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spp);

        final View view = findViewById(R.id.toolbar);
        //Inisialisasi toolbar yang berada di activity_main kedalam class Toolbar
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        final TextView txtJudul = (TextView) view.findViewById(R.id.txtJudul);
        final TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
        ImageView imgLogo = (ImageView) view.findViewById(R.id.imgLogo);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // A missing key yields "", so without a saved session every value below is an empty
        // string.
        sharedpreferences = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        nosip = sharedpreferences.getString("nosipAlmus", "");
        pass = sharedpreferences.getString("passNosip", "");
        nip = sharedpreferences.getString("nipAlmus", "");
        namaPegawai = sharedpreferences.getString("namapegawaiAlmus", "");
        unitPegawai = sharedpreferences.getString("unitAlmus", "");
        tahunAjaran = sharedpreferences.getString("tahunAjaran", "");
        semester = sharedpreferences.getString("semester", "");
        tglAngka = sharedpreferences.getString("tglAngka", "");
        kelasWali = sharedpreferences.getString("kelasWali", "");
        ipApp = sharedpreferences.getString("IP", "");
        tahunajaranlengkap = tahunAjaran+" "+semester;
        // Pattern "M" gives the month number without a leading zero (for example "3" for March),
        // which is the form CustomAdapterSPP compares against. "MMMM" gives the full month name in
        // the device locale.
        String bulan = new SimpleDateFormat("M", Locale.getDefault()).format(new Date());
        String bulanhuruf = new SimpleDateFormat("MMMM", Locale.getDefault()).format(new Date());
        String tahun = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
        txtJudul.setText("REKAP SPP");
        txtDate.setText("Bulan " + bulanhuruf + "Tahun " + tahun);
        Picasso.with(this)
                .load(R.drawable.ic_shortcut_logohijauandroid)
                .resize(150, 150)
                .centerCrop()
                .into(imgLogo);

        recyclerSPP=(RecyclerView)findViewById(R.id.recyclerSPP);
        txtKelas=(TextView)findViewById(R.id.txtKelas);
        txtUnit=(TextView)findViewById(R.id.txtUnit);
        txtBelumlunas=(TextView)findViewById(R.id.txtBelum);
        // The same month string is sent as the bulan body parameter and later passed to the
        // adapter, so the request and the status icon refer to the same month.
        ambilrekapspp(tahunAjaran, bulan, kelasWali);



    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed() finishes the activity, so this exit animation
        // replaces the default one.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
    public void ambilrekapspp(final String tahunajaran, final String bulan, final String kelas){
        // The dialog is shown before the request is sent; each path of the listener below
        // dismisses it.
        loadingDialog = ProgressDialog.show(this, "Mohon ditunggu","Mengambil Data");
        final String url = "http://"+ipApp+"/android/webservicesiguri.php";
        // Form-encoded POST with four fields at high priority; the tag marks the request so it can
        // be found through AndroidNetworking's tag-based calls.
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "9")
                .addBodyParameter("tahunajaran", tahunajaran)
                .addBodyParameter("bulan", bulan)
                .addBodyParameter("kelas", kelas)
                .setTag("View SPP")
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("Response",response.toString());
                    ArrayList < data_spp > results = new ArrayList<>();
                    // Turning the reply into text and parsing it again gives a separate JSONObject
                    // with the same content. getJSONArray throws JSONException when the key is
                    // missing or not an array, which lands in the catch below.
                    String s = response.toString();
                    JSONObject obj = new JSONObject(s);
                    JSONArray jsonArray = obj.getJSONArray("ambilrekapspp");
                    // Every element must contain every key read below, because getString throws
                    // JSONException on a missing key. That throw drops the whole list, dismisses
                    // the dialog, shows the toast and leaves the RecyclerView as it was. An empty
                    // array gives an adapter with no cards.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        data_spp dataspp = new data_spp();
                        dataspp.setSatu(jObj.getString("satu").toString());
                        dataspp.setDua(jObj.getString("dua").toString());
                        dataspp.setTiga(jObj.getString("tiga").toString());
                        dataspp.setEmpat(jObj.getString("empat").toString());
                        dataspp.setLima(jObj.getString("lima").toString());
                        dataspp.setEnam(jObj.getString("enam").toString());
                        dataspp.setTujuh(jObj.getString("tujuh").toString());
                        dataspp.setDelapan(jObj.getString("delapan").toString());
                        dataspp.setSembilan(jObj.getString("sembilan").toString());
                        dataspp.setSepuluh(jObj.getString("sepuluh").toString());
                        dataspp.setSebelas(jObj.getString("sebelas").toString());
                        dataspp.setDuabelas(jObj.getString("duabelas").toString());
                        // Exact, case-sensitive match. For example, elements with "Blm Lunas",
                        // "Lunas" and "Blm Lunas" add 2 to the count.
                        if(jObj.getString("lunas").toString().equals("Blm Lunas")){
                            blmlunas++;
                        }
                        // Set inside the loop, so the header keeps the unit of the last element;
                        // with an empty array these two views are not touched.
                        txtKelas.setText(kelas);
                        txtUnit.setText(jObj.getString("unit").toString());
                        dataspp.setNosis(jObj.getString("nis").toString());
                        dataspp.setStatusSiswa(jObj.getString("statusSiswa").toString());
                        dataspp.setNama(jObj.getString("nama").toString());
                        dataspp.setPonsel(jObj.getString("ponsel").toString());
                        dataspp.setOrtu(jObj.getString("ortu").toString());
                        dataspp.setLunas(jObj.getString("lunas").toString());
                        dataspp.setUnit(jObj.getString("unit").toString());
                        results.add(dataspp);
                    }
                    txtBelumlunas.setText(blmlunas+" Siswa");
                    // Assigns the activity field; inside the loop the local dataspp shadowed it.
                    dataspp = results;
                    recyclerSPP.setLayoutManager(new LinearLayoutManager(sppActivity.this));
                    // A new adapter and layout manager replace any previous ones on each
                    // successful reply; bulan is this method's parameter, which onCreate fills
                    // with the "M" month.
                    recyclerSPP.setAdapter(new CustomAdapterSPP(sppActivity.this, dataspp, bulan));
                    loadingDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    Toast.makeText(sppActivity.this, "Gagal membaca data SPP", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onError(ANError error) {
                // Only logs the error and closes the dialog; no message is shown and the list
                // stays as it was.
                Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                loadingDialog.dismiss();
            }
        });
    }

}
