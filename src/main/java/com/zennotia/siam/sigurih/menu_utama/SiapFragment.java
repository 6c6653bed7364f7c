/*
 * Shows the attendance screen. It loads the saved session from the "LoginSession" preferences,
 * updates a clock row every second, and picks a server address from the current network. It then
 * sends attendance and password-change requests to that address. refreshStatus runs during view
 * creation, before any button can be pressed, because it sets lock and ipApp; the attendance click
 * handler reads lock, and both POST requests read ipApp. When Wi-Fi is up and the saved local
 * address answers a ping, the local address is used and lock becomes "no". Otherwise the public
 * address is used with lock "yes", and pressing the attendance button shows a dialog instead of
 * sending a request. The password dialog and its request call each other, so each successfully
 * parsed password reply reopens the dialog with the current password.
 */
package com.zennotia.siam.sigurih.menu_utama;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.squareup.picasso.Picasso;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;
import com.zennotia.siam.sigurih.R;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiapFragment extends Fragment {

    View rootView;
    TextView txtKetDatang,txtKetPulang;
    SharedPreferences sharedpreferences;
    ProgressDialog loadingDialog;

    /**
     * Session values copied from preferences, plus derived state. lock holds "yes" or "no" once
     * refreshStatus has chosen a branch, and ipApp is the host every request is sent to.
     */
    String lock,ip_publik,ip_lokal,ipApp,wifi,versi,unitPegawai,statusKoneksi,nosip,password,
            tglAngka,jamPulangBiasa,jamPulangSabtu;
    WifiManager wifiManager;
    /**
     * Drawable ids picked by refreshStatus and then loaded into the Wi-Fi and connection rows.
     */
    int statusWifiIcon,statusKoneksiIcon;

    int gateway,netmask;
    /**
     * Handler on the main looper that drives the repeating clock task; onDestroyView clears it.
     */
    Handler someHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_siap_fragment,container,false);
        // Each value below falls back to an empty string, or to 0 for the two ints, when its key
        // is absent from the session preferences.
        sharedpreferences = getActivity().getSharedPreferences("LoginSession",Context.MODE_PRIVATE);
        nosip           = sharedpreferences.getString("nosipAlmus","");
        password        = sharedpreferences.getString("passNosip","");
        versi           = sharedpreferences.getString("Versi","");
        ip_publik       = sharedpreferences.getString("IPPublik", "");
        ip_lokal        = sharedpreferences.getString("IPLokal", "");
        unitPegawai     = sharedpreferences.getString("unitAlmus","");
        ipApp           = sharedpreferences.getString("IP", "");
        gateway         = sharedpreferences.getInt("gateway",0);
        netmask         = sharedpreferences.getInt("netmask",0);
        jamPulangBiasa  = sharedpreferences.getString("jampulangbiasa","");
        jamPulangSabtu  = sharedpreferences.getString("jampulangsabtu","");

        txtKetDatang = (TextView) rootView.findViewById(R.id.ketDatang);
        txtKetPulang = (TextView) rootView.findViewById(R.id.ketPulang);

        Button siapBtn = (Button) rootView.findViewById(R.id.siapBtn);
        Button refreshBtn = (Button) rootView.findViewById(R.id.refreshBtn);

        Button gantipassBtn = (Button) rootView.findViewById(R.id.gantiPassBtn);
        // Passes the password held in the field at click time; gantipass replaces that field after
        // a successful change.
        gantipassBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            GantiPassword(nosip,password);
            }
        });

        //wifi manager
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        //auto update status jam tiap 1 detik
        someHandler = new Handler(getActivity().getMainLooper());
        // The runnable first runs after 10 ms and then reposts itself every 1000 ms, so the date
        // row refreshes about once a second until onDestroyView removes every callback.
        someHandler.postDelayed(new Runnable() {@Override public void run() {
            SharedPreferences.Editor editor  = sharedpreferences.edit();
            // Month and day are not zero-padded, so single-digit values stay one character. The
            // date and the month number are staged under tglAngka and bulan and committed at the
            // end of each tick.
            tglAngka = new SimpleDateFormat("M/d/yyyy", Locale.getDefault()).format(new Date());
            String bulan = new SimpleDateFormat("M", Locale.getDefault()).format(new Date());
            editor.putString("bulan",bulan);
            editor.putString("tglAngka",tglAngka);

            //jam
            View statusjamView = rootView.findViewById(R.id.statusJam);
            TextView txtTitleJam = (TextView) statusjamView.findViewById(R.id.txtTitle);
            TextView txtContentJam = (TextView) statusjamView.findViewById(R.id.txtContent);
            ImageView imgIconJam = (ImageView) statusjamView.findViewById(R.id.imgIcon);

            // Weekday and month names follow the device locale and the time is 24-hour; the
            // trailing zone label is a fixed string, not read from the device time zone.
            String tanggalLengkap = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(new Date());
            String jam = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            txtTitleJam.setText(tanggalLengkap+" | "+jam+" WIB");
            txtContentJam.setText("Tanggal");
            // The same icon is loaded again on every tick, resized to 100 by 100 pixels.
            Picasso.with(getActivity()).load(R.drawable.ic_shortcut_access_time).resize(100, 100).into(imgIconJam);

            editor.commit();

            // Reposting from inside run keeps the loop alive; without it the clock would update
            // only once.
            someHandler.postDelayed(this, 1000);
        }}, 10);

        //siap
        siapBtn.setOnClickListener(new View.OnClickListener(){
            // lock is "no" only when refreshStatus found Wi-Fi and the saved local address
            // answered its ping; any other value shows the outside-network dialog.
            public void onClick(View v) {
                //cek lock
                if(lock.equals("no")) {
                    //wifi manager
                    WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    //connection info
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    //check
                    if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                        //get nama wifi tanpa tanda kutip
                        String ssid = wifiInfo.getSSID();
                        // getSSID wraps a readable network name in double quotes, so the first and
                        // last characters are cut off before the name is sent as tempat.
                        String namaWifi = ssid.substring(1, ssid.length() - 1);
                        // Passing true makes the reply open a result dialog as well as filling the
                        // arrival and departure labels.
                        simpanabsensi(nosip, unitPegawai, namaWifi, true);
                    }
                }else{
                    alertLuarsekolah();
                }
            }
        });

        // Runs once while the view is built so that lock, ipApp and both status rows exist before
        // any click.
        refreshStatus();  //buat statusKoneksi
        //button refresh
        refreshBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                refreshStatus();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every pending callback, which stops the clock loop from touching a view that no
        // longer exists.
        someHandler.removeCallbacksAndMessages(null);
    }

    //------------------------------------------------------------------------------------------------
    public void refreshStatus(){
        // Picks the server address and lock from the network state, stages IPLokal, IPPublik and
        // IP in preferences, and redraws the connection and Wi-Fi rows; ip_publik is never changed
        // here.
        SharedPreferences.Editor editor  = sharedpreferences.edit();
        //cek koneksi
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A link that is still connecting also counts as Wi-Fi. The result is kept as the string
        // "true" or "false" in wifi.
        boolean isWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        wifi = String.valueOf(isWifi);
        //status koneksi
        View statuskoneksiView = rootView.findViewById(R.id.statusKoneksi);
        TextView txtTitleKoneksi = (TextView) statuskoneksiView.findViewById(R.id.txtTitle);
        TextView txtContentKoneksi = (TextView) statuskoneksiView.findViewById(R.id.txtContent);
        ImageView imgIconKoneksi = (ImageView) statuskoneksiView.findViewById(R.id.imgIcon);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        //wifi true
        if(wifi.equals("true")){
            try {
                    // If the saved local and public addresses are the same string, there is
                    // nothing to tell apart. The public branch is taken without pinging.
                    if(ip_lokal.equals(ip_publik)){
                        ssid            = wifiManager.getConnectionInfo().getSSID();
                        statusWifiIcon  = R.drawable.ic_shortcut_wifi_merah;
                        lock            = "yes";
                        ipApp           = ip_publik;
                        editor.putString("IPLokal", ip_lokal);
                        editor.putString("IPPublik", ipApp);
                        editor.putString("IP", ipApp);
                    }else{
                        //ping ip lokal
                        PingResult pingResult = Ping.onAddress(ip_lokal).setTimeOutMillis(1000).doPing();
                        if (pingResult.isReachable) {
                            ssid            = wifiManager.getConnectionInfo().getSSID();
                            statusWifiIcon  = R.drawable.ic_shortcut_wifi;
                            lock            = "no";
                            ipApp           = ip_lokal;
                            editor.putString("IPLokal", ipApp);
                            editor.putString("IPPublik", ip_publik);
                            editor.putString("IP", ipApp);
                        } else {
                            ssid            = wifiManager.getConnectionInfo().getSSID();
                            statusWifiIcon  = R.drawable.ic_shortcut_wifi_merah;
                            lock            = "yes";
                            ipApp           = ip_publik;
                            editor.putString("IPLokal", ip_lokal);
                            editor.putString("IPPublik", ipApp);
                            editor.putString("IP", ipApp);
                        }
                    }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }else{
            // Without Wi-Fi the network row shows a fixed label, and the public address is used
            // with lock "yes".
            ssid = "Koneksi Mobile";
            statusWifiIcon = R.drawable.ic_shortcut_network_cell;
            lock = "yes";
            ipApp           = ip_publik;
            editor.putString("IPLokal", ip_lokal);
            editor.putString("IPPublik", ipApp);
            editor.putString("IP", ipApp);
        }

        // The label follows ipApp, not lock. When both saved addresses are the same string, ipApp
        // equals ip_lokal, so the internal label shows even though lock is "yes".
        if (ipApp.equals(ip_lokal)){
            statusKoneksi = "Koneksi Internal Almuslim";
            statusKoneksiIcon = R.drawable.ic_shortcut_check_circle;
        }else{
            statusKoneksi = "Koneksi Luar Almuslim";
            statusKoneksiIcon = R.drawable.ic_shortcut_error;
        }
        txtTitleKoneksi.setText(statusKoneksi);
        txtContentKoneksi.setText("Status Koneksi");
        Picasso.with(getActivity()).load(statusKoneksiIcon).resize(100, 100).into(imgIconKoneksi);

        //status wifi
        View statuswifiView = rootView.findViewById(R.id.statusWifi);
        TextView txtTitleWifi = (TextView) statuswifiView.findViewById(R.id.txtTitle);
        TextView txtContentWifi = (TextView) statuswifiView.findViewById(R.id.txtContent);
        ImageView imgIconWifi = (ImageView) statuswifiView.findViewById(R.id.imgIcon);
        txtTitleWifi.setText(ssid);
        txtContentWifi.setText("WIFI");
        Picasso.with(getActivity()).load(statusWifiIcon).resize(100, 100).into(imgIconWifi);

        // All staged keys are written together, and a toast confirms each refresh, including the
        // one made while the view is built.
        editor.commit();
        Toast.makeText(getActivity(),"Status Koneksi Update",Toast.LENGTH_LONG).show();
    }

    //----------------------------------------------------------------------------------------------
    //simpan absensi
    public void simpanabsensi(String nosip, String unit, String tempat, final boolean klik){
        // This local dialog hides the loadingDialog field; it is closed in onError and at the very
        // start of onResponse, so a parse failure still closes it.
        final Dialog loadingDialog = ProgressDialog.show(getActivity(),"SIAP MOBILE",
                "Cek / Input absensi SIAP");
        // Plain HTTP POST to the host chosen by refreshStatus, sending command value 13 with the
        // number, unit and Wi-Fi name as form fields.
        String url = "http://"+ipApp+"/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah","13")
                .addBodyParameter("nosip", nosip)
                .addBodyParameter("unit",unit)
                .addBodyParameter("tempat",tempat)
                .setTag("Simpan Absen")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE",response.toString());
                        JSONArray jsonArray;
                        String datang,pulang;
                        try {
                            //setting jam datang dan pulang ke text view
                            loadingDialog.dismiss();
                            // The reply must hold an array under siapPulang; a missing key or a
                            // missing field in an element throws JSONException and shows the
                            // read-failure toast.
                            JSONObject jObject = new JSONObject(response.toString());
                            jsonArray = jObject.getJSONArray("siapPulang");
                            // Each element overwrites both labels, so with several elements the
                            // last one stays visible; with klik set, each element also opens its
                            // own dialog. An empty array changes nothing.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                // getString turns a JSON null into the text "null", which the
                                // checks below replace with "-".
                                datang = jObj.getString("jamDatang").toString();
                                pulang = jObj.getString("jamPulang").toString();
                                String pesen = jObj.getString("pesen").toString();
                                if(datang.equals("null")){
                                    datang = "-";
                                }
                                if(pulang.equals("null")){
                                    pulang = "-";
                                }

                                if(klik){       //button pencet OK
                                    if(klik){
                                        // Only a pesen exactly equal to "Thanks" counts as
                                        // success; any other text, including a case difference,
                                        // opens the not-yet-time dialog.
                                        if(!pesen.equals("Thanks"))
                                        {
                                            alertKecepetan();
                                        }else{
                                            alertSukses();
                                        }
                                    }
                                    txtKetDatang.setText(datang);
                                    txtKetPulang.setText(pulang);
                                }else if(!klik){
                                    txtKetDatang.setText(datang);
                                    txtKetPulang.setText(pulang);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(),"Gagal membaca data absensi",Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failures close the dialog and show a connection toast;
                        // the labels keep their previous text.
                        Log.d("RESPONSE ERROR","Error: "+anError.getMessage());
                        loadingDialog.dismiss();
                        Toast.makeText(getActivity(),"Gagal terhubung ke server",Toast.LENGTH_LONG).show();
                    }
                });
    }

    //----------------------------------------------------------------------------------------------
    public void alertLuarsekolah(){
        // Opened from the attendance button whenever lock is not "no"; its only button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("MAAF")
                .setMessage("Maaf harus menggunakan jaringan sekolah.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Opened when the attendance reply's pesen is anything other than "Thanks".
     */
    public void alertKecepetan(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("MAAF")
                .setMessage("Belum waktunya jam pulang.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Opened when the attendance reply's pesen equals "Thanks".
     */
    public void alertSukses(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Sukses")
                .setMessage("Terima kasih sudah mengisi presensi pulang. Semoga selamat sampai tujuan.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    //----------------------------------------------------------------------------------------------
    //alert DIALOG
    public void GantiPassword(final String nosip, final String pass){
        // Builds the change-password dialog from main_ganti_password: old, new and repeated-new
        // fields. The message shows the current password partly masked.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.main_ganti_password,null);

        final EditText editPasslama = (EditText) dialogLayout.findViewById(R.id.input_password_lama);
        final EditText editPassbaru = (EditText) dialogLayout.findViewById(R.id.input_password_baru);
        final EditText editPassulang = (EditText) dialogLayout.findViewById(R.id.input_ulang_password_baru);
        // Masks up to the first three characters. For example "abcdef" shows as "***def", "ab"
        // shows as "**", and an empty password shows nothing after the label.
        StringBuilder bintang = new StringBuilder(pass);
        for(int i=0;i<3 && i<bintang.length();i++){
            bintang.setCharAt(i,'*');
        }
        String passbintang = bintang.toString();
        builder.setTitle("GANTI PASSWORD")
                .setView(dialogLayout)
                .setMessage("Password Lama : "+passbintang)
                .setPositiveButton("GANTI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String passlama = editPasslama.getText().toString();
                        String passbaru = editPassbaru.getText().toString();
                        String passulang = editPassulang.getText().toString();
                        // Checks run in this order: old empty, new empty, then new and repeat
                        // differing, and the first failure shows a toast. The standard button
                        // handling still closes the dialog afterwards, so the user has to reopen
                        // it.
                        if(passlama.isEmpty()){
                            Toast.makeText(getActivity(),"Gagal - Password Lama Kosong",Toast.LENGTH_LONG).show();
                        }else{
                            if(passbaru.isEmpty()){
                                Toast.makeText(getActivity(),"Gagal - Password Baru Kosong",Toast.LENGTH_LONG).show();
                            }else if(!passbaru.equals(passulang)){
                                Toast.makeText(getActivity(),"Gagal - Ulang Password Baru Tidak Sama",Toast.LENGTH_LONG).show();
                            }else{
                                // The loadingDialog field must be set before gantipass runs,
                                // because its callbacks dismiss this field.
                                loadingDialog = ProgressDialog.show(getActivity(),"Mohon Tunggu",
                                        "Mengganti Password");
                                gantipass(nosip,passlama,passbaru);
                                dialog.dismiss();
                            }
                        }
                    }
                })
                .setNegativeButton("TUTUP", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
        //disable dlu positive button
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        //aktifkan positive button jika ulang password minimal 4 karakter
        editPassulang.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only the repeat field is watched. For example "abc" keeps GANTI disabled and
                // "abcd" enables it; the other fields are checked only on click.
                if(s.length()<4){
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }else{
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

    }

    /**
     * Sends command value 19 with the number, old password and new password to the current ipApp,
     * then handles the reply from the gantipass array.
     */
    private void gantipass(final String nosip, String passlama, String passbaru) {
        String url = "http://"+ipApp+"/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah","19")
                .addBodyParameter("nosip",nosip)
                .addBodyParameter("passlama",passlama)
                .addBodyParameter("passbaru",passbaru)
                .setTag("Ganti Password")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE",response.toString());
                        JSONArray jsonArray;
                        String hasil;
                        try {
                            //simpan password baru ke sharedpreferences jika sukses
                            loadingDialog.dismiss();
                            JSONObject jObject = new JSONObject(response.toString());
                            jsonArray = jObject.getJSONArray("gantipass");

                            // Only the first element is read; an empty array throws JSONException
                            // and is caught below.
                            JSONObject jObj = jsonArray.getJSONObject(0);
                            hasil = jObj.getString("hasil").toString();
                            // Only the exact text "sukses" stores the new password in preferences,
                            // with apply writing in the background, and in the password field. Any
                            // other result is shown upper-cased, and the old password stays.
                            if(hasil.equals("sukses")){
                                SharedPreferences.Editor editor  = sharedpreferences.edit();
                                editor.putString("passNosip",passbaru);
                                editor.apply();
                                password = passbaru;

                                Toast.makeText(getActivity(),"PASSWORD SUKSES DIGANTI",Toast.LENGTH_LONG).show();
                                // Reopens the dialog so the masked line reflects the password just
                                // saved.
                                GantiPassword(nosip,passbaru);
                            }else{
                                Toast.makeText(getActivity(),hasil.toUpperCase(),Toast.LENGTH_LONG).show();
                                GantiPassword(nosip,password);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        Log.d("RESPONSE ERROR","Error: "+anError.getMessage());
                        // Closes the wait dialog set by GantiPassword; the password dialog is not
                        // reopened after a connection failure.
                        loadingDialog.dismiss();
                        Toast.makeText(getActivity(),"Gagal terhubung ke server",Toast.LENGTH_LONG).show();
                    }
                });
    }

}
