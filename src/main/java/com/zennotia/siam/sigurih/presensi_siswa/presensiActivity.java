/*
 * Shows a class's student attendance list for one date and sends the teacher's choices to a server
 * script. onCreate reads the login session from the "LoginSession" preferences, fills the header,
 * and shows the list passed in the intent. It then starts a loop that picks the server address
 * every second. Picking a date calls showDateInput, which reloads that day through viewabsensi.
 * The save button sends the adapter's grouped values through inputAbsensi, which reloads the list
 * after a success. Both requests go to the same URL and differ only by the "perintah" body
 * parameter.
 */
package com.zennotia.siam.sigurih.presensi_siswa;

import android.animation.Animator;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.squareup.picasso.Picasso;
import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.data_model.DBPresensi;
import com.zennotia.siam.sigurih.utility.RoundedTransformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class presensiActivity extends AppCompatActivity{
    View v;
    TextView txtNamapegawai, txtKelas, tglAbsen, txtUnit;
    /**
     * tglKirim holds the date sent to the server as month/day/year without zero padding.
     * hariTglAwal holds the weekday name sent as "hari". ipApp is the host used in every URL and
     * is replaced by the polling runnable.
     */
    String nip, namaPegawai, unitPegawai, tahunAjaran, semester, kelasWali, nosip, pass, foto, tgl, tgl2, tgl3, hariTgl, thnTampil, tglTampil, bulanTgl, hariTglAwal, tglKirim, tglAngka,ipApp, wifi;
    DhcpInfo dhcp;
    ImageView imgFoto, imgPoster;
    ListView listPresen;
    /**
     * Backs the RecyclerView adapter. viewabsensi replaces the whole list after a successful load,
     * and the save button reads from it.
     */
    ArrayList<DBPresensi> dbpresensi;
    CardView cvTanggal;
    Button submitButton;
    RecyclerView rvPresen;
    WifiManager wifiManager;

    CoordinatorLayout cordPres;
    private DatePicker datePicker;
    private Calendar calendar;
    private Calendar calendar2;
    /**
     * Today's date as Calendar gives it, with a zero-based month, used as the starting date of the
     * date picker.
     */
    private int year, month, day;
    private Dialog loadingDialog;
    Handler someHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presensi);
        SharedPreferences sharedpreferences = getSharedPreferences("LoginSession", MODE_PRIVATE);
        kelasWali = sharedpreferences.getString("kelasWali", "");

        //cek jaringan wifi
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Read once here. The polling runnable only compares this string with "true", so it does
        // not see later changes to the network.
        boolean isWiFi = wifiNetwork.isConnectedOrConnecting();
        wifi = String.valueOf(isWiFi);

        //inisialisasi view
        imgFoto = (ImageView) findViewById(R.id.imgFoto);
        imgPoster = (ImageView) findViewById(R.id.imgPoster);
        txtNamapegawai = (TextView) findViewById(R.id.txtNama);
        txtUnit = (TextView) findViewById(R.id.txtUnit);
        cordPres = (CoordinatorLayout) findViewById(R.id.cord_pres);
        AppBarLayout headLayout = (AppBarLayout) findViewById(R.id.main_appbar);
        tglAbsen = (TextView) findViewById(R.id.tglAbsen);
        submitButton = (Button) findViewById(R.id.submitButton);
        cvTanggal = (CardView) findViewById(R.id.cvTanggal);
        rvPresen = (RecyclerView) findViewById(R.id.rvPresen);
        RelativeLayout relMain = (RelativeLayout) findViewById(R.id.rel_main);
        nosip = sharedpreferences.getString("nosipAlmus", "");
        pass = sharedpreferences.getString("passNosip", "");
        nip = sharedpreferences.getString("nipAlmus", "");
        namaPegawai = sharedpreferences.getString("namapegawaiAlmus", "");
        unitPegawai = sharedpreferences.getString("unitAlmus", "");
        tahunAjaran = sharedpreferences.getString("tahunAjaran", "");
        semester = sharedpreferences.getString("semester", "");
        kelasWali= sharedpreferences.getString("kelasWali", "");
        tglAngka = sharedpreferences.getString("tglAngka", "");
        ipApp = sharedpreferences.getString("IP", "");

        //ambil data intent
        dbpresensi = this.getIntent().getParcelableArrayListExtra("presensiData");
        // Compared with "belum" below to choose the first save-button label.
        String absen = getIntent().getStringExtra("sudahAbsen");

        //tampilkan header dan konten
        headLayout.animate().alpha(1);
        relMain.animate().alpha(1);

        //cek ip tiap detik: lokal jika gateway wifi sekolah, selain itu publik
        someHandler = new Handler(getMainLooper());
        someHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                if (wifi.equals("true")) {
                    wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    dhcp = wifiManager.getDhcpInfo();
                    String gws = Formatter.formatIpAddress(dhcp.gateway);
                    String snm = Formatter.formatIpAddress(dhcp.netmask);
                    // Only this exact gateway and netmask pair selects the address stored under
                    // "IPLokal". Any other Wi-Fi network, or no Wi-Fi at all, selects "IPPublik".
                    if (gws.equals("192.168.0.122") && snm.equals("255.255.252.0")){
                        ipApp = sharedpreferences.getString("IPLokal","");
                        editor.putString("IP", ipApp);
                    }
                    else {
                        ipApp = sharedpreferences.getString("IPPublik","");
                        editor.putString("IP", ipApp);
                    }
                }
                else {
                    ipApp = sharedpreferences.getString("IPPublik","");
                    editor.putString("IP", ipApp);
                }
                // The result is written back under "IP" so the next onCreate starts from the last
                // chosen address. Requests in this activity read the ipApp field directly.
                editor.commit();
                // Reschedules the same runnable one second later. The loop only ends when
                // onDestroy removes the handler's callbacks.
                someHandler.postDelayed(this, 1000);

            }
        }, 10);

        // Joins the year and semester with one space, for example "X" and "Y" become "X Y". The
        // save button sends this value as "thnAjaranSemester".
        String tahunajaranlengkap = tahunAjaran+" "+semester;
        //set foto di header
        Picasso.with(this)
                .load("http://"+ipApp + "/android/fotoGuru/" + nosip + ".jpg")
                .error(R.drawable.noteach)
                .resize(120,120)
                .transform(new RoundedTransformation(20,0))
                .into(imgFoto);
        txtNamapegawai.setText(namaPegawai);
        txtUnit.setText("UNIT. "+unitPegawai+" - Kelas "+kelasWali);

        //set poster sekolah
        if (unitPegawai.equals("TK")){
            imgPoster.setImageDrawable(getResources().getDrawable(R.drawable.tkalmuslim));
        } else if (unitPegawai.equals("SD")){
            imgPoster.setImageDrawable(getResources().getDrawable(R.drawable.sdalmuslim));
        } else if (unitPegawai.equals("SMP")){ // jika SMP
            imgPoster.setImageDrawable(getResources().getDrawable(R.drawable.smpalmuslim));
        } else if (unitPegawai.equals("SMA")){ // jika SMA
            imgPoster.setImageDrawable(getResources().getDrawable(R.drawable.smaalmuslim));
        }

        //set default text submit
        if (absen.equals("belum")){
            submitButton.setText("SIMPAN");
        }else{
            submitButton.setText("SIMPAN ULANG");
        }

        //klik cardview tanggal
        cvTanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id must match the value checked in onCreateDialog, or no picker is shown.
                showDialog(999);
            }
        });

        //ambil tanggal
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at zero, so March gives month 2. tgl then starts with "3/", which
        // matches the format that showDateInput builds.
        int monthNew = month+1;
        tgl = String.valueOf(monthNew+"/"+day+"/"+year);
        tgl2 = String.valueOf(day);
        tgl3 = String.valueOf(year);
        tglKirim = tgl;

        //isi data activity_presensi ke Recyclerview
        rvPresen.setLayoutManager(new LinearLayoutManager(this));
        rvPresen.setAdapter(new CustomActivityPresensi(this, dbpresensi));

        // SimpleDateFormat without a locale uses the device's default language. The weekday name
        // sent to the server as "hari" therefore follows the phone's language.
        hariTglAwal = new SimpleDateFormat("EEEE").format(calendar.getTimeInMillis());
        bulanTgl = new SimpleDateFormat("MMMM").format(calendar.getTimeInMillis());
        tglAbsen.setText(hariTglAwal+", "+tgl2+" "+bulanTgl+" "+tgl3);

        //klik tombol simpan
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new adapter is built over the current dbpresensi only to read the values to
                // send. It is not the adapter attached to the RecyclerView.
                CustomActivityPresensi presen = new CustomActivityPresensi(presensiActivity.this, dbpresensi);
                // The dialog stays on screen until one of the two inputAbsensi callbacks dismisses
                // it.
                loadingDialog = ProgressDialog.show(presensiActivity.this, "Mohon ditunggu", "Input Absen");
                inputAbsensi(tglKirim, hariTglAwal, kelasWali, tahunajaranlengkap, presen.sakit(), presen.ijin(), presen.alfa(), presen.terlambat(), presen.keterangan(), nip);
            }
        });
    }

    //animasi reveal radius activity
    private void circularRevealActivity() {
        int cx = cordPres.getWidth() / 2;
        int cy = cordPres.getHeight() / 2;
        float finalRadius = Math.max(cordPres.getWidth(), cordPres.getHeight());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(cordPres, cx, cy, 0, finalRadius);
            circularReveal.setDuration(1000);
            cordPres.setVisibility(View.VISIBLE);
            circularReveal.start();

        }
    }

    //set date picker
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id returns null, so only the date picker is handled here.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view,
                              int year, int monthOfYear, int dayOfMonth) {
            // The picker gives a zero-based month. It is raised by one here, and showDateInput
            // lowers it again for Calendar.set. Picking March gives monthOfYear 2, which is passed
            // on as 3.
            showDateInput(year, monthOfYear+1, dayOfMonth);
        }
    };



    private void showDateInput(int year, int month, int day) {
        calendar2 = Calendar.getInstance();
        calendar2.set(year, month-1, day);
        tglTampil=""+day;
        thnTampil=""+year;
        // Same month/day/year layout as tgl in onCreate. Day 5 of March gives "3/5/" followed by
        // the year.
        tglKirim = month+"/"+day+"/"+year;

        hariTgl = new SimpleDateFormat("EEEE").format(calendar2.getTimeInMillis());
        bulanTgl = new SimpleDateFormat("MMMM").format(calendar2.getTimeInMillis());
        hariTglAwal = hariTgl;
        // Saving is allowed again for the new date. If the load fails, viewabsensi's failure paths
        // turn it off.
        submitButton.setEnabled(true);
        // The request runs asynchronously. The heading below is updated before any response
        // arrives.
        viewabsensi(kelasWali, tglKirim);
        tglAbsen.setText(hariTgl+", "+tglTampil+" "+bulanTgl+" "+thnTampil);
    }

    //get absensi data
    private void viewabsensi(String kelas, String tanggal){
        // "perintah" 1 asks the script for a class's attendance on a date. inputAbsensi uses 2 on
        // the same URL to store it.
        String url = "http://"+ipApp + "/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah","1")
                .addBodyParameter("kelas", kelas)
                .addBodyParameter("tgl", tanggal)
                .setTag("View Absensi")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        ArrayList<DBPresensi> results = new ArrayList<DBPresensi>();
                        try {
                            // Parsing json
                            JSONObject responseObject = new JSONObject(response.toString());
                            // A missing "datarombel" key or a missing field in any row throws
                            // JSONException. That takes the catch path, and the list on screen is
                            // kept.
                            JSONArray contactArray = responseObject.getJSONArray("datarombel");
                            for (int i = 0; i < contactArray.length(); i++) {
                                JSONObject jObj = contactArray.getJSONObject(i);
                                DBPresensi data = new DBPresensi();
                                data.setNamasiswa(jObj.getString("nama").toString());
                                data.setNosis_siswa(jObj.getString("nis").toString());
                                data.setTelat(jObj.getString("telatGak").toString());
                                data.setKeterangan(jObj.getString("keteranganSiap").toString());
                                data.setSiap(jObj.getString("siapHariIni").toString());
                                // The order matters: a "presen" row that is also "terlambat" must
                                // be caught before the plain "presen" branch. A status matching no
                                // branch keeps DBPresensi's default selection.
                                if (jObj.getString("siapHariIni").toString().equals("presen")&&jObj.getString("telatGak").toString().equals("terlambat")){
                                    data.setCurrent(DBPresensi.ANSWER_TWO_SELECTED);
                                }else if (jObj.getString("siapHariIni").toString().equals("presen")){
                                    data.setCurrent(DBPresensi.ANSWER_ONE_SELECTED);
                                    // The button label follows whichever of the "presen" or "null"
                                    // rows comes last in the array.
                                    submitButton.setText("SIMPAN ULANG");
                                }else if (jObj.getString("siapHariIni").toString().equals("sakit")){
                                    data.setCurrent(DBPresensi.ANSWER_THREE_SELECTED);
                                }else if (jObj.getString("siapHariIni").toString().equals("ijin")){
                                    data.setCurrent(DBPresensi.ANSWER_FOUR_SELECTED);
                                }else if (jObj.getString("siapHariIni").toString().equals("alpha")){
                                    data.setCurrent(DBPresensi.ANSWER_FIVE_SELECTED);
                                }else if (jObj.getString("siapHariIni").toString().equals("null")){
                                    data.setCurrent(DBPresensi.ANSWER_ONE_SELECTED);
                                    submitButton.setText("SIMPAN");
                                }
                                results.add(data);
                            }
                            // The list and adapter are only swapped after every row has parsed. An
                            // error midway leaves the previous day on screen.
                            dbpresensi=results;
                            rvPresen.setLayoutManager(new LinearLayoutManager(presensiActivity.this));
                            rvPresen.setAdapter(new CustomActivityPresensi(presensiActivity.this, dbpresensi));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Saving stays off until another date is picked, because showDateInput
                            // is the only place that turns it back on.
                            submitButton.setEnabled(false);
                            Toast.makeText(getApplicationContext(), "Gagal Mendapatkan Data Absensi", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage()
                        );
                        // the list still holds the day shown before: it must not be saved under this date
                        submitButton.setEnabled(false);
                        Toast.makeText(getApplicationContext(), "Gagal Mendapatkan Data Absensi", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //input absensi
    private void inputAbsensi(String tgl, String hari, String kls, String thnAjaranSemester, String sakit, String ijin, String alpha, String telat, String ket, String nosip){
        // Every grouped value from the adapter is sent as a separate string parameter under
        // "perintah" 2.
        String url = "http://"+ipApp + "/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah","2")
                .addBodyParameter("tgl", tgl)
                .addBodyParameter("hari", hari)
                .addBodyParameter("kls", kls)
                .addBodyParameter("thnAjaranSemester", thnAjaranSemester)
                .addBodyParameter("sakit", sakit)
                .addBodyParameter("ijin", ijin)
                .addBodyParameter("alpha", alpha)
                .addBodyParameter("telat", telat)
                .addBodyParameter("ket", ket)
                .addBodyParameter("nosip", nosip)
                .setTag("Input Absen")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        try {
                            // The reload uses the field tglKirim, which is the date currently
                            // shown. It can differ from tgl if the date was changed while the
                            // request was running.
                            viewabsensi(kelasWali, tglKirim);
                            loadingDialog.dismiss();
                            Toast.makeText(presensiActivity.this, "Input Absen Berhasil", Toast.LENGTH_LONG).show();
                            JSONObject responseObject = new JSONObject(response.toString());
                            // The success toast has already been shown. If "regutama" is missing
                            // or empty, the exception is only logged.
                            JSONArray contactArray = responseObject.getJSONArray("regutama");
                            JSONObject jObj = contactArray.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage()
                        );
                        // The list and selections are left as they were, so the user can press
                        // save again.
                        loadingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Absensi gagal terinput, coba input kembali", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the once-per-second address loop. Without this, the runnable keeps rescheduling
        // itself and holding the activity after it closes.
        someHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must come after super.onBackPressed so the custom slide animation replaces the default
        // finishing transition.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

}
