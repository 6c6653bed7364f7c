/*
 * Fragment that shows a spinner of classes and a RecyclerView of tugasDB rows fetched by HTTP POST
 * from a server whose address comes from the "LoginSession" shared preferences. onCreateView reads
 * the session values, starts a one-second loop that re-reads the server address, and calls
 * pilihKelas, whose reply replaces the spinner entries with "SEMUA KELAS" followed by one "Kelas
 * …" entry per class. Each spinner selection clears the shared results list and calls viewtugas
 * once for a single class, or once per class for "SEMUA KELAS". Each reply appends rows to results
 * and rebuilds the list adapter. The pilihanKe counter makes replies from an earlier selection be
 * ignored.
 */
package com.zennotia.siam.sigurih.tugas;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.data_model.tugasDB;
import com.zennotia.siam.sigurih.utility.SessionManagement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tugasFragment extends Fragment {

    RecyclerView listTugas;
    public Spinner spinnerKelas;
    SharedPreferences sharedpreferences;
    String nosip,pass,nip,namaPegawai,unitPegawai,tahunAjaran,semester,tglAngka,tahunajaranlengkap,ipApp,foto;
    private String [] arrayKelas;
    /**
     * Rows gathered from every viewtugas reply for the current selection; cleared on each new
     * selection and shown whole after each reply.
     */
    public ArrayList<tugasDB> results = new ArrayList<>();
    /**
     * Set to the same list object as results, not a copy, so both names see the same rows.
     */
    ArrayList<tugasDB> tugasdb;
    LinearLayout relUtama,topLinearLayout;
    /**
     * Index 0 is always "SEMUA KELAS", and later entries are "Kelas " plus the server's kls value,
     * so loops over real classes start at index 1.
     */
    public ArrayList<String> dbkelas = new ArrayList<>();
    /**
     * banyakKelas stays 0 until a non-empty class list arrives, which keeps "SEMUA KELAS" inert
     * until then. satuKelas is 1 while a single-class request is pending. kelasSama marks that the
     * next row added is the first of its reply.
     */
    int banyakKelas,kelasSama,satuKelas;
    HorizontalScrollView scrollView;
    View v;
    SessionManagement session;
    Handler someHandler;
    /**
     * Bumped on every accepted selection; each request captures the value so a later selection can
     * invalidate its reply.
     */
    int pilihanKe;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.tugas_daftar_fragment, container, false);

        sharedpreferences = this.getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);

        session = new SessionManagement();

        listTugas = (RecyclerView) v.findViewById(R.id.recyclerTugas);
        spinnerKelas = (Spinner) v.findViewById(R.id.spinnerKelas);

        nosip = sharedpreferences.getString("nosipAlmus","");
        pass = sharedpreferences.getString("passNosip","");
        nip = sharedpreferences.getString("nipAlmus","");
        namaPegawai = sharedpreferences.getString("namapegawaiAlmus","");
        unitPegawai = sharedpreferences.getString("unitAlmus","");
        tahunAjaran = sharedpreferences.getString("tahunAjaran","");
        semester = sharedpreferences.getString("semester","");
        tglAngka = sharedpreferences.getString("tglAngka","");
        ipApp = sharedpreferences.getString("IP","");

        // Joins year and semester with one space, e.g. "A" and "B" give "A B", which is sent to
        // the server as thnAjaranSemester.
        tahunajaranlengkap = tahunAjaran + " " + semester;

        // refresh the server address from preferences every second
        someHandler = new Handler(getActivity().getMainLooper());
        // The first run comes after 10 ms and later runs every 1000 ms, so requests pick up a
        // changed "IP" preference. The loop runs until onDestroyView removes it. pilihKelas below
        // still uses the value read on the earlier line.
        someHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ipApp = sharedpreferences.getString("IP","");
                someHandler.postDelayed(this, 1000);
            }
        }, 10);

        // Single placeholder shown until the class list reply replaces the adapter.
        arrayKelas = new String[] {
                "SEMUA KELAS"
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.tugas_spinner_item, arrayKelas);

        spinnerKelas.setAdapter(adapter); // Set The Adapter

        pilihKelas(nosip,tahunajaranlengkap);


        spinnerKelas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String kelas = (String) parent.getItemAtPosition(position);

                // Only after the class list has loaded: starts one request per real class, and all
                // of them share one pilihanKe value so every reply appends to the same results.
                if (kelas.equals("SEMUA KELAS") && banyakKelas==1) {
                    results.clear();
                    pilihanKe++;
                    for (int i = 1; i < dbkelas.size(); i++) {
                        String kelasfilt = dbkelas.get(i).toString();
                        // The last three characters of the entry are the class code, e.g. "Kelas
                        // 10A" gives "10A". The "Kelas " prefix guarantees the string is long
                        // enough.
                        String kelasPilih = kelasfilt.substring(kelasfilt.length() - 3, kelasfilt.length());
                        viewtugas(kelasPilih,nosip);
                    }
                }

                // Any real class entry: clear, invalidate older replies, and flag the single-class
                // case so the reply's rows get the "1" suffix.
                if (position > 0) {
                    results.clear();
                    pilihanKe++;
                    satuKelas = 1;
                    String kelasPilih = kelas.substring(kelas.length() - 3, kelas.length());
                    viewtugas(kelasPilih,nosip);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the preference-refresh loop. Without this it would keep posting to the main looper
        // after the view is gone.
        someHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts perintah "5" with nosip and the year-semester string and expects an
     * "ambilkelassesuaimengajar" array whose objects carry "kls".
     */
    private void pilihKelas(String nosip, String tahunajaran) {
        String url = "http://" + ipApp + "/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "5")
                .addBodyParameter("nosip", nosip)
                .addBodyParameter("thnAjaranSemester",tahunajaran)
                .setTag("Pilih Kelas")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // is null and building an adapter would fail.
                        if (getActivity() == null) return;
                        Log.d("RESPONSE", response.toString());

                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            final JSONArray jsonArray = obj.getJSONArray("ambilkelassesuaimengajar");
                            final SharedPreferences.Editor editor = sharedpreferences.edit();
                            // An empty array leaves the placeholder spinner and banyakKelas at 0,
                            // so "SEMUA KELAS" keeps doing nothing.
                            if (jsonArray.length() == 0) {
                            } else if (jsonArray.length() != 0) {

                                dbkelas.clear();
                                dbkelas.add("SEMUA KELAS");
                                banyakKelas = 1;
                                // Stores the class count as text under "banyakkelas", with each
                                // entry under "kelas0", "kelas1", and so on below. commit writes
                                // synchronously on every iteration.
                                editor.putString("banyakkelas", String.valueOf(jsonArray.length()));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObj = jsonArray.getJSONObject(i);
                                    dbkelas.add("Kelas " + jObj.getString("kls"));

                                    editor.putString("kelas" + i, "Kelas " + jObj.getString("kls"));
                                    editor.commit();

                                }
                                // A new adapter built from dbkelas, so the spinner now lists
                                // "SEMUA KELAS" plus each class.
                                spinnerKelas.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.tugas_spinner_item, dbkelas));

                                }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (getActivity() == null) return;
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        // On failure the spinner keeps its current entries and the user is told to
                        // refresh.
                        Toast.makeText(getActivity(), "Gagal mengambil data, coba refresh ulang", Toast.LENGTH_LONG).show();

                    }

                });

    }


    /**
     * Posts perintah "7" with nosip and a three-character class code and expects a "caritugas"
     * array. Callers must clear results and bump pilihanKe first, because every reply appends to
     * results and redraws the whole list.
     */
    public void viewtugas(final String kelas, final String nosip) {
        kelasSama = 1;
        // Snapshot of the selection counter, compared again when the reply arrives.
        final int pilihan = pilihanKe;

        String url = "http://" + ipApp + "/android/webservicesiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah", "7")
                .addBodyParameter("nosip", nosip)
                .addBodyParameter("kelas", kelas)
                .setTag("View Tugas")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // a reply for a class no longer chosen, or for a closed screen, is dropped
                        if (getActivity() == null || pilihan != pilihanKe) return;

                        try {

                            Log.d("Response", response.toString());


                            JSONObject obj = new JSONObject(response.toString());
                            JSONArray jsonArray = obj.getJSONArray("caritugas");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jObj = jsonArray.getJSONObject(i);

                                tugasDB data = new tugasDB();

                                // In the single-class case the code gets a "1" suffix, e.g. "10A"
                                // becomes "10A1". In the all-classes case it is stored unchanged.
                                if (satuKelas == 1) {
                                    data.setKelas(kelas + "1");

                                } else {
                                    data.setKelas(kelas);

                                }

                                // Only the first row of each reply gets mode 1, because kelasSama
                                // is cleared after the first row is added.
                                if (kelasSama == 1) {
                                    data.setMode(1);
                                }

                                String ph = jObj.getString("penilaianHarian");
                                data.setTglinput(jObj.getString("tglinput"));
                                data.setTanggal(jObj.getString("tanggal"));
                                data.setMapel(jObj.getString("mapel"));
                                data.setIsitugas(jObj.getString("isitugas"));
                                data.setJenistugas(jObj.getString("tipeTugas"));
                                data.setKodekomp(jObj.getString("kodekomp"));
                                data.setNosip(jObj.getString("nosip"));
                                data.setUrut(jObj.getString("urut"));
                                data.setNamaPengajar(jObj.getString("namaPengajar"));

                                // An empty penilaianHarian is stored as "-".
                                if (ph.equals("")) {
                                    data.setPh("-");
                                } else {
                                    data.setPh(ph);
                                }

                                results.add(data);
                                kelasSama = 0;
                            }

                            tugasdb = results;
                            // The flag is cleared after the first reply, so only rows of that
                            // reply carry the suffix.
                            satuKelas = 0;

                            // A fresh layout manager and adapter are built over the whole
                            // accumulated list on each reply, so rows from earlier replies of the
                            // same selection stay visible.
                            listTugas.setLayoutManager(new LinearLayoutManager(getActivity()));
                            listTugas.setAdapter(new CustomAdapterTugas(getActivity(), tugasdb,tugasFragment.this,nosip));

                            YoYo.with(Techniques.FadeInDown)
                                    .duration(800)
                                    .playOn(v.findViewById(R.id.recyclerTugas));

                            // Re-armed so the next reply's first row again gets mode 1.
                            kelasSama = 1;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(ANError error) {
                        // Same stale and detached checks as onResponse. A failed request for a
                        // class is shown as a single mode-2 row with a "KELAS … TIDAK ADA TUGAS"
                        // label instead of leaving the class out.
                        if (getActivity() == null || pilihan != pilihanKe) return;

                        // handle error
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());

                        tugasDB data = new tugasDB();
                        data.setKelas("KELAS " + kelas + " TIDAK ADA TUGAS");
                        data.setNosip(nosip);
                        data.setUrut("-");
                        data.setMode(2);

                        results.add(data);
                        // Cleared here too, so a failed single-class request does not leave the
                        // suffix flag set for later replies.
                        satuKelas = 0;

                        tugasdb = results;
                        listTugas.setLayoutManager(new LinearLayoutManager(getActivity()));
                        listTugas.setAdapter(new CustomAdapterTugas(getActivity(), tugasdb,tugasFragment.this,nosip));

                        YoYo.with(Techniques.FadeInDown)
                                .duration(800)
                                .playOn(v.findViewById(R.id.recyclerTugas));

                    }
                });

    }
}
