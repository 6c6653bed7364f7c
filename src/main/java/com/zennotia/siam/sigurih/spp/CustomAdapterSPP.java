/*
 * Shows one card per data_spp record with the student's number and name, the parent name, the
 * phone number and twelve month cells. Each month cell shows the record's raw value, and its card
 * background is picked from three colors by whether the value is "O", "X" or "-". A status icon
 * follows the month chosen by the string given to the constructor: the error icon when that
 * month's value is "X", the check icon otherwise. onCreateViewHolder inflates spp_card_custom and
 * ViewHolder1 looks up every view once. onBindViewHolder fills the card and collapses its detail
 * table, and a tap on the card expands or collapses that table through ViewAnimation.
 */
package com.zennotia.siam.sigurih.spp;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.data_model.data_spp;
import com.zennotia.siam.sigurih.utility.RecyclerViewClickListener;
import com.zennotia.siam.sigurih.utility.ViewAnimation;

import java.util.ArrayList;

/**
 * Typed on the generic RecyclerView.ViewHolder, so onBindViewHolder casts each holder to
 * ViewHolder1; onCreateViewHolder only ever creates ViewHolder1, so the cast holds for every
 * holder this adapter hands out.
 */
public class CustomAdapterSPP extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is kept by reference, not copied; getItemCount and onBindViewHolder read
     * it as it is at the moment RecyclerView calls them.
     */
    private ArrayList<data_spp> listData;
    /**
     * Reassigned on every bind, so it refers to whichever card was bound last, not to any
     * particular row.
     */
    ViewHolder1 vh1;
    int bukatutup = 0;
    int posisi = 0;
    /**
     * Month selector compared as text against "1" to "12" to choose which month value drives the
     * status icon; "01" or "13" match no branch.
     */
    String bulan;
    private RecyclerViewClickListener mListener;

    /**
     * Keeps the context for the color lookups done on every bind, and the month string that picks
     * the status column.
     */
    public CustomAdapterSPP(Context aContext, ArrayList<data_spp> listData, String aBulan) {
        this.context = aContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        this.bulan = aBulan;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; attaching here
        // would give the view a parent before RecyclerView adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spp_card_custom, parent, false);
        // This local shadows the field vh1; the field is only assigned in onBindViewHolder.
        ViewHolder1 vh1 = new ViewHolder1(view);

        return vh1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position is supplied by RecyclerView in the range 0 to getItemCount() - 1 for the list
        // as last reported.
        final data_spp data = listData.get(position);
        vh1 = (ViewHolder1) holder;
        // Collapsed on every bind because holders are reused: without it, a card scrolled into
        // view could still show the detail table a previous record left open.
        ViewAnimation.collapse(vh1.tableDetail);
        // The number goes in brackets before the name, so nosis 123 and name N give "(123) N".
        vh1.txtNama.setText("(" + data.getNosis() + ") " + data.getNama());
        vh1.txtOrtu.setText(data.getOrtu());
        vh1.txtPonsel.setText(data.getPonsel());
        // Each month cell shows the raw value unchanged; the switches below read that same value
        // to color the cell.
        vh1.txtSatu.setText(data.getSatu());
        vh1.txtDua.setText(data.getDua());
        vh1.txtTiga.setText(data.getTiga());
        vh1.txtEmpat.setText(data.getEmpat());
        vh1.txtLima.setText(data.getLima());
        vh1.txtEnam.setText(data.getEnam());
        vh1.txtTujuh.setText(data.getTujuh());
        vh1.txtDelapan.setText(data.getDelapan());
        vh1.txtSembilan.setText(data.getSembilan());
        vh1.txtSepuluh.setText(data.getSepuluh());
        vh1.txtSebelas.setText(data.getSebelas());
        vh1.txtDuabelas.setText(data.getDuabelas());

        // All twelve cells get the same text color on every bind, so a reused card keeps no text
        // color from its previous record.
        vh1.txtSatu.setTextColor(context.getResources().getColor(R.color.putih));
        vh1.txtDua.setTextColor(context.getResources().getColor(R.color.putih));
        vh1.txtTiga.setTextColor(context.getResources().getColor(R.color.putih));
        vh1.txtEmpat.setTextColor(context.getResources().getColor(R.color.putih));
        vh1.txtLima.setTextColor(context.getResources().getColor(R.color.putih));
        vh1.txtEnam.setTextColor(context.getResources().getColor(R.color.putih));
        vh1.txtTujuh.setTextColor(context.getResources().getColor(R.color.putih));
        vh1.txtDelapan.setTextColor(context.getResources().getColor(R.color.putih));
        vh1.txtSembilan.setTextColor(context.getResources().getColor(R.color.putih));
        vh1.txtSepuluh.setTextColor(context.getResources().getColor(R.color.putih));
        vh1.txtSebelas.setTextColor(context.getResources().getColor(R.color.putih));
        vh1.txtDuabelas.setTextColor(context.getResources().getColor(R.color.putih));

        // Status icon reflects the payment of the current month
        if (bulan.equals("1")){
            // Only the exact value "X" gives the error icon; "O", "-" or any other text give the
            // check icon. For example bulan "3" with getTiga() equal to "X" shows
            // ic_shortcut_error. A null value makes equals throw NullPointerException.
            if (data.getSatu().equals("X")) {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_error);
            } else {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_check_circle);
            }
        }else if(bulan.equals("2")){
            if (data.getDua().equals("X")) {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_error);
            } else {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_check_circle);
            }
        }else if(bulan.equals("3")){
            if (data.getTiga().equals("X")) {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_error);
            } else {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_check_circle);
            }
        }else if(bulan.equals("4")){
            if (data.getEmpat().equals("X")) {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_error);
            } else {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_check_circle);
            }
        }else if(bulan.equals("5")){
            if (data.getLima().equals("X")) {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_error);
            } else {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_check_circle);
            }
        }else if(bulan.equals("6")){
            if (data.getEnam().equals("X")) {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_error);
            } else {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_check_circle);
            }
        }else if(bulan.equals("7")){
            if (data.getTujuh().equals("X")) {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_error);
            } else {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_check_circle);
            }
        }else if(bulan.equals("8")){
            if (data.getDelapan().equals("X")) {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_error);
            } else {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_check_circle);
            }
        }else if(bulan.equals("9")){
            if (data.getSembilan().equals("X")) {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_error);
            } else {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_check_circle);
            }
        }else if(bulan.equals("10")){
            if (data.getSepuluh().equals("X")) {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_error);
            } else {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_check_circle);
            }
        }else if(bulan.equals("11")){
            if (data.getSebelas().equals("X")) {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_error);
            } else {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_check_circle);
            }
        }else if(bulan.equals("12")){
            // If bulan matches none of "1" to "12", no branch runs and imgStatus keeps whatever
            // image the layout or the record last bound to this holder gave it.
            if (data.getDuabelas().equals("X")) {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_error);
            } else {
                vh1.imgStatus.setImageResource(R.drawable.ic_shortcut_check_circle);
            }
        }

        // "O" gives hijaujambu, "X" gives merah1 and "-" gives kuning. Any other value matches no
        // case and leaves the background unchanged, which on a reused holder is the color set for
        // an earlier record. A switch on a String calls hashCode first, so a null value throws
        // NullPointerException.
        switch (data.getSatu()) {
            case "O":
                vh1.cvSatu.setCardBackgroundColor(context.getResources().getColor(R.color.hijaujambu));
                break;
            case "X":
                vh1.cvSatu.setCardBackgroundColor(context.getResources().getColor(R.color.merah1));
                break;
            case "-":
                vh1.cvSatu.setCardBackgroundColor(context.getResources().getColor(R.color.kuning));
                break;
        }

        // Same three-way mapping as for satu, applied to the second month cell; the twelve
        // switches differ only in the getter and the CardView they use.
        switch (data.getDua()){
            case "O":
                vh1.cvDua.setCardBackgroundColor(context.getResources().getColor(R.color.hijaujambu));
                break;
            case "X":
                vh1.cvDua.setCardBackgroundColor(context.getResources().getColor(R.color.merah1));
                break;
            case "-":
                vh1.cvDua.setCardBackgroundColor(context.getResources().getColor(R.color.kuning));
                break;
        }

        switch (data.getTiga()){
            case "O":
                vh1.cvTiga.setCardBackgroundColor(context.getResources().getColor(R.color.hijaujambu));
                break;
            case "X":
                vh1.cvTiga.setCardBackgroundColor(context.getResources().getColor(R.color.merah1));
                break;
            case "-":
                vh1.cvTiga.setCardBackgroundColor(context.getResources().getColor(R.color.kuning));
                break;
        }

        switch (data.getEmpat()){
            case "O":
                vh1.cvEmpat.setCardBackgroundColor(context.getResources().getColor(R.color.hijaujambu));
                break;
            case "X":
                vh1.cvEmpat.setCardBackgroundColor(context.getResources().getColor(R.color.merah1));
                break;
            case "-":
                vh1.cvEmpat.setCardBackgroundColor(context.getResources().getColor(R.color.kuning));
                break;
        }

        switch (data.getLima()){
            case "O":
                vh1.cvLima.setCardBackgroundColor(context.getResources().getColor(R.color.hijaujambu));
                break;
            case "X":
                vh1.cvLima.setCardBackgroundColor(context.getResources().getColor(R.color.merah1));
                break;
            case "-":
                vh1.cvLima.setCardBackgroundColor(context.getResources().getColor(R.color.kuning));
                break;
        }

        switch (data.getEnam()){
            case "O":
                vh1.cvEnam.setCardBackgroundColor(context.getResources().getColor(R.color.hijaujambu));
                break;
            case "X":
                vh1.cvEnam.setCardBackgroundColor(context.getResources().getColor(R.color.merah1));
                break;
            case "-":
                vh1.cvEnam.setCardBackgroundColor(context.getResources().getColor(R.color.kuning));
                break;
        }

        switch (data.getTujuh()){
            case "O":
                vh1.cvTujuh.setCardBackgroundColor(context.getResources().getColor(R.color.hijaujambu));
                break;
            case "X":
                vh1.cvTujuh.setCardBackgroundColor(context.getResources().getColor(R.color.merah1));
                break;
            case "-":
                vh1.cvTujuh.setCardBackgroundColor(context.getResources().getColor(R.color.kuning));
                break;
        }

        switch (data.getDelapan()){
            case "O":
                vh1.cvDelapan.setCardBackgroundColor(context.getResources().getColor(R.color.hijaujambu));
                break;
            case "X":
                vh1.cvDelapan.setCardBackgroundColor(context.getResources().getColor(R.color.merah1));
                break;
            case "-":
                vh1.cvDelapan.setCardBackgroundColor(context.getResources().getColor(R.color.kuning));
                break;
        }

        switch (data.getSembilan()){
            case "O":
                vh1.cvSembilan.setCardBackgroundColor(context.getResources().getColor(R.color.hijaujambu));
                break;
            case "X":
                vh1.cvSembilan.setCardBackgroundColor(context.getResources().getColor(R.color.merah1));
                break;
            case "-":
                vh1.cvSembilan.setCardBackgroundColor(context.getResources().getColor(R.color.kuning));
                break;
        }

        switch (data.getSepuluh()){
            case "O":
                vh1.cvSepuluh.setCardBackgroundColor(context.getResources().getColor(R.color.hijaujambu));
                break;
            case "X":
                vh1.cvSepuluh.setCardBackgroundColor(context.getResources().getColor(R.color.merah1));
                break;
            case "-":
                vh1.cvSepuluh.setCardBackgroundColor(context.getResources().getColor(R.color.kuning));
                break;
        }

        switch (data.getSebelas()){
            case "O":
                vh1.cvSebelas.setCardBackgroundColor(context.getResources().getColor(R.color.hijaujambu));
                break;
            case "X":
                vh1.cvSebelas.setCardBackgroundColor(context.getResources().getColor(R.color.merah1));
                break;
            case "-":
                vh1.cvSebelas.setCardBackgroundColor(context.getResources().getColor(R.color.kuning));
                break;
        }

        // Last of the twelve switches; getters satu through duabelas pair in order with cvSatu
        // through cvDuabelas, and each pair must stay matched with the ids looked up in
        // ViewHolder1.
        switch (data.getDuabelas()){
            case "O":
                vh1.cvDuabelas.setCardBackgroundColor(context.getResources().getColor(R.color.hijaujambu));
                break;
            case "X":
                vh1.cvDuabelas.setCardBackgroundColor(context.getResources().getColor(R.color.merah1));
                break;
            case "-":
                vh1.cvDuabelas.setCardBackgroundColor(context.getResources().getColor(R.color.kuning));
                break;
        }
    }


    @Override
    public int getItemCount() {
        // An empty list shows no cards; the count is read fresh each time RecyclerView asks.
        return listData.size();
    }


    /**
     * Holds the views of one card, looked up once when the card is inflated so that binding does
     * no lookups. It also serves as the click listener for the whole card.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtNosis, txtSatu, txtDua, txtTiga, txtEmpat, txtLima, txtEnam, txtTujuh,
                txtDelapan, txtSembilan, txtSepuluh, txtSebelas, txtDuabelas, txtNama, txtOrtu, txtPonsel;
        TableLayout tableDetail;
        ImageView imgStatus;
        CardView cvSPP,cvSatu,cvDua,cvTiga,cvEmpat,cvLima,cvEnam,cvTujuh,cvDelapan,cvSembilan,cvSepuluh,
                cvSebelas,cvDuabelas;


        public ViewHolder1(View itemView) {
            super(itemView);
            // The whole item view is the click target, so a tap anywhere on the card toggles the
            // detail table.
            itemView.setOnClickListener(this);
            // findViewById returns null when an id is missing from spp_card_custom; binding would
            // then throw on the first use of that field, so every id here must exist in that
            // layout.
            cvSPP = (CardView) itemView.findViewById(R.id.cvSPP);
            cvSatu= (CardView) itemView.findViewById(R.id.cvSatu);
            cvDua= (CardView) itemView.findViewById(R.id.cvDua);
            cvTiga= (CardView) itemView.findViewById(R.id.cvTiga);
            cvEmpat= (CardView) itemView.findViewById(R.id.cvEmpat);
            cvLima= (CardView) itemView.findViewById(R.id.cvLima);
            cvEnam= (CardView) itemView.findViewById(R.id.cvEnam);
            cvTujuh= (CardView) itemView.findViewById(R.id.cvTujuh);
            cvDelapan= (CardView) itemView.findViewById(R.id.cvDelapan);
            cvSembilan= (CardView) itemView.findViewById(R.id.cvSembilan);
            cvSepuluh= (CardView) itemView.findViewById(R.id.cvSepuluh);
            cvSebelas= (CardView) itemView.findViewById(R.id.cvSebelas);
            cvDuabelas= (CardView) itemView.findViewById(R.id.cvDuabelas);
            txtSatu = (TextView) itemView.findViewById(R.id.txtSatu);
            txtDua = (TextView) itemView.findViewById(R.id.txtDua);
            txtTiga = (TextView) itemView.findViewById(R.id.txtTiga);
            txtEmpat = (TextView) itemView.findViewById(R.id.txtEmpat);
            txtLima = (TextView) itemView.findViewById(R.id.txtLima);
            txtEnam = (TextView) itemView.findViewById(R.id.txtEnam);
            txtTujuh = (TextView) itemView.findViewById(R.id.txtTujuh);
            txtDelapan = (TextView) itemView.findViewById(R.id.txtDelapan);
            txtSembilan = (TextView) itemView.findViewById(R.id.txtSembilan);
            txtSepuluh = (TextView) itemView.findViewById(R.id.txtSepuluh);
            txtSebelas = (TextView) itemView.findViewById(R.id.txtSebelas);
            txtDuabelas = (TextView) itemView.findViewById(R.id.txtDuabelas);

            txtNama = (TextView) itemView.findViewById(R.id.txtNama);
            txtOrtu = (TextView) itemView.findViewById(R.id.txtOrtu);
            txtPonsel = (TextView) itemView.findViewById(R.id.txtPonsel);

            // This is the part that onBindViewHolder collapses on every bind and that onClick
            // expands or collapses.
            tableDetail = (TableLayout) itemView.findViewById(R.id.tableDetail);
            imgStatus = (ImageView) itemView.findViewById(R.id.imgStatus);
        }

        // Toggles the detail table of the tapped card
        @Override
        public void onClick(View view) {
            // Only GONE and VISIBLE are matched, so a tap does nothing while the table is
            // INVISIBLE.
            if (tableDetail.getVisibility() == View.GONE) {
                ViewAnimation.expand(tableDetail);
            } else if (tableDetail.getVisibility() == View.VISIBLE) {
                ViewAnimation.collapse(tableDetail);
            }
        }
    }

}
