/*
 * Stores salary slip records in one local SQLite table, with every field held as text. The nested
 * helper creates the "siruriDb" database and its table on first open, and drops and rebuilds the
 * table when the version changes. The outer class opens that database on each call to insert a
 * row, read all rows into data_slip objects, or delete rows by nip. Insert, query and schema all
 * name columns through the helper's constants, which keeps the three in step.
 */
package com.zennotia.siam.sigurih.slip_gaji;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennotia.siam.sigurih.data_model.data_slip;

import java.util.ArrayList;

public class slip_db {
    /**
     * Opened per call through getWritableDatabase; the helper manages the single database
     * connection.
     */
    myDbHelper myhelper;
    /**
     * Holds the list returned by the last getData call and stays empty until then.
     */
    ArrayList<data_slip> dataslip = new ArrayList<>();
    public slip_db(Context context) {
        myhelper = new myDbHelper(context);
    }

    /**
     * Maps each argument to the column for the same field and inserts one row. It returns the new
     * row id from SQLiteDatabase.insert, or -1 if the insert fails. The table has no key, so two
     * calls for the same nip and month store two rows.
     */
    public long insertData(String nip, String bulan, String tahun, String nama, String statusTT, String jabatan,
                           String statuspegawai, String tunjPokok, String tunjfungsionalitas, String tunjJabatan,
                           String tunjAktifitas, String tunjLain, String tunjPrestasi, String tunjAbsensiTanpaDokter,
                           String tunjAnak, String tunjPendAnak, String tunjDisiplin, String pph21,
                           String gator, String gaber, String potongan, String tunjBerkala, String tunjAbsensiDokter,
                           String tunjTransport,String takeHome, String expired  ){
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // ContentValues are keyed by column name, so the order of these puts need not match the
        // column order in CREATE_TABLE.
        contentValues.put(myDbHelper.nip, nip);
        contentValues.put(myDbHelper.bulan, bulan);
        contentValues.put(myDbHelper.tahun, tahun);
        contentValues.put(myDbHelper.nama, nama);
        contentValues.put(myDbHelper.statusTT, statusTT);
        contentValues.put(myDbHelper.jabatan, jabatan);
        contentValues.put(myDbHelper.statuspegawai, statuspegawai);
        contentValues.put(myDbHelper.tunjPokok, tunjPokok);
        contentValues.put(myDbHelper.tunjFungsionalitas, tunjfungsionalitas);
        contentValues.put(myDbHelper.tunjJabatan, tunjJabatan);
        contentValues.put(myDbHelper.tunjAktifitas, tunjAktifitas);
        contentValues.put(myDbHelper.tunjLain, tunjLain);
        contentValues.put(myDbHelper.tunjPrestasi, tunjPrestasi);
        // The constant's name differs from its value; the column written is
        // "tunjAbsensiTanpaDokter".
        contentValues.put(myDbHelper.tunjAbensiTanpaDokter, tunjAbsensiTanpaDokter);
        contentValues.put(myDbHelper.tunjAnak, tunjAnak);
        contentValues.put(myDbHelper.tunjPendAnak, tunjPendAnak);
        contentValues.put(myDbHelper.tunjDisiplin, tunjDisiplin);
        contentValues.put(myDbHelper.pph21, pph21);
        contentValues.put(myDbHelper.gator, gator);
        contentValues.put(myDbHelper.gaber, gaber);
        contentValues.put(myDbHelper.potongan, potongan);
        contentValues.put(myDbHelper.tunjBerkala, tunjBerkala);
        contentValues.put(myDbHelper.tunjAbsensiDokter, tunjAbsensiDokter);
        contentValues.put(myDbHelper.tunjTransport, tunjTransport);
        contentValues.put(myDbHelper.TakeHome, takeHome);
        contentValues.put(myDbHelper.expired, expired);

        long id = dbb.insert(myDbHelper.TABLE_NAME,null,contentValues);
        return id;
    }

    /**
     * Reads every row with no filter and no sort order, so rows come back in whatever order SQLite
     * returns them. An empty table gives an empty list.
     */
    public ArrayList<data_slip> getData(){
        ArrayList<data_slip> results = new ArrayList<>();
        // The first open of the database on a device triggers the helper's onCreate, which builds
        // the table before the query runs.
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.nip, myDbHelper.bulan,myDbHelper.tahun,myDbHelper.nama,
                myDbHelper.statusTT,myDbHelper.jabatan,myDbHelper.statuspegawai, myDbHelper.tunjPokok,
                myDbHelper.tunjFungsionalitas, myDbHelper.tunjJabatan, myDbHelper.tunjAktifitas,
                myDbHelper.tunjLain, myDbHelper.tunjPrestasi,myDbHelper.tunjAbensiTanpaDokter,
                myDbHelper.tunjAnak, myDbHelper.tunjPendAnak, myDbHelper.tunjDisiplin, myDbHelper.pph21,
                myDbHelper.gator, myDbHelper.gaber, myDbHelper.potongan, myDbHelper.tunjBerkala,
                myDbHelper.tunjAbsensiDokter, myDbHelper.tunjTransport, myDbHelper.TakeHome,myDbHelper.expired};
        // The projection lists all 26 columns, so each getColumnIndex call below finds its column.
        Cursor cursor = db.query(myDbHelper.TABLE_NAME, columns, null, null, null, null, null);
        // The cursor starts before the first row, so moveToNext visits each row once and returns
        // false after the last.
        while (cursor.moveToNext()) {
            data_slip dataslip = new data_slip();
            dataslip.setNip(cursor.getString(cursor.getColumnIndex(myDbHelper.nip)));
            dataslip.setBulan(cursor.getString(cursor.getColumnIndex(myDbHelper.bulan)));
            dataslip.setTahun(cursor.getString(cursor.getColumnIndex(myDbHelper.tahun)));
            dataslip.setNama(cursor.getString(cursor.getColumnIndex(myDbHelper.nama)));
            dataslip.setStatusTT(cursor.getString(cursor.getColumnIndex(myDbHelper.statusTT)));
            dataslip.setJabatan(cursor.getString(cursor.getColumnIndex(myDbHelper.jabatan)));
            dataslip.setStatuspegawai(cursor.getString(cursor.getColumnIndex(myDbHelper.statuspegawai)));
            dataslip.setTunjPokok(cursor.getString(cursor.getColumnIndex(myDbHelper.tunjPokok)));
            dataslip.setTunjFungsionalitas(cursor.getString(cursor.getColumnIndex(myDbHelper.tunjFungsionalitas)));
            dataslip.setTunjJabatan(cursor.getString(cursor.getColumnIndex(myDbHelper.tunjJabatan)));
            dataslip.setTunjAktifitas(cursor.getString(cursor.getColumnIndex(myDbHelper.tunjAktifitas)));
            dataslip.setTunjLain(cursor.getString(cursor.getColumnIndex(myDbHelper.tunjLain)));
            dataslip.setTunjPrestasi(cursor.getString(cursor.getColumnIndex(myDbHelper.tunjPrestasi)));
            dataslip.setTunjAbensiTanpaDokter(cursor.getString(cursor.getColumnIndex(myDbHelper.tunjAbensiTanpaDokter)));
            dataslip.setTunjAnak(cursor.getString(cursor.getColumnIndex(myDbHelper.tunjAnak)));
            dataslip.setTunjPendAnak(cursor.getString(cursor.getColumnIndex(myDbHelper.tunjPendAnak)));
            dataslip.setTunjDisiplin(cursor.getString(cursor.getColumnIndex(myDbHelper.tunjDisiplin)));
            dataslip.setPph21(cursor.getString(cursor.getColumnIndex(myDbHelper.pph21)));
            dataslip.setGator(cursor.getString(cursor.getColumnIndex(myDbHelper.gator)));
            dataslip.setGaber(cursor.getString(cursor.getColumnIndex(myDbHelper.gaber)));
            dataslip.setPotongan(cursor.getString(cursor.getColumnIndex(myDbHelper.potongan)));
            dataslip.setTunjBerkala(cursor.getString(cursor.getColumnIndex(myDbHelper.tunjBerkala)));
            dataslip.setTunjAbsensiDokter(cursor.getString(cursor.getColumnIndex(myDbHelper.tunjAbsensiDokter)));
            dataslip.setTunjTransport(cursor.getString(cursor.getColumnIndex(myDbHelper.tunjTransport)));
            dataslip.setTakeHome(cursor.getString(cursor.getColumnIndex(myDbHelper.TakeHome)));
            dataslip.setExpired(cursor.getString(cursor.getColumnIndex(myDbHelper.expired)));
            results.add(dataslip);
        }
        // Closing the cursor releases its window; the returned objects hold copies of the strings.
        cursor.close();
        // The result is also stored in the field, replacing any earlier list.
        dataslip = results;
        return dataslip;
    }
    /**
     * Removes every row whose nip column equals the argument and returns how many rows went; zero
     * means none matched. The value is bound through the ? placeholder rather than joined into the
     * SQL text.
     */
    public int delete(String uname) {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String[] whereArgs = {uname};
        int count = db.delete(myDbHelper.TABLE_NAME, myDbHelper.nip + " = ?", whereArgs);
        return count;
    }


    /**
     * Defines the database, table and column names and builds the schema. SQLiteOpenHelper calls
     * onCreate or onUpgrade when the database is first opened.
     */
    static class myDbHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "siruriDb";
        private static final String TABLE_NAME = "table_slip_gaji";
        /**
         * Raising this number makes onUpgrade run on existing installs, and that drops the table
         * with every stored slip.
         */
        private static final int DATABASE_Version = 1;
        private static final String nip = "nip";
        private static final String bulan = "bulan";
        private static final String tahun = "tahun";
        private static final String nama = "nama";
        private static final String statusTT = "statusTT";
        private static final String jabatan= "jabatan";
        private static final String statuspegawai = "statuspegawai";
        private static final String tunjPokok = "tunjPokok";
        private static final String tunjFungsionalitas = "tunjFungsionalitas";
        private static final String tunjJabatan = "tunjJabatan";
        private static final String tunjAktifitas = "tunjAktifitas";
        private static final String tunjLain = "tunjLain";
        private static final String tunjPrestasi = "tunjPrestasi";
        private static final String tunjAbensiTanpaDokter = "tunjAbsensiTanpaDokter";
        private static final String tunjAnak = "tunjAnak";
        private static final String tunjPendAnak = "tunjPendAnak";
        private static final String tunjDisiplin = "tunjDisiplin";
        private static final String tunjTransport = "tunjTransport";
        private static final String pph21 = "pph21";
        private static final String gator = "gator";
        private static final String gaber = "gaber";
        private static final String potongan = "potongan";
        private static final String tunjBerkala = "tunjBerkala";
        private static final String tunjAbsensiDokter = "tunjAbsensiDokter";
        private static final String expired = "expired";

        private static final String TakeHome = "TakeHome";


        /**
         * Every column is VARCHAR, which SQLite treats as text affinity without enforcing the
         * stated lengths. No primary key or uniqueness constraint is declared.
         */
        private static final String CREATE_TABLE ="CREATE TABLE "+TABLE_NAME+" ("+
                nip+" VARCHAR(255) ,"+nama+" VARCHAR(225), "+
                bulan+" VARCHAR(225), "+tahun+" VARCHAR(225), "+
                statuspegawai+" VARCHAR(225), "+
                statusTT+" VARCHAR(225), "+
                jabatan+" VARCHAR(225), "+

                tunjTransport+" VARCHAR(225), "+
                tunjPokok+" VARCHAR(225), "+
                tunjFungsionalitas+" VARCHAR(225), "+
                tunjJabatan+" VARCHAR(225), "+
                tunjAktifitas+" VARCHAR(225), "+
                tunjLain+" VARCHAR(225), "+
                tunjAbensiTanpaDokter+" VARCHAR(225), "+
                tunjPrestasi+" VARCHAR(225), "+
                tunjAnak+" VARCHAR(225), "+
                tunjPendAnak+" VARCHAR(225), "+
                tunjDisiplin+" VARCHAR(225), "+
                pph21+" VARCHAR(225), "+
                gator+" VARCHAR(225), "+
                gaber+" VARCHAR(225), "+
                potongan+" VARCHAR(225), "+
                tunjBerkala+" VARCHAR(225), "+
                tunjAbsensiDokter+" VARCHAR(225), "+
                TakeHome+" VARCHAR(225), "+
                expired+" VARCHAR(225));";
        private static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;
        private Context context;

        public myDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_Version);
            this.context = context;
        }

        /**
         * SQLiteOpenHelper calls this only when the database file does not yet exist. An exception
         * from the statement is caught and ignored, so the open still completes.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(CREATE_TABLE);
            } catch (Exception e) {
            }
        }
        /**
         * Rebuilds the schema by dropping the table and calling onCreate. Rows stored under the
         * old version are not carried over.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                db.execSQL(DROP_TABLE);
                onCreate(db);
            } catch (Exception e) {
            }
        }
    }
}
