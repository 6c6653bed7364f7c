package com.zennotia.siam.sigurih.tugas;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zennotia.siam.sigurih.R;

import java.util.Calendar;

/**
 * Date picker for the input page: "pilihTgl" says which date it sets, "input" (tglInput) or
 * "kumpul" (tglKumpul). The date is shown and kept as M/d/yyyy, the form the save sends.
 */
public class DateFragmentTugas extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        boolean input = sharedpreferences.getString("pilihTgl", "").equals("input");
        String tanggal = (month + 1) + "/" + day + "/" + year;
        ((TextView) getActivity().findViewById(input ? R.id.tglInput : R.id.tglKumpul)).setText(tanggal);
        sharedpreferences.edit().putString(input ? "tglInput" : "tglKumpul", tanggal).commit();
    }
}
