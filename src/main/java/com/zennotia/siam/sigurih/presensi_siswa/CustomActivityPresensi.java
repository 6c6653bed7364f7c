/*
 * Shows one row per DBPresensi record in a RecyclerView, each with the student's name and number,
 * a radio group for the attendance choice and an editable note. Each change is written straight
 * back into the shared list. Every bind installs fresh listeners that capture the bound position,
 * so presendata is both what the rows display and where the edits are stored. The caller reads the
 * state back as strings: one method per attendance constant collects the matching student numbers,
 * and another packs the notes.
 */
package com.zennotia.siam.sigurih.presensi_siswa;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.data_model.DBPresensi;

import java.util.ArrayList;

public class CustomActivityPresensi extends RecyclerView.Adapter<CustomActivityPresensi.ViewHolder> {

    /**
     * Held by reference from the constructor or setDataSet, so edits made in the rows change the
     * caller's DBPresensi objects, and every reader method walks this same list.
     */
    ArrayList<DBPresensi> presendata;
    String kirim;

    private LayoutInflater layoutInflater;
    Context context;

    /**
     * presendata stays null here, so setDataSet must supply a list before the adapter is counted
     * or bound.
     */
    public CustomActivityPresensi(){

    }

    public CustomActivityPresensi(Context context, ArrayList<DBPresensi> data){
        this.context = context;
        this.presendata = data;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and asks the RecyclerView to rebind every row, so later edits go
     * into the new list's records.
     */
    public void setDataSet (ArrayList<DBPresensi> newDataSet){
        presendata = newDataSet;
        notifyDataSetChanged();
    }



    /**
     * attachToRoot is false because RecyclerView adds the row view itself and rejects a view that
     * already has a parent.
     */
    @Override
    public CustomActivityPresensi.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Gets the Context from the parent
        Context context = parent.getContext();

        // Inflates the custom layout from xml
        View contactView = LayoutInflater.from(context).inflate(R.layout.presensi_tab_custom, parent, false);

        // Returns a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    /**
     * Binding a recycled holder must first detach the earlier row's note watcher, then set the
     * text, then attach a watcher for this position.
     */
    @Override
    public void onBindViewHolder(final CustomActivityPresensi.ViewHolder viewHolder, final int position) {
        // a recycled holder drops the earlier row's note watcher before its text changes
        if (viewHolder.ketWatcher != null) {
            viewHolder.ketEdit.removeTextChangedListener(viewHolder.ketWatcher);
        }
        // Setting the text here fires no watcher, since the old one is detached and the new one is
        // not yet attached, so loading a note never writes back. Stored values "null" and " " show
        // as an empty field; any other note is shown unchanged.
        if(presendata.get(position).getKeterangan().equals("null")){
            viewHolder.ketEdit.setText("");
        }else if(presendata.get(position).getKeterangan().equals(" ")){
            viewHolder.ketEdit.setText("");
        }
        else{
            viewHolder.ketEdit.setText(presendata.get(position).getKeterangan());
        }
        // the typed note goes into this row's record
        viewHolder.ketWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presendata.get(position).setKeterangan(s.toString());
            }
        };
        viewHolder.ketEdit.addTextChangedListener(viewHolder.ketWatcher);
        // A tap on the note field only moves focus into it.
        viewHolder.ketEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewHolder.ketEdit.requestFocus();
            }

        });

        // The label reads "name (number)" from the record's two getters.
        viewHolder.txtnama.setText(presendata.get(position).getNamasiswa() + " ("+ presendata.get(position).getNosis_siswa() +")");
        // This listener is set before the check state is restored below, so the checks made during
        // binding fire it for this position and rewrite this record's own value rather than the
        // earlier row's.
        viewHolder.rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                DBPresensi element =  presendata.get(position);
                // Each case sets both the public field and setCurrent, because binding reads the
                // field while the collector methods read getCurrent().
                switch(checkedId){
                    case R.id.alfaButton:
                        element.current = DBPresensi.ANSWER_FIVE_SELECTED;
                        element.setCurrent(DBPresensi.ANSWER_FIVE_SELECTED);
                        break;
                    case R.id.ijinButton:
                        element.current = DBPresensi.ANSWER_FOUR_SELECTED;
                        element.setCurrent(DBPresensi.ANSWER_FOUR_SELECTED);
                        break;
                    case R.id.presenButton:
                        element.current = DBPresensi.ANSWER_ONE_SELECTED;
                        element.setCurrent(DBPresensi.ANSWER_ONE_SELECTED);
                        break;
                    case R.id.sakitButton:
                        element.current = DBPresensi.ANSWER_THREE_SELECTED;
                        element.setCurrent(DBPresensi.ANSWER_THREE_SELECTED);
                        break;
                    case R.id.terlambatButton:
                        element.current = DBPresensi.ANSWER_TWO_SELECTED;
                        element.setCurrent(DBPresensi.ANSWER_TWO_SELECTED);
                        break;
                    // A cleared group reports id -1 and lands here; only the field is reset, to
                    // NONE.
                    default:
                        element.current = DBPresensi.NONE;
                        break;
                }
            }
        });

        // The stored value is used directly as a child index of rGroup, so each DBPresensi
        // constant must equal its button's position in the layout.
        if(presendata.get(position).current != DBPresensi.NONE) {
            final RadioButton groupRadio = (RadioButton) viewHolder.rGroup.getChildAt(presendata.get(position).current);
            System.out.println(position + " "+groupRadio.getText()+" "+presendata.get(position).getNosis_siswa()+" "+presendata.get(position).getKeterangan());
            groupRadio.setChecked(true);
        }else{
            // With no answer the group is cleared, so a recycled row does not keep the previous
            // student's choice.
            viewHolder.rGroup.clearCheck();
        }
    }

    /**
     * Collects the numbers whose current value is ANSWER_ONE_SELECTED, each quoted. The trailing
     * comma is cut and the result wrapped in parentheses, so numbers 12 and 15 give ('12','15').
     * No match gives "".
     */
    public String presen(){
        String s = "";
        for (int i=0; i < presendata.size(); i++){
            if(presendata.get(i).getCurrent() == DBPresensi.ANSWER_ONE_SELECTED){
                s += "'"+presendata.get(i).getNosis_siswa() +"',";
            }
        }

        if (s.length() != 0) {
            String sBaru = s.substring(0, s.length() - 1);
            s = "(" + sBaru+")";
        } else {
            s = "";
        }
        return s;
    }

    /**
     * Same scan for ANSWER_THREE_SELECTED but unquoted and unwrapped: numbers 12 and 15 give
     * 12,15; no match gives "".
     */
    public String sakit(){
        String s = "";
        for (int i=0; i < presendata.size(); i++){
            if(presendata.get(i).getCurrent() == DBPresensi.ANSWER_THREE_SELECTED){
                s += presendata.get(i).getNosis_siswa() +",";
            }
        }


        if (s.length() != 0) {
            String sBaru = s.substring(0, s.length() - 1);
            s = sBaru;
        } else {
            s = "";
        }
        return s;
    }
    /**
     * Same comma-joined form as sakit, for ANSWER_FOUR_SELECTED.
     */
    public String ijin(){
        String s = "";
        for (int i=0; i < presendata.size(); i++){
            if(presendata.get(i).getCurrent() == DBPresensi.ANSWER_FOUR_SELECTED){
                s += presendata.get(i).getNosis_siswa() +",";
            }
        }

        if (s.length() != 0) {
            String sBaru = s.substring(0, s.length() - 1);
            s = sBaru;
        } else {
            s = "";
        }
        return s;
    }
    /**
     * Same comma-joined form as sakit, for ANSWER_FIVE_SELECTED.
     */
    public String alfa(){
        String s = "";
        for (int i=0; i < presendata.size(); i++){
            if(presendata.get(i).getCurrent() == DBPresensi.ANSWER_FIVE_SELECTED){
                s += presendata.get(i).getNosis_siswa() +",";
            }
        }

        if (s.length() != 0) {
            String sBaru = s.substring(0, s.length() - 1);
            s = sBaru;
        } else {
            s = "";
        }
        return s;
    }
    /**
     * Same comma-joined form as sakit, for ANSWER_TWO_SELECTED.
     */
    public String terlambat(){
        String s = "";
        for (int i=0; i < presendata.size(); i++){
            if(presendata.get(i).getCurrent() == DBPresensi.ANSWER_TWO_SELECTED){
                s += presendata.get(i).getNosis_siswa() +",";
            }
        }

        if (s.length() != 0) {
            String sBaru = s.substring(0, s.length() - 1);
            s = sBaru;
        } else {
            s = "";
        }
        return s;
    }
    /**
     * Packs each note as number#note joined by ';', e.g. 12#flu;15#late bus. Notes equal to
     * "null", or exactly one character long such as the " " placeholder, are skipped.
     */
    public String keterangan(){
        String s ="";
        for (int i=0; i < presendata.size(); i++){
            if(presendata.get(i).getKeterangan().equals("null") || presendata.get(i).getKeterangan().length() == 1){

            }else
            {
                s += presendata.get(i).getNosis_siswa()+"#"+ presendata.get(i).getKeterangan() + ";";
            }
        }

        // Cuts the last ';' left by the loop; with no notes the result stays "".
        if (s.length() != 0) {
            String sBaru = s.substring(0, s.length() - 1);
            s = sBaru;
        } else {
            s = "";
        }
        return s;

    }
    @Override
    public int getItemCount() {
        return presendata.size();
    }

    /**
     * Caches one row's views. ketWatcher keeps the watcher attached by the last bind so the next
     * bind can detach it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ArrayList<DBPresensi> presendata;
        public TextView txtnama;
        public RadioButton presenButton, sakitButton, ijinButton, alfaButton, terlambatButton;
        public EditText ketEdit;
        TextWatcher ketWatcher;
        public WebView webIsi;
        public TextView txtisi;
        public LinearLayout linNamasiswa;
        public RelativeLayout relPresensi;
        public RadioGroup rGroup;

        public ViewHolder(View itemView) {
            super(itemView);

            relPresensi = (RelativeLayout) itemView.findViewById(R.id.rel_presensi);
            linNamasiswa = (LinearLayout)itemView.findViewById(R.id.lin_namaSiswa);
            txtnama = (TextView) itemView.findViewById(R.id.namasiswaTxt);
            presenButton = (RadioButton) itemView.findViewById(R.id.presenButton);
            sakitButton = (RadioButton) itemView.findViewById(R.id.sakitButton);
            ijinButton = (RadioButton) itemView.findViewById(R.id.ijinButton);
            alfaButton = (RadioButton) itemView.findViewById(R.id.alfaButton);
            terlambatButton = (RadioButton) itemView.findViewById(R.id.terlambatButton);
            rGroup = (RadioGroup)  itemView.findViewById(R.id.radioGroup);
            ketEdit = (EditText) itemView.findViewById(R.id.ketEdit);

        }
    }
}
