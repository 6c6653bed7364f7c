/*
 * Binds a list of data_siap records into rows of the siap_table_rekap_kehadiran layout for a
 * RecyclerView. onCreateViewHolder inflates a row and wraps it in ViewHolder1, which finds the
 * three text views once. onBindViewHolder fills those views from the record at the position and
 * colours them by the record's ket value and the shape of its jam values. When the tidakAdaData
 * flag is set at construction, every row shows the same placeholder instead, but the row count
 * still comes from the list size.
 */
package com.zennotia.siam.sigurih.siap;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.data_model.data_siap;

import java.util.ArrayList;

public class CustomAdapterSiap extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    /**
     * When true, every bound row shows the placeholder text; it is assigned only in the
     * constructor.
     */
    private boolean tidakAdaData;
    private Context context;
    private ArrayList<data_siap> dataSiap;

    public CustomAdapterSiap(Context context, ArrayList<data_siap> dataSiap, boolean tidakAdaData){
        this.context = context;
        this.dataSiap = dataSiap;
        this.layoutInflater = LayoutInflater.from(context);
        this.tidakAdaData = tidakAdaData;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and viewType is ignored; attachToRoot is false because
        // the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.siap_table_rekap_kehadiran,parent,false);

        return new ViewHolder1(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The record and its date are read before the tidakAdaData check, so even in placeholder
        // mode the list must hold an entry with a date of at least 11 characters at each position.
        final data_siap data = dataSiap.get(position);

        final ViewHolder1 vh1 = (ViewHolder1) viewHolder;
        String tgl = data.getTgl();
        // Splits the date at fixed offsets: characters 0 to 5 become the line after the day name
        // and characters 6 to 10 the last line; a shorter string makes substring throw.
        String tglfix = tgl.substring(0,6);
        String thnfix = tgl.substring(6,11);

        String hari = data.getHari();

        final String jamDatang = data.getJamDatang();

        String jamCrop;
        // jamCrop keeps at most the first five characters of jamDatang, e.g. "07:15:30" becomes
        // "07:15", while a value of four characters or fewer, such as "-", is kept whole.
        if(jamDatang.length() <= 4){
            jamCrop = jamDatang.substring(0, jamDatang.length());
        } else {
            jamCrop = jamDatang.substring(0, 5);
        }

        final String jamPulang = data.getJamPulang();
        final String status = data.getKet();

        if(tidakAdaData) {
            vh1.txtTgl.setText(Html.fromHtml("Data Belum Masuk"));
            vh1.txtDatang.setText("Data Belum Masuk");
            vh1.txtPulang.setText("Data Belum Masuk");
            vh1.txtTgl.setBackgroundColor(context.getResources().getColor(R.color.lupaPresenPulang));
            vh1.txtDatang.setTextColor(context.getResources().getColor(R.color.aman));
            vh1.txtPulang.setTextColor(context.getResources().getColor(R.color.lupaPresenPulang));
        } else {
            vh1.txtTgl.setText(Html.fromHtml(hari + ",<br>" + tglfix + "<br>" + thnfix));
            vh1.txtDatang.setText(jamDatang);
            vh1.txtPulang.setText(jamPulang);

            // The branches are tried in order and only the first match colours the row, so a ket
            // of telat wins over every jamDatang or jamPulang value.
            if(status.equalsIgnoreCase("telat")){
                vh1.txtTgl.setBackgroundColor(context.getResources().getColor(R.color.telat));
                vh1.txtDatang.setTextColor(context.getResources().getColor(R.color.telat));
                vh1.txtPulang.setTextColor(context.getResources().getColor(R.color.telat));
            }

            else if(jamCrop.length() <= 4){
                // Catches short jamDatang values; the Kelua and Absen checks below compare against
                // five-character words, so they only see values cropped to five characters.
                vh1.txtTgl.setBackgroundColor(context.getResources().getColor(R.color.absen));
                vh1.txtDatang.setTextColor(context.getResources().getColor(R.color.absen));
                vh1.txtPulang.setTextColor(context.getResources().getColor(R.color.absen));
            }

            else if(jamCrop.equalsIgnoreCase("Kelua") && status.equalsIgnoreCase("aman")){
                // A jamDatang starting with Kelua (any case) together with ket aman gets the telat
                // colour.
                vh1.txtTgl.setBackgroundColor(context.getResources().getColor(R.color.telat));
                vh1.txtDatang.setTextColor(context.getResources().getColor(R.color.telat));
                vh1.txtPulang.setTextColor(context.getResources().getColor(R.color.telat));
            }
            else if(jamCrop.equalsIgnoreCase("Absen") && status.equalsIgnoreCase("aman")){
                vh1.txtTgl.setBackgroundColor(context.getResources().getColor(R.color.absen));
                vh1.txtDatang.setTextColor(context.getResources().getColor(R.color.absen));
                vh1.txtPulang.setTextColor(context.getResources().getColor(R.color.absen));
            }

            else if(jamPulang.equalsIgnoreCase("-")) {
                // A jamPulang of "-" gives a split look: the date cell and jamPulang in
                // lupaPresenPulang, jamDatang in aman.
                vh1.txtTgl.setBackgroundColor(context.getResources().getColor(R.color.lupaPresenPulang));
                vh1.txtDatang.setTextColor(context.getResources().getColor(R.color.aman));
                vh1.txtPulang.setTextColor(context.getResources().getColor(R.color.lupaPresenPulang));
            }

            else if(status.equalsIgnoreCase("aman")) {
                vh1.txtTgl.setBackgroundColor(context.getResources().getColor(R.color.aman));
                vh1.txtDatang.setTextColor(context.getResources().getColor(R.color.aman));
                vh1.txtPulang.setTextColor(context.getResources().getColor(R.color.aman));
            }

            else {
                vh1.txtTgl.setBackgroundColor(context.getResources().getColor(R.color.abu));
                vh1.txtDatang.setTextColor(context.getResources().getColor(R.color.abu));
                vh1.txtPulang.setTextColor(context.getResources().getColor(R.color.abu));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list size in both modes, so an empty list shows no rows at all, not
        // even a placeholder.
        return dataSiap.size();
    }

    public static class ViewHolder1 extends RecyclerView.ViewHolder{

        public TextView txtTgl, txtDatang, txtPulang;
        public CardView cvKehadiran;

        public ViewHolder1(View itemView){

            super(itemView);

            // The views are found once per inflated row and reused on every later bind of that
            // row.
            txtTgl      = (TextView)itemView.findViewById(R.id.txtTgl);
            txtDatang   = (TextView)itemView.findViewById(R.id.txtDatang);
            txtPulang   = (TextView)itemView.findViewById(R.id.txtPulang);
            cvKehadiran = (CardView)itemView.findViewById(R.id.cvKehadiran);
        }
    }
}
