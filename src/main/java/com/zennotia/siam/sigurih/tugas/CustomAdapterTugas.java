/*
 * Shows assignment records in a RecyclerView and lets the signed-in teacher edit or delete their
 * own entries through dialogs that post to a PHP endpoint. onBindViewHolder fills each row from a
 * tugasDB item and wires the Hapus and Edit buttons to MyClickHapus and MyClickEdit. Those methods
 * build AlertDialogs and turn the stored day/month/year dates into the month/day/year form the
 * server receives. They then call hapustugas or edittugas, and an edit dialog for a "uk" task also
 * calls ambilph to load the daily-assessment choices for its competency code. The date strings,
 * pilihPH, dbtema and spinnerPH are adapter fields shared by whichever dialog opened last. A
 * successful edit or delete clears the fragment's results and reloads them through
 * tugasFragment.viewtugas one second later.
 */
package com.zennotia.siam.sigurih.tugas;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.uncopt.android.widget.text.justify.JustifiedTextView;
import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.data_model.tugasDB;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row layout serves every mode; the mode and the class name only decide which of the two cards
 * and the button bar stay visible, and whose rows keep their edit and delete buttons.
 */
public class CustomAdapterTugas extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<tugasDB> listData;
    public tugasFragment tugasFragment;
    /**
     * Dates in month/day/year form for the server: Baru holds the current choice, Lawas the value
     * at the time the edit dialog opened, and Awal the raw stored text. pilihPH is the chosen
     * assessment number. Each dialog overwrites these when it opens, and its button callbacks read
     * them later.
     */
    String ipApp,nosip,tglBeriBaru,tglKumpulBaru,tglBeriLawas,tglKumpulLawas,tglBeriAwal,tglKumpulAwal,pilihPH;
    /**
     * Assessment labels rebuilt by ambilph on each reply; index 0 is always the placeholder, so a
     * list index is one more than the position in the server's list.
     */
    ArrayList<String> dbtema = new ArrayList<>();
    /**
     * Set to the spinner of the edit dialog opened most recently; ambilph's asynchronous reply
     * fills whichever spinner this points to when it arrives.
     */
    Spinner spinnerPH;
    /**
     * Character budget shown in the task field hint as this value minus the current text length.
     */
    int jumlahhuruf = 250;

    /**
     * nosip is the signed-in teacher's id, compared against each row's nosip to hide the buttons
     * on other teachers' tasks. sourceData is assigned, not copied, so the list the fragment
     * clears and refills is the one this adapter counts and binds.
     */
    public CustomAdapterTugas(Context ctx, ArrayList<tugasDB> sourceData,tugasFragment tugasFragment,String nosip)
    {
        context = ctx;
        listData = sourceData;
        layoutInflater = LayoutInflater.from(context);
        this.tugasFragment = tugasFragment;
        this.nosip = nosip;
    }

    @Override
    public int getItemViewType(int posisi) //mengembalikan mode item sebagai tipe view
    {
        if(listData != null){
            final tugasDB object = listData.get(posisi);
            if(object != null){
                return object.getMode();
            }
        }
        notifyDataSetChanged();
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every view type inflates the same layout into a ViewHolder1; onBindViewHolder then hides
        // parts of it per row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tugas_input_recycle_custom, parent, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        final tugasDB data = listData.get(position);
        ViewHolder1 vh1 = (ViewHolder1) viewHolder;
        // Takes the last character of the class name, e.g. "7A1" gives "1". The owner check uses
        // the row's own nosip, not the class.
        String satuKelas = data.getKelas().substring(data.getKelas().length() - 1, data.getKelas().length());
        String nosipData = data.getNosip();
        // a recycled row may come with a card or the buttons hidden for an earlier item
        vh1.cvHead.setVisibility(View.VISIBLE);
        vh1.cvContent.setVisibility(View.VISIBLE);
        vh1.linButton.setVisibility(View.VISIBLE);

        // The class test runs before the mode tests, so a class ending in "1" is drawn like a
        // HEADER row (head card hidden, content filled) whatever its mode, even mode 2.
        if(satuKelas.equals("1"))
        {
            vh1.cvHead.setVisibility(View.GONE);
            vh1.txtHead.setText("KELAS " + data.getKelas());
            vh1.txtTglBeri.setText("Diberikan Tgl. " + data.getTglinput());
            vh1.txtTglKumpul.setText("Dilaksanakan Tgl. " + data.getTanggal());
            vh1.txtMapel.setText(data.getJenistugas().toUpperCase() + " PH " + data.getPh() + " - " + data.getMapel());
            vh1.txtisiTugas.setText(data.getIsitugas());
            vh1.txtAuthor.setText(data.getNosip() + " - " + data.getNamaPengajar());

            if(!nosipData.equals(nosip)) //tugas milik guru lain, tombol update dan hapus disembunyikan
            {
                vh1.linButton.setVisibility(View.GONE);
            }
        }

        else if(data.getMode() == tugasDB.HEADER)
        {
            vh1.cvHead.setVisibility(View.GONE);
            vh1.txtHead.setText("KELAS " + data.getKelas());
            vh1.txtTglBeri.setText("Diberikan Tgl. " + data.getTglinput());
            vh1.txtTglKumpul.setText("Dilaksanakan Tgl. " + data.getTanggal());
            vh1.txtMapel.setText(data.getJenistugas().toUpperCase() + " PH " + data.getPh() + " - " + data.getMapel());
            vh1.txtisiTugas.setText(data.getIsitugas());
            vh1.txtAuthor.setText(data.getNosip() + " - " + data.getNamaPengajar());

            if(!nosipData.equals(nosip)) //tugas milik guru lain, tombol update dan hapus disembunyikan
            {
                vh1.linButton.setVisibility(View.GONE);
            }
        }

        else if(data.getMode() == 2) //Delimeter
        {
            // Separator row: only the head card shows, and it carries the raw class text without
            // the "KELAS " prefix.
            vh1.cvContent.setVisibility(View.GONE);
            vh1.txtHead.setText(data.getKelas());

            if(!nosipData.equals(nosip)) //tugas milik guru lain, tombol update dan hapus disembunyikan
            {
                vh1.linButton.setVisibility(View.GONE);
            }
        }

        else
        {
            // Any other mode keeps both cards visible, so the head card sits above the content
            // with the class name.
            vh1.txtHead.setText("KELAS " + data.getKelas());
            vh1.txtTglBeri.setText("Diberikan Tgl. " + data.getTglinput());
            vh1.txtTglKumpul.setText("Dilaksanakan Tgl. " + data.getTanggal());
            vh1.txtMapel.setText(data.getJenistugas().toUpperCase() + " PH " + data.getPh() + " - " + data.getMapel());
            vh1.txtisiTugas.setText(data.getIsitugas());
            vh1.txtAuthor.setText(data.getNosip() + " - " + data.getNamaPengajar());

            if(!nosipData.equals(nosip)) //tugas milik guru lain, tombol update dan hapus disembunyikan
            {
                vh1.linButton.setVisibility(View.GONE);
            }
        }

        // The bind-time position is captured here; both dialogs look the item up again in listData
        // by that index when the button is tapped.
        vh1.btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyClickHapus(position);
            }
        });

        vh1.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The competency code is passed so the edit dialog can request the assessment list
                // for it.
                MyClickEdit(position,data.getKodekomp());
            }
        });
    }

    /**
     * Asks for confirmation first; the request fields are built inside the Ya handler, so tapping
     * Tidak sends nothing.
     */
    public void MyClickHapus(final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final tugasDB data = listData.get(position);
        final SharedPreferences sharedpreferences = context.getSharedPreferences("LoginSession", Context.MODE_PRIVATE);

        builder.setTitle("HAPUS TUGAS")
                .setMessage("Yakin menghapus tugas ini ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Year and semester come from the login session when Ya is tapped and are
                        // joined with a single space.
                        String tahunAjaran = sharedpreferences.getString("tahunAjaran", ""); //tahun ajaran
                        String semester = sharedpreferences.getString("semester", ""); //semester
                        String tahunajaranlengkap = tahunAjaran + " " + semester; //gabung antara tahun ajaran dan semester

                        tglBeriAwal = data.getTglinput();
                        tglKumpulAwal = data.getTanggal();

                        // Stored dates are split on "/" as day, month and year. A month starting
                        // with "0" keeps only its last digit, and the month is then put first, so
                        // "05/03/2018" becomes "3/05/2018". The day keeps its leading zero.
                        String[] tglberisplit = tglBeriAwal.split("/");
                        String[] tglkumpulsplit = tglKumpulAwal.split("/");
                        String tglberibulan = String.valueOf(tglberisplit[1].trim().charAt(0));
                        String tglkumpulbulan = String.valueOf(tglkumpulsplit[1].trim().charAt(0));
                        String bulanberi = "";
                        String bulankumpul = "";

                        // Digits are stripped only in these three pairs of first digits. The else
                        // branch covers every other pair, including two months starting with "1",
                        // and keeps both months as written.
                        if(tglberibulan.equals("0") && tglkumpulbulan.equals("0"))
                        {
                            bulanberi = tglberisplit[1].trim().substring(tglberisplit[1].trim().length()-1, tglberisplit[1].trim().length());
                            bulankumpul = tglkumpulsplit[1].trim().substring(tglkumpulsplit[1].trim().length()-1, tglkumpulsplit[1].trim().length());
                        }

                        else if(tglberibulan.equals("1") && tglkumpulbulan.equals("0"))
                        {
                            bulanberi = tglberisplit[1].trim();
                            bulankumpul = tglkumpulsplit[1].trim().substring(tglkumpulsplit[1].trim().length()-1, tglkumpulsplit[1].trim().length());
                        }

                        else if(tglberibulan.equals("0") && tglkumpulbulan.equals("1"))
                        {
                            bulanberi = tglberisplit[1].trim().substring(tglberisplit[1].trim().length()-1, tglberisplit[1].trim().length());
                            bulankumpul = tglkumpulsplit[1].trim();
                        }

                        else
                        {
                            bulanberi = tglberisplit[1].trim();
                            bulankumpul = tglkumpulsplit[1].trim();
                        }
                        tglBeriBaru = bulanberi + "/" + tglberisplit[0].trim() + "/" + tglberisplit[2].trim(); //untuk tgl berikan tugas
                        tglKumpulBaru = bulankumpul + "/" + tglkumpulsplit[0].trim() + "/" + tglkumpulsplit[2].trim(); //untuk tgl deadline pengumpulan tugas

                        // A class ending in "1" is sent without that last character, so "7A1" goes
                        // as "7A"; any other class goes unchanged.
                        String satuKelas = data.getKelas().substring(data.getKelas().length() - 1, data.getKelas().length());
                        String kelasPilihSatu = data.getKelas().substring(0, data.getKelas().length() - 1);

                        // Only the types "uk" and "non uk" send a request; any other type just
                        // closes the dialog. A non-uk task sends "-" as the competency code
                        // instead of the item's own.
                        if(data.getJenistugas().equals("uk"))
                        {
                            if (satuKelas.equals("1"))
                            {
                                hapustugas(data.getNosip(), kelasPilihSatu, tahunajaranlengkap, data.getJenistugas(),
                                        data.getMapel(), data.getUrut(), data.getKodekomp(), data.getPh(), tglBeriBaru, tglKumpulBaru);
                            } else
                            {
                                hapustugas(data.getNosip(), data.getKelas(), tahunajaranlengkap, data.getJenistugas(),
                                        data.getMapel(), data.getUrut(), data.getKodekomp(), data.getPh(), tglBeriBaru, tglKumpulBaru);
                            }
                        }

                        else if(data.getJenistugas().equals("non uk"))
                        {
                            if (satuKelas.equals("1"))
                            {
                                hapustugas(data.getNosip(), kelasPilihSatu, tahunajaranlengkap, data.getJenistugas(),
                                        data.getMapel(), data.getUrut(),"-", data.getPh(),tglBeriBaru, tglKumpulBaru); //untuk kdkmp diberi nilai "-"
                            } else
                            {
                                hapustugas(data.getNosip(), data.getKelas(), tahunajaranlengkap, data.getJenistugas(),
                                        data.getMapel(), data.getUrut(), "-", data.getPh(),tglBeriBaru, tglKumpulBaru); //untuk kdkmp diberi nilai"-"
                            }
                        }

                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Builds the edit dialog pre-filled from the item: both dates shown as day-month-year, the
     * assessment spinner, and the task text with a live remaining-character hint. Ya sends the new
     * values together with the values captured when the dialog opened (tglBeriLawas,
     * tglKumpulLawas and the item's ph).
     */
    public void MyClickEdit(final int position, final String kodekomp)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogEdit = layoutInflater.inflate(R.layout.tugas_daftar_edit_dialog, null);
        final tugasDB data = listData.get(position);
        final SharedPreferences sharedpreferences = context.getSharedPreferences("LoginSession", Context.MODE_PRIVATE);

        spinnerPH = (Spinner)dialogEdit.findViewById(R.id.spinnerPH);
        EditText editTugas = (EditText)dialogEdit.findViewById(R.id.input_tugas);
        final TextInputLayout editTugasLayout = (TextInputLayout)dialogEdit.findViewById(R.id.editTugas);
        final TextView txtBeri = (TextView)dialogEdit.findViewById(R.id.tglInput);
        final TextView txtKumpul = (TextView)dialogEdit.findViewById(R.id.tglKumpul);
        final TextView clrBtn = (TextView)dialogEdit.findViewById(R.id.cross_clear); //untuk yang clear out layout
        final LinearLayout lin_focus = (LinearLayout)dialogEdit.findViewById(R.id.lin_focus); //untuk focus layout (tampil lebih dulu)

        String tahunAjaran = sharedpreferences.getString("tahunAjaran", ""); //tahun ajaran
        String semester = sharedpreferences.getString("semester", ""); //semester
        String tahunajaranlengkap = tahunAjaran + " " + semester; //gabung antara tahun ajaran dan semester

        // Same month conversion as in the delete dialog, done once when the dialog opens.
        tglBeriAwal = data.getTglinput();
        tglKumpulAwal = data.getTanggal();
        String[] tglberisplit = tglBeriAwal.split("/");
        String[] tglkumpulsplit = tglKumpulAwal.split("/");

        String tglberibulan = String.valueOf(tglberisplit[1].trim().charAt(0));
        String tglkumpulbulan = String.valueOf(tglkumpulsplit[1].trim().charAt(0));
        String bulanberi = "";
        String bulankumpul = "";

        if(tglberibulan.equals("0") && tglkumpulbulan.equals("0"))
        {
            bulanberi = tglberisplit[1].trim().substring(tglberisplit[1].trim().length()-1, tglberisplit[1].trim().length());
            bulankumpul = tglkumpulsplit[1].trim().substring(tglkumpulsplit[1].trim().length()-1, tglkumpulsplit[1].trim().length());
        }

        else if(tglberibulan.equals("1") && tglkumpulbulan.equals("0"))
        {
            bulanberi = tglberisplit[1].trim();
            bulankumpul = tglkumpulsplit[1].trim().substring(tglkumpulsplit[1].trim().length()-1, tglkumpulsplit[1].trim().length());
        }

        else if(tglberibulan.equals("0") && tglkumpulbulan.equals("1"))
        {
            bulanberi = tglberisplit[1].trim().substring(tglberisplit[1].trim().length()-1, tglberisplit[1].trim().length());
            bulankumpul = tglkumpulsplit[1].trim();
        }

        else
        {
            bulanberi = tglberisplit[1].trim();
            bulankumpul = tglkumpulsplit[1].trim();
        }

        // Display form is day-month-year with the month already stripped, e.g. "05/03/2018" shows
        // as "05-3-2018"; the date pickers parse this text back.
        String tglBeriTemp = tglberisplit[0].trim() + "-" + bulanberi + "-" + tglberisplit[2].trim(); //untuk tgl berikan tugas
        String tglKumpulTemp = tglkumpulsplit[0].trim() + "-" + bulankumpul + "-" + tglkumpulsplit[2].trim(); //untuk tgl deadline pengumpulan tugas
        // Baru and Lawas start equal. Only the pickers change Baru, so an untouched date is sent
        // with the same value in both the new and old slots.
        tglBeriBaru = bulanberi + "/" + tglberisplit[0].trim() + "/" + tglberisplit[2].trim(); //untuk tgl berikan tugas
        tglKumpulBaru = bulankumpul + "/" + tglkumpulsplit[0].trim() + "/" + tglkumpulsplit[2].trim(); //untuk tgl deadline pengumpulan tugas

        tglBeriLawas = bulanberi + "/" + tglberisplit[0].trim() + "/" + tglberisplit[2].trim(); //untuk tgl berikan tugas
        tglKumpulLawas = bulankumpul + "/" + tglkumpulsplit[0].trim() + "/" + tglkumpulsplit[2].trim(); //untuk tgl deadline pengumpulan tugas

        txtBeri.setText(tglBeriTemp);
        txtKumpul.setText(tglKumpulTemp);

        txtBeri.setOnClickListener(// Start Listner klik tglInput
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Reads the field's current text, so a second click opens on the date
                        // picked last. DatePickerDialog months are zero-based, hence bulan - 1
                        // here and monthOfYear + 1 in the callback.
                        String date[] = txtBeri.getText().toString().split("-"); //untuk memecah tgl hari, bulan dan tahun

                        int tahun = Integer.valueOf(date[2].trim());
                        int bulan = Integer.valueOf(date[1].trim());
                        int hari = Integer.valueOf(date[0].trim());

                        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Picking 7 April 2018 gives monthOfYear 3, so the server string
                                // is "4/7/2018" and the screen shows "7-4-2018"; neither form pads
                                // with zeros.
                                StringBuilder dateBaru = new StringBuilder().append(monthOfYear + 1)
                                        .append("/").append(dayOfMonth).append("/").append(year); //untuk date yang dikirim ke server

                                StringBuilder dateTemp = new StringBuilder().append(dayOfMonth)
                                        .append("-").append(monthOfYear + 1).append("-").append(year); //untuk date yang akan digunakan di layar android

                                tglBeriBaru = String.valueOf(dateBaru);
                                txtBeri.setText(dateTemp);
                            }
                        }, tahun, bulan - 1, hari); // Setelah ambil time, dia menampilkan onDateSet dan mengisi di textViewnya
                        datePicker.show();

                    }
                }); // EndListner klik textView Text "tglInput"

        txtKumpul.setOnClickListener(// Start Listner klik txtKumpul
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Same flow as the give-date picker above, except that the result goes to
                        // tglKumpulBaru and txtKumpul.
                        String date[] = txtKumpul.getText().toString().split("-"); //untuk memecah tgl hari, bulan dan tahun

                        int tahun = Integer.valueOf(date[2].trim());
                        int bulan = Integer.valueOf(date[1].trim());
                        int hari = Integer.valueOf(date[0].trim());

                        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                StringBuilder dateBaru = new StringBuilder().append(monthOfYear + 1)
                                        .append("/").append(dayOfMonth).append("/").append(year); //untuk date yang dikirim ke server

                                StringBuilder dateTemp = new StringBuilder().append(dayOfMonth)
                                        .append("-").append(monthOfYear + 1).append("-").append(year); //untuk date yang akan digunakan di layar android

                                tglKumpulBaru = String.valueOf(dateBaru);
                                txtKumpul.setText(dateTemp);
                            }
                        }, tahun, bulan - 1, hari); // Setelah ambil time, dia menampilkan onDateSet dan mengisi di textViewnya
                        datePicker.show();

                    }
                }); // EndListner klik textView Text "txtKumpul"

        // A non-uk task gets one fixed label. A uk task shows the placeholder until ambilph's
        // reply arrives. That reply comes asynchronously, after the setAdapter call below, and
        // replaces the adapter.
        String arrayph[];
        if (data.getJenistugas().equals("non uk"))
        {
            arrayph = new String[]{"--NON UK--"};
        } else
        {
            arrayph = new String[]{"--PILIH PENILAIAN HARIAN--"};
            ambilph(kodekomp,data.getPh());
        }

        // pilihPH starts at the item's current ph. Saving without touching the spinner, or leaving
        // it on index 0, resends the old value.
        pilihPH = data.getPh();
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(context, R.layout.tugas_spinner_item, arrayph);
        spinnerPH.setAdapter(adapter4);
        spinnerPH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Index 0 is the placeholder or the non-uk label, and it leaves pilihPH as it is.
                if (position == 0) {
                    String itemAtPosition = (String) parent.getItemAtPosition(position);

                } else {
                    String pilihspinnerPH = (String) parent.getItemAtPosition(position); //pilih penilaian harian
                    // Keeps the text after the last space, so "PENILAIAN HARIAN 3" gives "3".
                    pilihPH = pilihspinnerPH.substring(pilihspinnerPH.lastIndexOf(' ') + 1); //kata terakhir sebagai nilai PH
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        editTugas.setText(data.getIsitugas());
        // The hint is the budget minus the current length, e.g. a 40-character task shows "Sisa
        // 210 karakter". onTextChanged below keeps it current.
        editTugasLayout.setHint("Tugas (Sisa " + String.valueOf(jumlahhuruf - editTugas.getText().length()) + " karakter)");

        editTugas.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s)
            {
                // The clear button shows while there is text. It fades in only when the length is
                // exactly 1, so further typing doesn't replay the animation.
                if (s.length() != 0) {
                    clrBtn.setVisibility(View.VISIBLE);

                    if(s.length() == 1) //animasi hanya saat karakter pertama
                    {
                        YoYo.with(Techniques.FadeInUp).duration(600).playOn(dialogEdit.findViewById(R.id.cross_clear));
                    }
                } else {
                    clrBtn.setVisibility(View.GONE);
                    YoYo.with(Techniques.FadeOutDown).duration(600).playOn(dialogEdit.findViewById(R.id.cross_clear));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editTugasLayout.setHint("Tugas " + "(Sisa " + String.valueOf(jumlahhuruf - s.length()) + " karakter)");
            }
        });

        // Setting empty text also triggers afterTextChanged with length 0, which hides the button
        // and plays the fade-out. Focus then moves to lin_focus, away from the field.
        clrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clrBtn.setVisibility(View.GONE);
                editTugas.setText("");
                lin_focus.requestFocus();
            }
        });

        // Class stripping as in the delete dialog, computed once when the dialog opens and
        // captured by the Ya handler.
        String satuKelas = data.getKelas().substring(data.getKelas().length() - 1, data.getKelas().length());
        String kelasPilihSatu = data.getKelas().substring(0, data.getKelas().length() - 1);
        builder.setTitle("EDIT TUGAS")
                .setView(dialogEdit)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The Ya handler reads the text box and the shared tglBeriBaru,
                        // tglKumpulBaru and pilihPH as they are at tap time. The competency code
                        // is always the item's own here, while delete sends "-" for non-uk.
                        if (satuKelas.equals("1"))
                        {
                            edittugas(data.getNosip(), kelasPilihSatu, tahunajaranlengkap, editTugas.getText().toString(),
                                    tglBeriBaru, tglKumpulBaru, data.getJenistugas(), data.getMapel(), data.getUrut(), data.getKodekomp(),
                                    pilihPH, data.getPh(), tglBeriLawas, tglKumpulLawas);
                        } else
                        {
                            edittugas(data.getNosip(), data.getKelas(), tahunajaranlengkap, editTugas.getText().toString(),
                                    tglBeriBaru, tglKumpulBaru, data.getJenistugas(), data.getMapel(), data.getUrut(), data.getKodekomp(),
                                    pilihPH, data.getPh(), tglBeriLawas, tglKumpulLawas);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Posts command "16" with the competency code. It expects an "ambilph" array whose first
     * object holds a comma-separated "tema" string, and fills spinnerPH from it.
     */
    private void ambilph(String kodekomp, final String ph) {

        SharedPreferences sharedpreferences = context.getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        final String ipApp = sharedpreferences.getString("IP", "");
        final String urlOUt= "http://"+ ipApp + "/android/testproceduresiguri.php";

        AndroidNetworking.post(urlOUt)
                .addBodyParameter("perintah", "16")
                .addBodyParameter("kodekomp", kodekomp)
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        try {
                            // dbtema is cleared first so labels from an earlier reply don't stack
                            // up.
                            dbtema.clear();
                            int phTerpilih = 0;
                            JSONObject jObj = new JSONObject(response.toString());
                            //Getting the response
                            JSONArray ambiltema = jObj.getJSONArray("ambilph");
                            JSONObject obj = ambiltema.getJSONObject(0); //baris
                            dbtema.add("--PILIH PENILAIAN HARIAN--");
                            // Each value becomes "PENILAIAN HARIAN " plus the trimmed value, and
                            // phTerpilih is i+1 because index 0 is the placeholder. E.g. tema "1,
                            // 2, 3" with ph "2" gives labels at indexes 1 to 3 and selects index
                            // 2. With no match, the placeholder stays selected.
                            String [] s = obj.getString("tema").toString().split(",");
                            for (int i = 0; i < s.length; i++) {
                                System.out.println("s["+i+"] = "+s[i].trim());
                                dbtema.add("PENILAIAN HARIAN "+s[i].trim());
                                if(ph.equalsIgnoreCase(s[i].trim()))
                                {
                                    phTerpilih = i+1;
                                }
                            }
                            // Replaces the placeholder adapter. The item-selected listener set in
                            // MyClickEdit belongs to the spinner, not the adapter, so the
                            // selection below also updates pilihPH through it.
                            spinnerPH.setAdapter(new ArrayAdapter<String>(context, R.layout.tugas_spinner_item, dbtema));
                            spinnerPH.setSelection(phTerpilih);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        Toast.makeText(context, "Gagal tgl deadline, coba refresh ulang" ,Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Posts command "17" with the new values (tugas, tglberibaru, tglkumpulbaru, phbaru) and the
     * values from before the edit (phlama, tglberilama, tglkumpullama). The progress dialog stays
     * up until one of the outcomes below dismisses it.
     */
    private void edittugas(String nosip, String kelas, String tahunajaran, String isitugas, String tglberitugas,
                           String tglpengumpulan, String tipetugas, String mapel, String urut, String kdkomp, String ph, String phlama, String tglberilama, String tglkumpullama)
    {
        final Dialog loadingDialog = ProgressDialog.show(context,"Mohon ditunggu", "Input Edit Tugas");
        SharedPreferences sharedpreferences = context.getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        final String ipApp = sharedpreferences.getString("IP", "");
        final String urlOUt= "http://"+ ipApp + "/android/testproceduresiguri.php";
        AndroidNetworking.post(urlOUt)
                .addBodyParameter("perintah", "17")
                .addBodyParameter("nosip", nosip)
                .addBodyParameter("kelas", kelas)
                .addBodyParameter("thnajarannsemester", tahunajaran)
                .addBodyParameter("tugas", isitugas)
                .addBodyParameter("tglberibaru", tglberitugas)
                .addBodyParameter("tglkumpulbaru", tglpengumpulan)
                .addBodyParameter("tipetugas", tipetugas)
                .addBodyParameter("kdmapel", mapel)
                .addBodyParameter("urut", urut)
                .addBodyParameter("kodekomp", kdkomp)
                .addBodyParameter("phbaru", ph)
                .addBodyParameter("phlama", phlama)
                .addBodyParameter("tglberilama", tglberilama)
                .addBodyParameter("tglkumpullama", tglkumpullama)
                .setTag("Edit Tugas")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        try {
                            JSONObject jObj = new JSONObject(response.toString());
                            JSONArray jsonmulai = jObj.getJSONArray("edittugas");
                            JSONObject obj = jsonmulai.getJSONObject(0); //baris
                            String isiedit = obj.getString("hasil").toString();
                            // Success is the exact text "Data berhasil disimpan" in
                            // edittugas[0].hasil; anything else counts as failure. On success, a
                            // one-second delay on the main looper runs before the fragment list is
                            // cleared and reloaded for the same class and nosip, and the progress
                            // dialog stays up until then.
                            if(isiedit.equals("Data berhasil disimpan")) {
                                Handler someHandler = new Handler(context.getMainLooper());
                                someHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tugasFragment.results.clear();
                                        tugasFragment.viewtugas(kelas, nosip);
                                        Toast.makeText(context, "Edit Tugas Berhasil", Toast.LENGTH_LONG).show();
                                        loadingDialog.dismiss();
                                    }
                                }, 1000);
                            }
                            else {
                                Toast.makeText(context, "Edit Tugas Gagal",Toast.LENGTH_LONG).show();
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Edit Tugas Gagal",Toast.LENGTH_LONG).show();
                            loadingDialog.dismiss();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        Toast.makeText(context, "Gagal edit tugas, coba input ulang" ,Toast.LENGTH_LONG).show();
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Posts command "18", identifying the task by teacher, class, year and semester, type,
     * subject, urut, competency code, ph and both dates in month/day/year form.
     */
    private void hapustugas(String nosip, String kelas, String tahunajaran, String tipetugas, String mapel,
                               String urut, String kdkomp, String ph, String tglberi, String tglkumpul)
    {
        final Dialog loadingDialog = ProgressDialog.show(context,"Mohon ditunggu", "Hapus Tugas");
        SharedPreferences sharedpreferences = context.getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        final String ipApp = sharedpreferences.getString("IP", "");
        final String urlOUt= "http://"+ ipApp + "/android/testproceduresiguri.php";
        AndroidNetworking.post(urlOUt)
                .addBodyParameter("perintah", "18")
                .addBodyParameter("nosip", nosip)
                .addBodyParameter("kelas", kelas)
                .addBodyParameter("thnajarannsemester", tahunajaran)
                .addBodyParameter("tipetugas", tipetugas)
                .addBodyParameter("mapel", mapel)
                .addBodyParameter("urut", urut)
                .addBodyParameter("kdkomp", kdkomp)
                .addBodyParameter("ph", ph)
                .addBodyParameter("tglberi", tglberi)
                .addBodyParameter("tglkumpul", tglkumpul)
                .setTag("Hapus Tugas")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());
                        try {
                            JSONObject jObj = new JSONObject(response.toString());
                            JSONArray jsonmulai = jObj.getJSONArray("hapustugas");
                            JSONObject obj = jsonmulai.getJSONObject(0); //baris
                            String isiedit = obj.getString("computed").toString();
                            // Success is the exact text "hapus sukses" in hapustugas[0].computed.
                            // Then, as in edittugas, the list is cleared and reloaded after one
                            // second before the progress dialog closes.
                            if(isiedit.equals("hapus sukses"))
                            {
                                Handler someHandler = new Handler(context.getMainLooper());
                                someHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        tugasFragment.results.clear();
                                        tugasFragment.viewtugas(kelas,nosip);
                                        Toast.makeText(context, "Hapus Tugas Berhasil", Toast.LENGTH_LONG).show();
                                        loadingDialog.dismiss();
                                    }
                                }, 1000);
                            }
                            else {
                                Toast.makeText(context, "Hapus Tugas Gagal",Toast.LENGTH_LONG).show();
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Hapus Tugas Gagal",Toast.LENGTH_LONG).show();
                            loadingDialog.dismiss();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        Log.d("RESPONSE ERROR", "Error: " + error.getMessage());
                        Toast.makeText(context, "Gagal hapus tugas, mohon coba hapus ulang." ,Toast.LENGTH_LONG).show();
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Counts every entry, headers and separator rows included, since all of them are bound as
        // rows.
        return listData.size();
    }

    /**
     * Looks up the row views once per inflated layout, so binding only sets text, visibility and
     * click listeners.
     */
    public static class ViewHolder1 extends RecyclerView.ViewHolder
    {
        public JustifiedTextView txtMapel,txtisiTugas;
        public TextView txtTipe, txtPH, txtNosip,txtTglBeri,txtTglKumpul,txtHead,txtAuthor;
        public CardView cvHead,cvContent;
        public Button btnHapus,btnEdit;
        public LinearLayout linButton;

        public ViewHolder1(View v)
        {
            super(v);
            txtTglBeri = (TextView)itemView.findViewById(R.id.txtBeri);
            txtTglKumpul = (TextView)itemView.findViewById(R.id.txtKumpul);
            txtMapel = (JustifiedTextView)itemView.findViewById(R.id.txtMapelLengkap);
            txtisiTugas = (JustifiedTextView)itemView.findViewById(R.id.txtTugas);
            txtHead = (TextView)itemView.findViewById(R.id.txtHead);
            cvHead = (CardView)itemView.findViewById(R.id.cvHead);
            cvContent = (CardView)itemView.findViewById(R.id.cvContent);
            btnHapus = (Button)itemView.findViewById(R.id.hapusBtn);
            btnEdit =(Button)itemView.findViewById(R.id.editBtn);
            linButton = (LinearLayout)itemView.findViewById(R.id.linButton);
            txtAuthor = (TextView)itemView.findViewById(R.id.txtAuthor);
        }

    }
}
