/*
 * Runs the start-up screen: it animates the logo, reads a config record from the Firebase node
 * "siruri", picks a server address, then walks a chain of HTTP POST requests before opening either
 * LoginActivity or MainActivity. Each step is started only from the success callback of the one
 * before it, in the order cekKoneksi, ambilTahunAjaran, ambilwalikelas, getAnnounce, then
 * viewabsensi or straight to viewdata, which opens MainActivity. The fields ipApp, dbpengumuman,
 * responseAbsensi and siapToday carry state between these callbacks, and ipApp must be set by
 * cekKoneksi before any URL is built. Results are also written to the "LoginSession" preferences,
 * which later steps and later starts read back. With neither mobile data nor Wi-Fi connected, a
 * dialog appears after a delay and its button ends the process.
 */
package com.zennotia.siam.sigurih.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;
import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.firebase_config.preferencesApp;
import com.zennotia.siam.sigurih.login.LoginActivity;
import com.zennotia.siam.sigurih.menu_utama.MainActivity;
import com.zennotia.siam.sigurih.utility.SessionManagement;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the no-connection dialog appears; it is used only when neither
     * network type is connected at start-up.
     */
    private static int SPLASH_TIME_OUT = 3000;
    private static boolean persistenceEnabled;
    SharedPreferences sessionPref;
    SessionManagement session;
    public static final String session_login = "LoginSession";
    /**
     * Collects announcements as "log&tgljam" strings during getAnnounce; entries are only ever
     * appended, and the whole list is handed to MainActivity.
     */
    ArrayList<String> dbpengumuman = new ArrayList<>();
    /**
     * Values passed between callbacks: wifi and mobile hold the text "true" or "false", ipApp is
     * the host in every request URL, and responseAbsensi and siapToday become MainActivity extras.
     */
    String nip, pass, tahunAjar, wifi, mobile, ipApp, ipProvider, versi, siapToday, responseAbsensi,nosip;
    private DatabaseReference mFirebaseDatabase;
    public FirebaseDatabase mFirebaseInstance;
    WifiManager wifiInfo;
    DhcpInfo dhcpInfo;

    /**
     * Key names in the "LoginSession" preferences; nosipAlmus and passNosip written by viewdata on
     * one start are read back by ambilTahunAjaran on the next.
     */
    public static final String unitAlmus = "unitAlmus";
    public static final String nipAlmus = "nipAlmus";
    public static final String namapegawaiAlmus = "namapegawaiAlmus";
    public static final String nosipAlmus = "nosipAlmus";
    public static final String passNosip = "passNosip";
    public static final String tahunAjaran = "tahunAjaran";
    public static final String semester = "semester";
    public static final String ip = "ipServer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.d("LOGIN","Splash Screen");
        session = new SessionManagement();
        sessionPref = getSharedPreferences(session_login, Context.MODE_PRIVATE);
        // Initialize Firebase Database
        mFirebaseInstance = FirebaseDatabase.getInstance();
        // once a process: after the first use of the database the call is refused
        if (!persistenceEnabled) {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            persistenceEnabled = true;
        }
        // get reference to 'siruri' node
        mFirebaseDatabase = mFirebaseInstance.getReference("siruri");
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // devices without a mobile or wifi radio return no network info
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // isConnectedOrConnecting also counts a network that is still coming up, so a link being
        // established does not trigger the no-connection dialog.
        boolean is3g = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
        boolean isWifi = wifiNetInfo != null && wifiNetInfo.isConnectedOrConnecting();
        // Stored as text because cekKoneksi compares wifi with the string "true" rather than with
        // a boolean.
        mobile = String.valueOf(is3g);
        wifi = String.valueOf(isWifi);
        // Each entrance animation runs 700 ms, well inside the 3000 ms delay before the
        // no-connection dialog.
        YoYo.with(Techniques.BounceInDown)
                .duration(700)
                .playOn(findViewById(R.id.logo));
        YoYo.with(Techniques.FadeIn)
                .duration(700)
                .playOn(findViewById(R.id.txSplash1));
        YoYo.with(Techniques.FadeIn)
                .duration(700)
                .playOn(findViewById(R.id.txSplash2));
       // The Firebase read starts whatever the connection result; the rest of the request chain
       // proceeds only from its callback.
       cekKoneksi();
        // With no connection, the animations replay after SPLASH_TIME_OUT and the dialog is shown;
        // its OK button ends the process.
        if(is3g == false && isWifi == false){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    YoYo.with(Techniques.BounceInDown)
                            .duration(1000)
                            .playOn(findViewById(R.id.logo));
                    YoYo.with(Techniques.FadeIn)
                            .duration(700)
                            .playOn(findViewById(R.id.txSplash1));
                    YoYo.with(Techniques.FadeIn)
                            .duration(700)
                            .playOn(findViewById(R.id.txSplash2));
                    MyClick(SplashActivity.this, "Tidak Ada Koneksi Internet", "Maaf, untuk membuka aplikasi membutuhkan koneksi internet");
                }// This method will be executed once the timer is over
            }, SPLASH_TIME_OUT);
        }
    }
    /**
     * Posts the class and date to testproceduresiguri.php, keeps the whole reply and a
     * "sudah"/"belum" flag, then continues to viewdata; it is reached only from getAnnounce when
     * the class is non-empty.
     */
    public void viewabsensi(String kelas, String tanggal, String nosip, final String pass) {
        //get url
        String url = "http://" + ipApp + "/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah" ,"1")
                .addBodyParameter("kelas" ,kelas)
                .addBodyParameter("tgl" ,tanggal)
                .setTag("View Absensi")
                .setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        // Kept as raw text because it is passed unchanged to MainActivity as the
                        // "absensi" extra.
                        responseAbsensi = response.toString();
                        ArrayList<String> dataabsens = new ArrayList<>();
                        try{
                            JSONObject sharedResponse = new JSONObject(response.toString());
                            JSONArray jsonArray = sharedResponse.getJSONArray("datarombel");
                            // siapToday is overwritten on each pass, so after the loop it reflects
                            // only the last entry of datarombel; with an empty array it keeps its
                            // earlier value, null in a fresh instance.
                            for (int i = 0;i<jsonArray.length();i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                // org.json returns a JSON null from getString as the text "null",
                                // so a null siapHariIni maps to "belum" and any other value to
                                // "sudah".
                                if(jObj.getString("siapHariIni").toString().equals("null")){
                                    siapToday = "belum";
                                } else siapToday = "sudah";
                            }
                            // A JSON error skips this call, so the chain stops and no further
                            // screen is opened.
                            viewdata(nosip,pass);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        Log.d("RESPONSE ERROR", "Error Presensi: " + error.getMessage());
                        // On a network failure only a toast is shown and viewdata is not called,
                        // so the splash screen stays up.
                        Toast.makeText(getApplicationContext(), "Gagal Mendapatkan Data Absensi", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Last step of the chain: fetches the staff record for nosip and pass, stores it with the
     * credentials, and opens MainActivity with the values gathered by earlier steps.
     */
    private void viewdata (String nosip, String pass){
        //get url
        String url = "http://" + ipApp + "/android/webservicesiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "2")
                .addBodyParameter("nosip", nosip)
                .addBodyParameter("pass", pass)
                .setTag("Cek User")
                .setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        try {
                            JSONArray jsonArray = response.getJSONArray("ambildataguru");
                            SharedPreferences.Editor editor = sessionPref.edit();
                            // Only the first element of ambildataguru is read; an empty array
                            // throws JSONException, which sends the user to LoginActivity instead.
                            JSONObject jObj = jsonArray.getJSONObject(0);
                            editor.putString(nipAlmus, nosip);
                            editor.putString(namapegawaiAlmus, jObj.getString("nama_pegawai"));
                            editor.putString(unitAlmus, jObj.getString("unit_pegawai"));
                            editor.putString("jabatanPegawai", jObj.getString("jabatan_pegawai"));
                            // The same nosip goes under both nipAlmus and nosipAlmus;
                            // ambilTahunAjaran reads it back from nosipAlmus together with
                            // passNosip on the next start.
                            editor.putString(nosipAlmus,nosip);
                            editor.putString(passNosip,pass);
                            // commit writes synchronously, so these values are stored before
                            // MainActivity is started.
                            editor.commit();
                            Intent log_in = new Intent (SplashActivity.this,MainActivity.class);
                            // On the path with an empty class, responseAbsensi and siapToday are
                            // the empty strings set in ambilwalikelas rather than server data.
                            log_in.putExtra("absensi",responseAbsensi);
                            log_in.putExtra("siapToday",siapToday);
                            log_in.putExtra("pengumuman",dbpengumuman);
                            startActivity(log_in);
                            // finish removes the splash screen from the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Gagal Mendapatkan Data Pokok", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        // Unlike the parse failure above, a network error leaves the user on the
                        // splash screen with only a toast.
                        Toast.makeText(getApplicationContext(), "Gagal Mendapatkan Data Pokok", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches the header title and stores it under "header"; getAnnounce starts it without
     * waiting, so it may finish before or after MainActivity opens, and its failure does not stop
     * the chain.
     */
    private void getHeader () {
        //get url
        String url = "http://" + ipApp + "/android/webservicesiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "11")
                .setTag("Ambil Header")
                .setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        try {
                            JSONArray jsonArray = response.getJSONArray("header");
                            SharedPreferences.Editor editor = sessionPref.edit();
                            // An empty header array throws here and is only logged, leaving any
                            // earlier "header" value in place.
                            JSONObject jObj = jsonArray.getJSONObject(0);
                            editor.putString("header", jObj.getString("judulHeader"));
                            editor.commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d("RESPONSE ERROR", "Error: " + anError.getMessage());
                        Toast.makeText(getApplicationContext(), "Gagal Mendapatkan Header", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches announcements for nosip, then branches on kelasWali: an empty class goes straight to
     * viewdata, any other class first loads attendance through viewabsensi.
     */
    private void getAnnounce (String nosip, String kelasWali, String pass) {
        //get url
        String url = "http://" + ipApp + "/android/webservicesiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "12")
                .addBodyParameter("nosip", nosip)
                .setTag("Ambil Pengumuman")
                .setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        try {
                            JSONArray jsonArray = response.getJSONArray("pengumuman");
                            getHeader();
                            for (int i = 0;i<jsonArray.length();i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                // Joins two fields with "&": log "X" and tgljam "Y" give "X&Y".
                                dbpengumuman.add(jObj.getString("log") + "&" + jObj.getString("tgljam"));
                            }
                            // kelasWali is never null here, since both callers pass either a
                            // string read from the reply or "".
                            if (kelasWali.equals("")) {
                                viewdata(nosip, pass);
                            } else {
                                // "M/d/yyyy" drops leading zeros, so day 5 of month 3 formats as
                                // "3/5/" followed by the four-digit year, sent as tgl.
                                SimpleDateFormat df = new SimpleDateFormat("M/d/yyyy", Locale.getDefault());
                                String tglAngka = df.format(new Date());
                                viewabsensi(kelasWali, tglAngka,nosip, pass);
                            }
                        } catch (JSONException e) {
                            // A missing pengumuman array stops the chain here with no message to
                            // the user.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d("RESPONSE ERROR", "Error: " + anError.getMessage());
                        Toast.makeText(getApplicationContext(), "Gagal Mendapatkan Pengumuman", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Looks up the "kelas" value for nosip and tahunajaran, stores it as "kelasWali", and
     * continues to getAnnounce both on success and on a network error.
     */
    private void ambilwalikelas (String nosip, String tahunajaran, String pass) {
        //get url
        String url = "http://" + ipApp + "/android/webservicesiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "5")
                .addBodyParameter("nosip", nosip)
                .addBodyParameter("tahunajaran", tahunajaran)
                .setTag("Ambil Wali Kelas")
                .setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        try {
                            JSONArray jsonArray = response.getJSONArray("walikelas");
                            JSONObject jObj = jsonArray.getJSONObject(0);
                            SharedPreferences.Editor editor = sessionPref.edit();
                            String kelasWali = jObj.getString("kelas");
                            editor.putString("kelasWali", kelasWali);
                            editor.commit();
                            // Both branches call getAnnounce with the same arguments; the
                            // empty-class branch also sets responseAbsensi and siapToday to "" so
                            // MainActivity receives empty strings instead of nulls.
                            if (kelasWali.equals("")) {
                                responseAbsensi = "";
                                siapToday = "";
                                getAnnounce(nosip, kelasWali, pass);
                            } else {
                                getAnnounce(nosip, kelasWali, pass);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        // A failed lookup is treated as having no class: "" is stored and the
                        // chain goes on without attendance data.
                        SharedPreferences.Editor editor = sessionPref.edit();
                        editor.putString("kelasWali", "");
                        editor.commit();
                        String kelasWali = "";
                        getAnnounce(nosip, kelasWali, pass);
                    }
                });
    }

    /**
     * First server request, made once ipApp is known: stores tahunAjaran and semester from the
     * first array element, then resumes a saved session or sends the user to LoginActivity.
     */
    private void ambilTahunAjaran () {
        //get url
        String url = "http://" + ipApp + "/android/webservicesiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "4")
                .setTag("Ambil Tahun Ajaran")
                .setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", response.toString());
                        try {
                            JSONArray jsonArray = response.getJSONArray("ambilthnajarannsemester");
                            SharedPreferences.Editor editor = sessionPref.edit();
                            JSONObject jObj = jsonArray.getJSONObject(0);
                            editor.putString(tahunAjaran, jObj.getString("kdthnajaran").toString());
                            editor.putString(semester, jObj.getString("semester").toString());
                            editor.commit();
                            // Only a "status" of "1" from SessionManagement continues with stored
                            // credentials; any other value opens LoginActivity.
                            if (session.getPreferences(SplashActivity.this, "status").equalsIgnoreCase("1")) {
                                // Missing keys come back as "", which are then sent to the server
                                // as they are.
                                nip = sessionPref.getString(nosipAlmus, "");
                                pass = sessionPref.getString(passNosip, "");
                                tahunAjar = sessionPref.getString(tahunAjaran, "");
                                ambilwalikelas(nip,tahunAjar, pass);
                            } else {
                                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Gagal Mendapatkan Tahun Ajaran", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Gagal Mendapatkan Tahun Ajaran", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads the siruri node once, picks the local or public server address, stores the config in
     * the session preferences and starts ambilTahunAjaran; it is the only place ipApp is set.
     */
    public void cekKoneksi() {
        // Read from the database
        mFirebaseDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once, with the value the start-up chain runs on.
                preferencesApp pref = dataSnapshot.getValue(preferencesApp.class);

                // A missing node ends start-up here: nothing is stored and no request is made.
                if (pref == null) {
                    Log.e("Pref Data","Pref data is null!");
                    return;
                } else {
                    SharedPreferences.Editor editor = sessionPref.edit();
                    // The local address is tried only on Wi-Fi; on mobile data the public address
                    // is used without a ping.
                    if (wifi.equals("true")) {
                        try {
                            // doPing waits at most 1000 ms, so the local host is chosen only if it
                            // answers within one second.
                            final PingResult pingResult = Ping.onAddress(pref.getIplokal()).setTimeOutMillis(1000).doPing();
                            // Both branches store both addresses under IPLokal and IPPublik; only
                            // "IP" and ipApp differ, holding the chosen one.
                            if (pingResult.isReachable == true) {
                                ipApp = pref.getIplokal();
                                editor.putString("IPLokal",ipApp);
                                editor.putString("IPPublik", pref.getIp());
                                editor.putString("IP", ipApp);
                                Toast.makeText(getApplicationContext(), "Koneksi Internal", Toast.LENGTH_LONG).show();
                            } else {
                                ipApp = pref.getIp();
                                editor.putString("IPLokal",pref.getIplokal());
                                editor.putString("IPPublik", ipApp);
                                editor.putString("IP", ipApp);
                                Toast.makeText(getApplicationContext(), "Koneksi Eksternal", Toast.LENGTH_LONG).show();
                            }
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                            // An unresolvable local host name falls back to the public address
                            // like an unreachable one, but without a toast.
                            ipApp = pref.getIp();
                            editor.putString("IPLokal",pref.getIplokal());
                            editor.putString("IPPublik", ipApp);
                            editor.putString("IP", ipApp);
                        }
                    } else {
                        ipApp = pref.getIp();
                        editor.putString("IPLokal",pref.getIplokal());
                        editor.putString("IPPublik", ipApp);
                        editor.putString("IP", ipApp);
                        Toast.makeText(getApplicationContext(), ipApp, Toast.LENGTH_LONG).show();
                    }
                    // These config values are stored whatever address was chosen; gateway and
                    // netmask go in as ints.
                    editor.putString("Versi", pref.getVersi());
                    editor.putString("jampulangbiasa", pref.getJampulangbiasa());
                    editor.putString("jampulangsabtu", pref.getJampulangsabtu());
                    editor.putInt("gateway", pref.getGateway());
                    editor.putInt("netmask", pref.getNetmask());
                    editor.commit();
                    // Called after commit, so ipApp and the stored addresses are in place before
                    // the first request URL is built.
                    ambilTahunAjaran();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // On a read failure only a log entry is written; no request follows and the splash
                // screen stays.
                Log.e("Error","Failed to read user", error.toException());
            }
        });
    }

    /**
     * Shows a titled message with a single OK button; pressing it calls System.exit(0), ending the
     * whole process rather than just this activity.
     */
    public void MyClick(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                System.exit(0);
            }
        });
        builder.show();
    }
}
