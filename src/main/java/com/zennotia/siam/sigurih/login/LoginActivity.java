/*
 * Login screen that checks the typed nosip and password, then runs a chain of POST requests
 * against the server whose IP is stored in the "LoginSession" preferences. Each step starts the
 * next only from its success callback: the login check, then announcements (which also fires a
 * header fetch), then school year, then class, then that class's attendance, then profile data,
 * and finally MainActivity starts. The steps share the preferences, the loading dialog, the
 * announcement list and the attendance response string through fields. Failures in the early steps
 * close the dialog and show a toast; failures in the class or attendance steps skip ahead to the
 * profile step, so the login still completes.
 */
package com.zennotia.siam.sigurih.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.menu_utama.MainActivity;
import com.zennotia.siam.sigurih.utility.SessionManagement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    private static final int REQUEST_SIGNUP = 0;
    /**
     * Refilled by getAnnounce with one "log&tgljam" string per announcement, then passed to
     * MainActivity as the "pengumuman" extra.
     */
    ArrayList<String> dbpengumuman = new ArrayList<String>();
    TextView txturl,txturl2;
    EditText input_nosip,input_password;
    Button login,lupaPass;
    SessionManagement session;

    String nosip,password;
    SharedPreferences sessionPref;
    /**
     * Shown when the login button is pressed. It is dismissed on each error path and at the start
     * of viewdata's success handler.
     */
    private ProgressDialog loadingDialog;
    /**
     * Name of the preference file; the constants below are keys stored in it.
     */
    public static final String session_login="LoginSession";
    public static final String nipAlmus = "nipAlmus";
    public static final String namapegawaiAlmus = "namapegawaiAlmus";
    public static final String unitAlmus = "unitAlmus";
    public static final String nosipAlmus = "nosipAlmus";
    public static final String tahunAjaran = "tahunAjaran";
    public static final String passNosip = "passNosip";
    public static final String semester = "semester";
    /**
     * ipApp forms the host of every request URL. responseAbsensi stays null unless viewabsensi
     * gets a response, and is passed to MainActivity either way.
     */
    String ipApp,Versi,responseAbsensi;
    String ipAppGet,VersiGet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("LOGIN", "Login Screen");

        setContentView(R.layout.activity_login);

        input_nosip = (EditText) findViewById(R.id.input_nosip);
        input_password = (EditText) findViewById(R.id.input_password);

        login = (Button) findViewById(R.id.login_btn);

        session = new SessionManagement();
        // IP and Versi are read with "" as the default, then written back, so both keys exist
        // afterwards even if they were absent.
        sessionPref=getSharedPreferences(session_login,MODE_PRIVATE);
        SharedPreferences.Editor editor = sessionPref.edit();
        ipApp = sessionPref.getString("IP", "");
        Versi = sessionPref.getString("Versi", "");
        editor.putString("IP", ipApp);
        editor.putString("Versi", Versi);
        // Today's date, in month/day/year form without leading zeros, is saved as tglAngka;
        // viewabsensi later sends it as the "tgl" parameter.
        SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy", Locale.getDefault());
        String tglAngka = sdf.format(new Date());
        editor.putString("tglAngka", tglAngka);
        editor.commit();

        //Saat Tombol Login ditekan maka ambil nosip dan password yang telah diinput
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input only marks the fields with errors; no dialog appears and no
                // request is sent.
                if (!validate()) {
                    return;
                }
                loadingDialog = ProgressDialog.show(LoginActivity.this, "Mohon ditunggu", "Cek NOSIP");

                // Assigns the activity fields, which ambilTahunajaran later reads because it
                // receives no nosip parameter.
                nosip = input_nosip.getText().toString();
                password = input_password.getText().toString();

                login(nosip,password);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Moves the whole task to the background and finishes, so Back leaves the app instead of
        // returning to an earlier screen.
        moveTaskToBack(true);
        finish();
    }
    //Untuk Mengecek Inputan Input NO SIP dan password
    public boolean validate() {
        boolean valid = true;
        String nosip = input_nosip.getText().toString();
        String password = input_password.getText().toString();

        if (nosip.isEmpty()) {
            input_nosip.setError("Masukkan nosip anda");
            valid = false;
        } else {
            input_nosip.setError(null);
        }

        // Lengths 4 through 10 pass. For example, a 3-character or 11-character password fails and
        // shows the error.
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            input_password.setError("Password 4 digit");
            valid = false;
        } else {
            input_password.setError(null);
        }

        return valid;
    }

    private void getHeader(){
        // Command 11 stores the first element's judulHeader under "header". It is not awaited, and
        // errors are only logged, so the login chain never depends on it.
        String url = "http://"+ipApp+"/android/webservicesiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "11")
                .setTag("Ambil Header")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        try {
                            final JSONArray jsonArray = response.getJSONArray("header");
                            JSONObject jObj;
                            SharedPreferences.Editor editor=sessionPref.edit();
                            jObj = jsonArray.getJSONObject(0);
                            editor.putString("header",jObj.getString("judulHeader"));
                            editor.commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d("RESPONSE ERROR", "Error: " +anError.getMessage());
                    }
                });
    }

    private void getAnnounce(final String nosip, final String pass) {
        //Ambil Pengumuman
        final String url = "http://"+ipApp+"/android/webservicesiguri.php";
        // Command 12 requests the announcements for this nosip. A network error ends the chain
        // here with a toast.
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "12")
                .addBodyParameter("nosip", nosip)
                .setTag("Ambil Pengumuman")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        try {
                            final JSONArray jsonArray = response.getJSONArray("pengumuman");
                            JSONObject jObj;
                            // Fired in parallel with the rest of the chain; its result arrives
                            // whenever the server answers.
                            getHeader();
                            // Cleared first, so a repeated login attempt does not append a second
                            // copy of the announcements.
                            dbpengumuman.clear();
                            for(int i=0;i<jsonArray.length();++i){
                                jObj = jsonArray.getJSONObject(i);
                                // For example, log "A" with tgljam "B" is stored as "A&B".
                                dbpengumuman.add(jObj.getString("log")+"&"+jObj.getString("tgljam"));
                            }
                            ambilTahunajaran(pass);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d("RESPONSE ERROR", "Error: " +anError.getMessage());
                        loadingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Gagal terhubung ke server, coba login kembali",
                                Toast.LENGTH_LONG).show();
                    }
                });

    }
    /**
     * Command 1 checks the credentials. Any "hasil" other than the exact string "Nosip / Password
     * Salah" counts as success and continues to getAnnounce.
     */
    private void login(final String nosip, final String pass) {
        final String url = "http://"+ipApp+"/android/webservicesiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "1")
                .addBodyParameter("nosip", nosip)
                .addBodyParameter("pass", pass)
                .setTag("Input Absen")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        try {
                            final JSONArray jsonArray = response.getJSONArray("checkuser");
                            JSONObject jObj;
                            // Only the first element of "checkuser" is read; an empty array throws
                            // and falls into the catch below.
                            jObj = jsonArray.getJSONObject(0);
                            String hasil = jObj.getString("hasil");
                            if(hasil.equals("Nosip / Password Salah")){
                                loadingDialog.dismiss();
                                Toast.makeText(getApplicationContext(), jObj.getString("hasil"),
                                        Toast.LENGTH_LONG).show();
                            }else{
                                // The status flag is set right after the check passes, before the
                                // remaining steps have run.
                                session.setPreferences(LoginActivity.this, "status", "1");
                                getAnnounce(nosip,pass);
                            }
                        } catch (JSONException e) {
                            // A malformed response gets the same dialog dismissal and toast as a
                            // connection failure.
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Gagal terhubung ke server, coba login kembali",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("RESPONSE ERROR", "Error: " +error.getMessage());
                        loadingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Login gagal, tidak dapat menghubungi server",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    //Masukkan Session
    private void viewdata(final String nosip,final String pass) {
        //Tampil Profil
        final String url = "http://"+ipApp+"/android/webservicesiguri.php";
        // Command 2 fetches the profile. This is the last step of the chain, reached from
        // viewabsensi or directly from ambilwalikelas, and it opens MainActivity.
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "2")
                .addBodyParameter("nosip", nosip)
                .addBodyParameter("pass", pass)
                .setTag("View Data")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());

                        try {
                            // Dismissed before parsing, because this callback ends the chain.
                            loadingDialog.dismiss();
                            final JSONArray jsonArray = response.getJSONArray("ambildataguru");
                            JSONObject jObj;

                            SharedPreferences.Editor editor=sessionPref.edit();
                            // Each row overwrites the same keys, so with several rows the last
                            // row's values remain. An empty array leaves earlier values in place.
                            for(int i=0;i<jsonArray.length();++i){
                                jObj = jsonArray.getJSONObject(i);
                                editor.putString(nipAlmus,jObj.getString("nip"));
                                editor.putString(namapegawaiAlmus,jObj.getString("nama_pegawai"));
                                editor.putString(unitAlmus, jObj.getString("unit_pegawai"));
                                editor.putString("jabatanPegawai", jObj.getString("jabatan_pegawai"));
                            }
                            // The nosip and password entered for this login are saved alongside
                            // the profile.
                            editor.putString(nosipAlmus,nosip);
                            editor.putString(passNosip,pass);
                            editor.commit();
                            // Start the Main Menu class
                            Intent log_in = new Intent(LoginActivity.this, MainActivity.class);

                            // Carries the announcement list and the raw attendance JSON string,
                            // which may be null, to the main screen.
                            log_in.putExtra("pengumuman", dbpengumuman);
                            log_in.putExtra("absensi", responseAbsensi);
                            // This activity is not finished here, so it stays on the back stack
                            // beneath MainActivity.
                            startActivity(log_in);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        Log.d("RESPONSE ERROR", "Error: " +error.getMessage());
                        loadingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Gagal terhubung ke server, coba login kembali",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    //Absensi kelas wali hari ini untuk kartu PRESENSI SISWA, seperti di SplashActivity
    private void viewabsensi(final String kelas, final String nosip, final String pass) {
        // An empty class skips the attendance request and goes straight to the profile.
        // ambilwalikelas writes a non-empty text when no class is found, so this branch runs only
        // when the stored value is "".
        if (kelas.equals("")) {
            viewdata(nosip,pass);
            return;
        }
        // Uses a different script from the other requests. It sends the class and the date saved
        // in onCreate.
        String url = "http://"+ipApp+"/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "1")
                .addBodyParameter("kelas", kelas)
                .addBodyParameter("tgl", sessionPref.getString("tglAngka", ""))
                .setTag("View Absensi")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Kept as an unparsed string. Success and error both continue to viewdata,
                        // so missing attendance never blocks login.
                        responseAbsensi = response.toString();
                        viewdata(nosip,pass);
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("RESPONSE ERROR", "Error: " +error.getMessage());
                        viewdata(nosip,pass);
                    }
                });
    }

    private void ambilwalikelas(final String nosip,final String tahunajaran, final String pass){
        String url = "http://"+ipApp+"/android/webservicesiguri.php";
        // Command 5 looks up the class for this nosip in the given school year.
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "5")
                .addBodyParameter("nosip", nosip)
                .addBodyParameter("tahunajaran",tahunajaran)
                .setTag("Cek Wali Kelas")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());

                        try {
                            final JSONArray jsonArray = response.getJSONArray("walikelas");
                            JSONObject jObj;
                            SharedPreferences.Editor editor=sessionPref.edit();
                            // With no rows, a fixed text is stored instead of a class name.
                            if(jsonArray.length()==0){
                                editor.putString("kelasWali","Tidak ada kelas");
                            }else{
                                jObj = jsonArray.getJSONObject(0);
                                editor.putString("kelasWali",jObj.getString("kelas").toString());
                            }
                            editor.commit();
                            //Ambil absensi kelas wali lalu Tampil Profil
                            viewabsensi(sessionPref.getString("kelasWali",""),nosip,pass);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("RESPONSE ERROR", "Error: " +error.getMessage());
                        // If the class lookup fails, attendance is skipped and the chain goes
                        // straight to the profile.
                        viewdata(nosip,pass);
                    }
                });
    }

    private void ambilTahunajaran(final String pass){
        String url = "http://"+ipApp+"/android/webservicesiguri.php";
        // Command 4 takes no user parameter. The nosip passed on below is the activity field set
        // in onClick.
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "4")
                .setTag("Tahun Ajaran")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", response.toString());

                        try {
                            final JSONArray jsonArray = response.getJSONArray("ambilthnajarannsemester");
                            SharedPreferences.Editor editor=sessionPref.edit();
                            // Each row overwrites both keys, so the preferences keep the last row.
                            // The request below uses the first row instead: with rows A then B, B
                            // is stored but A is sent.
                            for(int i=0;i<jsonArray.length();++i){
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                editor.putString(tahunAjaran,jObj.getString("kdthnajaran"));
                                editor.putString(semester,jObj.getString("semester"));
                            }
                            editor.commit();
                            JSONObject jObj;
                            // An empty array makes this throw, so the catch closes the dialog and
                            // shows the toast.
                            jObj = jsonArray.getJSONObject(0);
                            ambilwalikelas(nosip,jObj.getString("kdthnajaran"),pass);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Gagal terhubung ke server, coba login kembali",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("RESPONSE ERROR", "Error: " +error.getMessage());
                        loadingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Gagal terhubung ke server, coba login kembali",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }
}
