/*
 * Builds and submits a form that posts text, two dates, a class, a subject and an optional
 * competence and daily-assessment choice to a PHP endpoint. The host comes from the "IP" value in
 * the "LoginSession" preferences, and each request is told apart only by its "perintah" code. The
 * spinners form a cascade: the class list comes from preferences, choosing a subject fetches
 * competences for the current class and subject, and choosing a competence fetches the assessment
 * list. Each list is backed by parallel ArrayLists that the listeners index by spinner position.
 * On save, an "acc" reply opens a warning whose text peringatanAcc fetched earlier, and that
 * warning can send a follow-up request through insertAcc.
 */
package com.zennotia.siam.sigurih.tugas;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.utility.SessionManagement;
import com.zennotia.siam.sigurih.utility.ViewAnimation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class inputtugasFragment extends Fragment {
    TextInputLayout editTugas;
    LinearLayout lin_focus, btn_refresh;
    /**
     * The spinners start with one placeholder item each. They are filled later by
     * setUserVisibleHint for class and by pilihmapel, ambilkompetensitema and ambilph for the
     * others, each of which replaces the spinner's adapter.
     */
    public Spinner spinnerMapel, spinnerKelas, spinnerKompetensi, spinnerPH;
    TextView tglInput, tglKumpul;
    EditText input_tugas;
    RadioButton nonUK, UK;
    RelativeLayout relDetailUK;
    Button saveTugas, resetTugas;
    View v;
    Dialog loadingDialog;
    /**
     * dbmapel and dbkdmapel run in parallel, so index i in one matches index i in the other, with
     * a placeholder at index 0 in both. dbmapel also gets a trailing "Lain - Lain" item, which
     * makes it one entry longer than dbkdmapel.
     */
    ArrayList<String> dbmapel = new ArrayList<>();
    ArrayList<String> dbkelas = new ArrayList<>();
    /**
     * dbkodekomp and dbisikomp run in parallel with equal lengths. The spinner shows dbisikomp,
     * and the code at the same position is read from dbkodekomp.
     */
    ArrayList<String> dbkodekomp = new ArrayList<>();
    ArrayList<String> dbisikomp = new ArrayList<>();
    ArrayList<String> dbkdmapel = new ArrayList<>();
    /**
     * Holds the display labels of the assessment spinner. Its first entry is a placeholder and
     * each later one reads "PENILAIAN HARIAN " followed by a value.
     */
    ArrayList<String> dbtema = new ArrayList<>();
    TextView txtDeadline;
    private String[] arraySpinner, arrayKelas, arrayKompetensi,  arrayph;
    SharedPreferences sharedpreferences;
    SessionManagement session;
    String mapelTugas, kelasTugas, kodekomp, kodetema, ukPilih, kodemapel,isimapel;
    String nip,namaPegawai,unitPegawai,tahunAjaran,semester,tahunajaranlengkap,tugasIsi,tglAngka,foto,nosip,pass,ipApp;
    String tglInputTugas="",tglKumpulTugas="";
    String peringatan = "";
    /**
     * jumlahHuruf is the base of the live remaining-character count in the hint. For example, 40
     * typed characters show "Sisa 210 karakter".
     */
    int  intkelas, jumlahHuruf = 250;
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);

        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (isFragmentVisible_ && !_hasLoadedOnce) {
                // Set before loading because dbkelas is never cleared, so a second pass would
                // append every class again.
                _hasLoadedOnce = true;
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
                String banyakkelas = sharedpreferences.getString("banyakkelas", "");

                if(!banyakkelas.equals("")) {
                    // "banyakkelas" must hold a decimal integer, or Integer.valueOf throws. With
                    // "2", dbkelas becomes the placeholder followed by the values stored under
                    // "kelas0" and "kelas1".
                    intkelas = Integer.valueOf(banyakkelas);
                    dbkelas.add("--PILIH KELAS--");
                    for (int i = 0; i < intkelas; i++) {
                        dbkelas.add(sharedpreferences.getString("kelas" + i, ""));
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                            R.layout.tugas_spinner_item,dbkelas);
                    spinnerKelas.setAdapter(adapter);
                }else{
                    // With no stored count, only the placeholder is offered, so the save check on
                    // class position can never pass.
                    arrayKelas = new String[]{"--PILIH KELAS--"};
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                            R.layout.tugas_spinner_item,arrayKelas);
                    spinnerKelas.setAdapter(adapter);
                }
            }
        }
    }
    /**
     * Declared after its first use, which is legal for an instance field. It stays false until the
     * first visible call of setUserVisibleHint.
     */
    private boolean _hasLoadedOnce= false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tugas_input_fragment, container, false);

        // Every value below is read once when the view is created. Later edits to these
        // preferences are not seen, except "tglKumpul", which the radio listener reads again.
        sharedpreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);

        session = new SessionManagement();
        editTugas = (TextInputLayout) v.findViewById(R.id.editTugas);
        lin_focus =  (LinearLayout) v.findViewById(R.id.lin_focus);
        spinnerKelas = (Spinner)v.findViewById(R.id.spinnerKelas);
        spinnerPH = (Spinner)v.findViewById(R.id.spinnerPH);
        spinnerKompetensi = (Spinner) v.findViewById(R.id.spinnerKompetensi);
        spinnerMapel = (Spinner)v.findViewById(R.id.spinnerMapel);
        tglInput = (TextView)v.findViewById(R.id.tglInput);
        tglKumpul = (TextView)v.findViewById(R.id.tglKumpul);
        final RadioGroup rGroup = (RadioGroup) v.findViewById(R.id.radioGroup2);
        nonUK = (RadioButton) v.findViewById(R.id.nonUKRadio);
        UK = (RadioButton) v.findViewById(R.id.ukRadio);
        relDetailUK = (RelativeLayout) v.findViewById(R.id.relKompetensiPH);
        input_tugas = (EditText) v.findViewById(R.id.input_tugas);
        final TextView clrBtn = (TextView) v.findViewById(R.id.cross_clear);
        saveTugas = (Button) v.findViewById(R.id.saveButton);
        resetTugas = (Button) v.findViewById(R.id.resetButtontugas);
        nosip = sharedpreferences.getString("nosipAlmus", "");
        pass = sharedpreferences.getString("passNosip", "");
        nip = sharedpreferences.getString("nipAlmus", "");
        namaPegawai = sharedpreferences.getString("namapegawaiAlmus", "");
        unitPegawai = sharedpreferences.getString("unitAlmus", "");
        tahunAjaran = sharedpreferences.getString("tahunAjaran", "");
        semester = sharedpreferences.getString("semester", "");
        tglAngka = sharedpreferences.getString("tglAngka", "");
        ipApp = sharedpreferences.getString("IP", "");
        // Joins year and semester with a single space. The result is sent as the year/semester
        // parameter in the mapel, competence, save and ACC requests.
        tahunajaranlengkap = tahunAjaran+" "+semester;
        spinnerKelas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String tugaskelas = (String) parent.getItemAtPosition(position);
                // Keeps only the last three characters of the chosen item, so "ABCDEF" becomes
                // "DEF". Each item must be at least three characters long or substring throws. The
                // placeholder yields "S--", which is why saving checks the class by position
                // instead of by this value.
                kelasTugas = tugaskelas.substring(tugaskelas.length() - 3, tugaskelas.length());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        arraySpinner = new String[] {
                "--PILIH MAPEL--"

        };

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.tugas_spinner_item, arraySpinner);
        spinnerMapel.setAdapter(adapter2);

        // Passes nip, not nosip, as the "nosip" body parameter of the subject request.
        pilihmapel(tahunajaranlengkap,nip);
        spinnerMapel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mapelTugas = (String) parent.getItemAtPosition(position);
                // Choosing "Lain - Lain" only disables the UK radio button. It does not uncheck it
                // or change ukPilih.
                if(mapelTugas.equals("Lain - Lain")){
                    rGroup.getChildAt(1).findViewById(R.id.ukRadio).setEnabled(false);
                }else{
                    rGroup.getChildAt(1).findViewById(R.id.ukRadio).setEnabled(true);
                }
                // Guards against the extra "Lain - Lain" entry. If three distinct subjects come
                // back, dbkdmapel has 4 entries and dbmapel has 5. Position 4 then fails the size
                // check and falls to the else branch, setting isimapel to "Lain - Lain" while
                // kodemapel keeps its previous value.
                if(dbkdmapel.size()>0 && position>0 && position < dbkdmapel.size()) {
                    kodemapel = dbkdmapel.get(position);
                    isimapel = dbmapel.get(position);

                    // Uses whatever kelasTugas holds now, so the competences match the class
                    // chosen before the subject. Changing the class afterwards does not fetch them
                    // again.
                    ambilkompetensitema(kelasTugas, tahunajaranlengkap, kodemapel);
                } else if(position>0) {
                    isimapel = mapelTugas;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        arrayKompetensi = new String[] {
                "--PILIH MAPEL TERLEBIH DAHULU--"

        };

        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), R.layout.tugas_spinner_item, arrayKompetensi );
        spinnerKompetensi.setAdapter(adapter3);
        spinnerKompetensi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String kompetensiTugas = (String) parent.getItemAtPosition(position);
                // The size check blocks lookups before ambilkompetensitema has filled the list,
                // while the spinner still shows its single placeholder. Position 0 is the
                // placeholder and is skipped.
                if(dbkodekomp.size()> 0 && position>0) {
                    kodekomp = dbkodekomp.get(position);
                    ambilph(kodekomp);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        arrayph = new String[] {
                "--PILIH KOMPETENSI TERLEBIH DAHULU--"

        };

        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity(), R.layout.tugas_spinner_item, arrayph);
        spinnerPH.setAdapter(adapter4);
        spinnerPH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String kompetensiTugas = (String) parent.getItemAtPosition(position);
                if(dbtema.size()> 0 && position>0) {
                    // Takes the text after the last space, so "PENILAIAN HARIAN 3" gives "3". For
                    // a value with spaces inside, only its last word is kept.
                    kodetema = kompetensiTugas.substring(kompetensiTugas.lastIndexOf(' ') + 1);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //livecount jumlah karakter
        clrBtn.setVisibility(View.GONE);
        input_tugas.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Recomputed on every change from the current length. Past 250 characters the
                // number goes negative.
                editTugas.setHint("Tugas (Sisa "+String.valueOf(jumlahHuruf-s.length())+" karakter)");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    clrBtn.setVisibility(View.VISIBLE);
                    // Replays the fade-in on every change while the text is non-empty.
                    YoYo.with(Techniques.FadeInUp).duration(600).playOn(v.findViewById(R.id.cross_clear));
                }
            }
        });

        clrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clrBtn.setVisibility(View.GONE);
                // Hiding first and then clearing means afterTextChanged sees length 0 and does not
                // show the button again. Focus then moves to lin_focus, away from the text field.
                input_tugas.setText("");
                lin_focus.requestFocus();

            }
        });

        tglInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Records which of the two date labels was tapped under "pilihTgl". commit()
                // writes it synchronously, so the value is stored before the picker dialog is
                // shown.
                editor.putString("pilihTgl", "input");
                editor.commit();
                DialogFragment newFragment = new DateFragmentTugas();
                newFragment.show(getFragmentManager(), "Date Picker");
            }
        });
        tglKumpul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("pilihTgl", "kumpul");
                editor.commit();
                DialogFragment newFragment = new DateFragmentTugas();
                newFragment.show(getFragmentManager(), "Date Picker");
            }

        });

        // Matches the default radio state, so the detail section starts collapsed and non-UK
        // values are sent until UK is chosen.
        ukPilih = "non uk";
        ViewAnimation.collapse(relDetailUK);
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    case R.id.ukRadio:
                        ukPilih = "uk";
                        ViewAnimation.expand(relDetailUK);

                        // Reads the stored "tglKumpul" preference, not the label text. The
                        // deadline request goes out only when that preference is non-empty, and
                        // after clear() it is empty.
                        tglKumpulTugas = sharedpreferences.getString("tglKumpul", "");
                        if(!tglKumpulTugas.equals("")) {
                            tgldeadlineuk(tglKumpulTugas);
                        }
                        break;

                    case R.id.nonUKRadio:
                        ukPilih = "non uk";
                        ViewAnimation.collapse(relDetailUK);
                        break;
                }
            }
        });

        saveTugas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tugasIsi = input_tugas.getText().toString();
                tglInputTugas = tglInput.getText().toString();
                tglKumpulTugas = tglKumpul.getText().toString();
                // kelasTugas only holds the last 3 characters, so check the placeholder by position
                if (spinnerKelas.getSelectedItemPosition() > 0) {
                    // Compares against the placeholder string that pilihmapel and the initial
                    // adapter put at position 0.
                    if (!mapelTugas.equals("--PILIH MAPEL--")) {
                        // The dates count as chosen once neither label still shows the default
                        // text that clear() and the ATUR ULANG button restore.
                        if(!tglInput.getText().equals("Tgl. Pemberian") && !tglKumpul.getText().equals("Tgl. Pengumpulan")) {
                            if (!tugasIsi.equals("")) {
                                if (ukPilih.equals("uk")) {
                                    // In UK mode, the last competence code and assessment value
                                    // picked in the spinners are sent as they stand.
                                    inputtugas(nip, kelasTugas, tahunajaranlengkap, tugasIsi, tglInputTugas, tglKumpulTugas, ukPilih, isimapel,kodekomp,kodetema);
                                } else {
                                    // In non-UK mode, fixed values go in their place: "-" for the
                                    // competence and "0" for the assessment.
                                    String kompetensi = "-";
                                    String tema = "0";
                                    inputtugas(nip, kelasTugas, tahunajaranlengkap, tugasIsi, tglInputTugas, tglKumpulTugas, ukPilih,isimapel,kompetensi,tema);
                                }
                            } else {
                                Toast.makeText(getActivity(), "Isi tugas terlebih dahulu", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(getActivity(), "Tentukan terlebih dahulu tanggal pemberian dan pengumpulan", Toast.LENGTH_LONG).show();
                        }

                    }else{
                        Toast.makeText(getActivity(), "Pilih mata pelajaran yang akan diberikan tugas terlebih dahulu", Toast.LENGTH_LONG).show();
                    }

                }else{
                    Toast.makeText(getActivity(), "Pilih kelas terlebih dahulu", Toast.LENGTH_LONG).show();
                }
            }
        });

        resetTugas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });

        // Fetched in the background when the view is created. If the request fails, peringatan
        // stays "" and the warning dialog shows an empty message.
        peringatanAcc();

        return v;
    }

    /**
     * Shown when a save returns "acc". It cannot be cancelled, so one of its two buttons must be
     * pressed. inputtugas passes the collection date as tglph and the assessment value as ph.
     * loadingDialog is showing again behind this dialog and is dismissed by ATUR ULANG here, or by
     * insertAcc once its reply arrives.
     */
    public void alertwarning(final String tglph, final String nosip, final String tahunajaran, final String kls, final String mapel, final String kdkomp, final String ph, String peringatan) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The message is parsed as HTML, so tags in the server text are rendered.
        builder.setTitle("Perhatian").setMessage(Html.fromHtml(peringatan))
                .setCancelable(false)
                .setPositiveButton("MINTA ACC", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //proses acc
                        insertAcc(tglph,nosip,tahunajaran,kls,mapel,kdkomp,ph);
                        dialog.dismiss();
                    }

                })
                .setNegativeButton("ATUR ULANG", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Puts the default labels back, so the save check demands new dates before
                        // the next attempt.
                        tglInput.setText("Tgl. Pemberian");
                        tglKumpul.setText("Tgl. Pengumpulan");
                        loadingDialog.dismiss();
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    public void peringatanAcc() {
        // Plain http to the stored host. Code 23 returns an object whose "peringatanacc" array
        // holds the message text in "hasil" of its first element.
        String url = "http://"+ipApp+"/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah","23")
                .setTag("Peringatan ACC")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("RESPONSE", response.toString());
                        try {
                            JSONObject jObj = new JSONObject(response.toString())
                                    .getJSONArray("peringatanacc")
                                    .getJSONObject(0);
                            // Kept in a field for later use by alertwarning, called from
                            // inputtugas.
                            peringatan = jObj.getString("hasil");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        if (getActivity() == null) return;
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        Toast.makeText(getActivity(), "Gagal mengambil keterangan acc, coba refresh ulang", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Only informs the user; it changes no state.
     */
    public void confirmAcc() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Sukses").setMessage("Permintaan ACC tugas telah dikirim.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }

                });
        builder.show();
    }

    private void insertAcc(String tglph, String nosip, String tahunajaran, String kls, String mapel, String kdkomp, String ph){
        // Code 22 carries the details of the rejected save.
        String url = "http://"+ipApp+"/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah","22")
                .addBodyParameter("tglph",tglph)
                .addBodyParameter("nosip",nosip)
                .addBodyParameter("thnajaransemester",tahunajaran)
                .addBodyParameter("kls",kls)
                .addBodyParameter("mapel",mapel)
                .addBodyParameter("kdkomp",kdkomp)
                .addBodyParameter("ph",ph)
                .setTag("Cek ACC")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("RESPONSE", response.toString());
                        try {
                            // Any reply with a non-empty "insertacc" array counts as success,
                            // whatever its contents.
                            new JSONObject(response.toString())
                                    .getJSONArray("insertacc")
                                    .getJSONObject(0);
                            confirmAcc();
                            // The confirmation opens first, and then the loading dialog that
                            // inputtugas reopened is closed.
                            loadingDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        Toast.makeText(getActivity(), "Gagal mengambil keterangan acc, coba refresh ulang", Toast.LENGTH_LONG).show();
                    }
                });
    }



    private void pilihmapel(String tahunajaran, String nosip){
        // Code 8 returns the subjects for the given year/semester and number in
        // "ambilmapelsesuaipengajar".
        String url = "http://"+ipApp+"/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah","8")
                .addBodyParameter("tahunajaransemester",tahunajaran)
                .addBodyParameter("nosip",nosip)
                .setTag("Pilih Mapel")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment is detached, and getActivity()
                        // is then null, which the adapter below would need.
                        if (getActivity() == null) return;
                        Log.d("RESPONSE", response.toString());
                        try {
                            JSONArray jsonArray = new JSONObject(response.toString())
                                    .getJSONArray("ambilmapelsesuaipengajar");
                            // Cleared so that each call rebuilds both lists with the placeholder
                            // at index 0 and keeps them aligned.
                            dbmapel.clear();
                            dbkdmapel.clear();
                            dbmapel.add("--PILIH MAPEL--");
                            dbkdmapel.add("--PILIH KODE MAPEL--");
                            String mapelSebelum = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj;
                                jObj = jsonArray.getJSONObject(i);
                                String mapel, kdmapel;
                                mapel = jObj.getString("mapel");
                                kdmapel = jObj.getString("kodemapel");
                                // skip consecutive duplicates
                                if(!mapelSebelum.equals(mapel)){
                                    dbmapel.add(mapel);
                                    dbkdmapel.add(kdmapel);
                                }
                                mapelSebelum = mapel;
                            }
                            // Added to dbmapel alone, after the loop. This is why dbmapel is one
                            // longer than dbkdmapel.
                            dbmapel.add("Lain - Lain");
                            spinnerMapel.setAdapter(new ArrayAdapter<String>(
                                            getActivity(),
                                            R.layout.tugas_spinner_item,
                                            dbmapel)
                            );

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        if (getActivity() == null) return;
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        Toast.makeText(getActivity(), "Gagal mengambil data mapel, coba refresh ulang", Toast.LENGTH_LONG).show();
                    }
                });
    }


    private void tgldeadlineuk(String tgl){
        // Code 10 takes a date and returns one value in "deadline"[0].hasil, which is shown only
        // as a toast.
        String url = "http://"+ipApp+"/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah","10")
                .addBodyParameter("tgl",tgl)
                .setTag("Deadline UK")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("RESPONSE", response.toString());
                        try {
                            JSONObject jObj = new JSONObject(response.toString())
                                    .getJSONArray("deadline")
                                    .getJSONObject(0);
                            Toast.makeText(getActivity(), "Tanggal batas akhir pemberian nilai UK : "+jObj.getString("hasil"), Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        Toast.makeText(getActivity(), "Gagal tgl deadline, coba refresh ulang", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void ambilkompetensitema(String kelas,String tahunajaransemester , String kdmapel){
        // Code 14 returns the competences for a class, year/semester and subject code as
        // kdKompetensi/isiKompetensi pairs in "kompetensi".
        String url = "http://"+ipApp+"/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah","14")
                .addBodyParameter("kelas",kelas)
                .addBodyParameter("tahunajaranlengkap",tahunajaransemester)
                .addBodyParameter("kdmapel",kdmapel)
                .setTag("Ambil Kompetensi")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("RESPONSE", response.toString());
                        try {
                            // Both lists are cleared before parsing. If parsing then throws, the
                            // spinner keeps its old adapter while the lists are empty, and the
                            // size check in the competence listener blocks lookups.
                            dbkodekomp.clear();
                            dbisikomp.clear();

                            JSONArray jsonArray = new JSONObject(response.toString())
                                    .getJSONArray("kompetensi");
                            dbkodekomp.add("--PILIH KODE KOMPETENSI");
                            dbisikomp.add("--PILIH KOMPETENSI--");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj;
                                jObj = jsonArray.getJSONObject(i);
                                String kodekomp, isikomp;
                                kodekomp = jObj.getString("kdKompetensi");
                                isikomp = jObj.getString("isiKompetensi");
                                dbkodekomp.add(kodekomp);
                                dbisikomp.add(isikomp);

                            }

                            // A new adapter replaces the placeholder and shows dbisikomp, so
                            // spinner positions index dbkodekomp directly.
                            spinnerKompetensi.setAdapter(new ArrayAdapter<String>(
                                    getActivity(),
                                    R.layout.tugas_spinner_item,
                                    dbisikomp
                            ));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        Toast.makeText(getActivity(), "Gagal tgl deadline, coba refresh ulang", Toast.LENGTH_LONG).show();
                    }
                });
    }


    private void ambilph(String kodekomp){
        // Code 16 takes a competence code. Its reply holds a comma-separated "tema" string in
        // "ambilph"[0].
        String url = "http://"+ipApp+"/android/testproceduresiguri.php";
        AndroidNetworking.post(url)
                .addBodyParameter("perintah","16")
                .addBodyParameter("kodekomp",kodekomp)
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("RESPONSE", response.toString());
                        try {
                            dbtema.clear();
                            JSONObject jObj = new JSONObject(response.toString())
                                    .getJSONArray("ambilph")
                                    .getJSONObject(0);

                            dbtema.add("--PILIH PENILAIAN HARIAN--");
                            // Each part is trimmed and prefixed, so "1, 2,3" yields "PENILAIAN
                            // HARIAN 1", "PENILAIAN HARIAN 2" and "PENILAIAN HARIAN 3". An empty
                            // "tema" still yields one entry, "PENILAIAN HARIAN ", and choosing it
                            // sets kodetema to "".
                            String[] s = jObj.getString("tema").split(",");
                            for (int i = 0; i < s.length; i++) {
                                System.out.println("s[" +i+ "] = "+s[i].trim());
                                dbtema.add("PENILAIAN HARIAN "+ s[i].trim());


                            }

                            spinnerPH.setAdapter(new ArrayAdapter<String>(
                                    getActivity(),
                                    R.layout.tugas_spinner_item,
                                    dbtema
                            ));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        Toast.makeText(getActivity(), "Gagal tgl deadline, coba refresh ulang", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void inputtugas(final String nosip, final String kelas, final String tahunajaran, String isitugas, final String tglberitugas ,final String tglpengumpulan, final String uk,final String mataPelajaran,final String kompetensi,final String tema ){
        // The dialog is kept in a field because alertwarning, insertAcc and the error handler
        // below all close it.
        loadingDialog = ProgressDialog.show(getActivity(), "Mohon ditunggu", "Input Tugas");
        String url = "http://"+ipApp+"/android/testproceduresiguri.php";
        // Code 4 saves the entry. isitugas is not final because only the request body uses it, not
        // the callback.
        AndroidNetworking.post(url)
                .addBodyParameter("perintah","4")
                .addBodyParameter("nosip",nosip)
                .addBodyParameter("kelas",kelas)
                .addBodyParameter("thnajaran",tahunajaran)
                .addBodyParameter("isitugas",isitugas)
                .addBodyParameter("tglberitugas",tglberitugas)
                .addBodyParameter("tglpengumpulan",tglpengumpulan)
                .addBodyParameter("pilih",uk)
                .addBodyParameter("pelajaran",mataPelajaran)
                .addBodyParameter("kompetensi",kompetensi)
                .addBodyParameter("tema",tema)
                .setTag("Input Tugas")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("RESPONSE", response.toString());
                        try {
                            // Closed before parsing, so a malformed reply does not leave it
                            // showing. The "acc" branch opens it again.
                            loadingDialog.dismiss();
                            JSONObject jObj = new JSONObject(response.toString())
                                    .getJSONArray("regutama")
                                    .getJSONObject(0);
                            // The server's "hasil" chooses the outcome. "acc" leads to the ACC
                            // warning, the two success strings clear the text and return to
                            // non-UK, and any other value is shown as it is.
                            if(jObj.getString("hasil").equals("acc")){
                                loadingDialog.show();
                                alertwarning(tglpengumpulan,nosip,tahunajaran,kelas,mataPelajaran,kompetensi,tema,peringatan);
                            }else if(jObj.getString("hasil").equals("Data berhasil disimpan")){
                                Toast.makeText(getActivity(), jObj.getString("hasil"), Toast.LENGTH_LONG).show();
                                input_tugas.setText("");
                                // Checking the non-UK button fires the radio listener, which sets
                                // ukPilih to "non uk" and collapses the detail section.
                                nonUK.setChecked(true);
                                UK.setChecked(false);

                            }else if(jObj.getString("hasil").equals("non uk")){
                                Toast.makeText(getActivity(), "Data Berhasil Disimipan", Toast.LENGTH_LONG).show();
                                input_tugas.setText("");
                                nonUK.setChecked(true);
                                UK.setChecked(false);
                            }else{
                                Toast.makeText(getActivity(), jObj.getString("hasil"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        Toast.makeText(getActivity(), "Gagal input tugas, coba input ulang", Toast.LENGTH_LONG).show();
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Resets class and subject to their placeholders, clears the dates in both fields and
     * preferences, and returns to non-UK mode. The competence and assessment spinners and their
     * stored codes are left as they were.
     */
    public void clear(){
        // Selecting position 0 fires the class listener, so kelasTugas becomes "S--" from the
        // placeholder.
        spinnerKelas.setSelection(0);
        spinnerMapel.setSelection(0);
        tglInput.setText("Tgl. Pemberian");
        tglKumpul.setText("Tgl. Pengumpulan");
        tglInputTugas = "";
        tglKumpulTugas = "";
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The date preferences are blanked with a synchronous commit, so the UK radio branch then
        // finds "tglKumpul" empty and skips the deadline request.
        editor.putString("tglInput", "");
        editor.putString("tglKumpul", "");
        editor.putString("pilihTgl", "");
        editor.commit();
        nonUK.setChecked(true);
        UK.setChecked(false);
        input_tugas.setText("");
    }
}
