/*
 * Lets the user pick a student from a spinner and edit that student's note, then returns the
 * chosen index and the note text to the caller. Everything it shows comes from intent extras: a
 * student count, per-index name, number and note keys, the preselected index and its note.
 */
package com.zennotia.siam.sigurih.presensi_siswa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.data_model.DBPresensi;

import java.util.ArrayList;

public class keteranganActivity extends AppCompatActivity {
    EditText editKet;
    Spinner spinnerSiswa;
    Button simpanBtn;
    ArrayList<DBPresensi> presendata;
    ArrayList<String> dbketerangan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keterangan);

        editKet = (EditText)findViewById(R.id.edit_keterangan);
        spinnerSiswa = (Spinner)findViewById(R.id.pilihSiswa);
        simpanBtn = (Button)findViewById(R.id.simpanBtn);


        // Missing int extras default to 0, so with no count the spinner is empty and index 0 is
        // requested.
        Intent i = getIntent();
        final int jumlahSiswa=i.getIntExtra("banyakSiswa",0);
        int siswaDipilih=i.getIntExtra("yangDipilih",0);
        String keterangan = i.getStringExtra("keterangan");


        dbketerangan = new ArrayList<>();

        // Keys carry the index as a suffix: index 0 reads "namaanakKe-0" and "nosisanakKe-0" and
        // becomes the label "name (number)".
        for (int j= 0;j < jumlahSiswa;j++) {

            String nama = i.getStringExtra("namaanakKe-" + j);
            String nosis = i.getStringExtra("nosisanakKe-" + j);
            dbketerangan.add(nama+" ("+ nosis + ")");
        }

        spinnerSiswa.setAdapter(new ArrayAdapter(keteranganActivity.this, android.R.layout.simple_spinner_dropdown_item, dbketerangan));


        // Preselects the caller's student and shows the note passed in for it.
        spinnerSiswa.setSelection(siswaDipilih);
        editKet.setText(keterangan);

        spinnerSiswa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // A selection loads the note stored under "ketanakKe-" plus its position,
                // replacing any unsaved text. A missing key gives null, which setText shows as
                // empty.
                String keteranganSiswa = getIntent().getStringExtra("ketanakKe-"+position);
                editKet.setText(keteranganSiswa);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        simpanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int j= 0;j < jumlahSiswa;j++) {
                    DBPresensi data = new DBPresensi();
                    data.setKeterangan(editKet.getText().toString());
                }
                CustomActivityPresensi adapter = new CustomActivityPresensi();
                adapter.setDataSet(presendata);
                // the edited note goes back to the caller, for the student chosen in the spinner
                setResult(RESULT_OK, new Intent().putExtra("yangDipilih", spinnerSiswa.getSelectedItemPosition())
                        .putExtra("keterangan", editKet.getText().toString()));
                // The result is set before finish so the caller receives RESULT_OK with both
                // extras.
                finish();
            }
        });


    }


}
