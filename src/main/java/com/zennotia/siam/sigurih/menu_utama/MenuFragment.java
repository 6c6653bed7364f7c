/*
 * Builds the main menu screen as a grid of cards, each with a rounded icon, a title and a
 * subtitle, and starts the matching activity when a card is tapped. onCreateView reads the login
 * values from shared preferences and the attendance JSON from the host activity's intent, then
 * hides cards depending on unit and kelasWali. The attendance card parses that JSON into
 * DBPresensi items before starting presensiActivity. The slip card shows a loading dialog that
 * onResume dismisses, using the back flag that both share.
 */
package com.zennotia.siam.sigurih.menu_utama;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.data_model.DBPresensi;
import com.zennotia.siam.sigurih.presensi_siswa.presensiActivity;
import com.zennotia.siam.sigurih.siap.SiapActivity;
import com.zennotia.siam.sigurih.slip_gaji.SlipActivity;
import com.zennotia.siam.sigurih.spp.sppActivity;
import com.zennotia.siam.sigurih.tugas.TugasActivity;
import com.zennotia.siam.sigurih.utility.RoundedTransformation;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends Fragment {
	View v;
	/**
	 * Filled once in onCreateView; missing preference keys come back as empty strings, never null.
	 */
	String ipApp,nosip,kelasWali,responseAbsensi,unitPegawai;
	SharedPreferences sharedpreferences;
	ArrayList<DBPresensi> dbpresensi;
	/**
	 * dialog and back are shared between the slip card's click handler and onResume; back is 1
	 * only while a slip dialog is showing.
	 */
	public SpotsDialog dialog;
	int back=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.main_menu_fragment, container, false);
		sharedpreferences = getActivity().getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
		ipApp=sharedpreferences.getString("IP", "");
		nosip=sharedpreferences.getString("nosipAlmus", "");
		kelasWali=sharedpreferences.getString("kelasWali", "");
		// Lowercased so the later comparison with "yayasan" ignores case.
		unitPegawai=sharedpreferences.getString("unitAlmus", "").toLowerCase();
		
		// Raw JSON text passed in by the host activity under "absensi"; it is only parsed when the
		// attendance card is tapped.
		responseAbsensi=getActivity().getIntent().getStringExtra("absensi");
		
		View cardWeb=v.findViewById(R.id.cardWeb);
		ImageView imgMenuWeb=(ImageView)cardWeb.findViewById(R.id.imgMenu);
		TextView txtTitleWeb=(TextView)cardWeb.findViewById(R.id.txtSub);
		TextView txtSubWeb=(TextView)cardWeb.findViewById(R.id.txtSub2);
		
		// Every card uses the same icon treatment: the drawable is scaled to 150x150 and then
		// rounded.
		Picasso.with(getActivity()).load(R.drawable.ic_bgalmus).resize(150, 150)
		.transform(new RoundedTransformation(100, 0)).into(imgMenuWeb);
		txtTitleWeb.setText("SIRURI WEB");
		txtSubWeb.setText("Akses Siruri Versi Website");
		
		cardWeb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The server address and nosip come from the login preferences, so the page opens
				// for the stored user on the stored host.
				openUrlInChrome("http://"+ipApp+"/administrasikelas/index.php?module=home&n="+nosip+"&a=sirurimobile");
			}
		});
		
		
		View cardPresensi=v.findViewById(R.id.cardPresensi);
		ImageView imgMenuPresensi=(ImageView)cardPresensi.findViewById(R.id.imgMenu);
		TextView txtTitlePresensi=(TextView)cardPresensi.findViewById(R.id.txtSub);
		TextView txtSubPresensi=(TextView)cardPresensi.findViewById(R.id.txtSub2);

		Picasso.with(getActivity()).load(R.drawable.ic_bgabsensi).resize(150, 150)
		.transform(new RoundedTransformation(100, 0)).into(imgMenuPresensi);
		txtTitlePresensi.setText("PRESENSI SISWA");
		txtSubPresensi.setText("Presensi Kehadiran Siswa");
		
		cardPresensi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// An empty kelasWali shows the refusal dialog instead of opening attendance.
				if(kelasWali.equals("")){
					MyClickPresensi();
				}else{
					Intent intent=new Intent(getActivity(), presensiActivity.class);
					
					ArrayList<DBPresensi> results=new ArrayList<>();
					try {
						// Expects an object with a "datarombel" array; each element becomes one
						// DBPresensi in the same order.
						JSONObject o=new JSONObject(responseAbsensi);
						JSONArray array=o.getJSONArray("datarombel");
						
						for(int i=0; i<array.length(); i++){
							JSONObject jObj=array.getJSONObject(i);
							DBPresensi data=new DBPresensi();
							data.setNamasiswa(jObj.getString("nama").toString());
							data.setNosis_siswa(jObj.getString("nis").toString());
							data.setTelat(jObj.getString("telatGak").toString());
							data.setKeterangan(jObj.getString("keteranganSiap").toString());
							data.setSiap(jObj.getString("siapHariIni").toString());
							
								// Order matters: the present-and-late case is tested before plain
								// "presen", so a student with siapHariIni "presen" and telatGak
								// "terlambat" gets ANSWER_TWO_SELECTED. Any value not listed
								// leaves the item's current selection untouched.
								if(jObj.getString("siapHariIni").toString().equals("presen") && jObj.getString("telatGak").toString().equals("terlambat")){
									data.setCurrent(DBPresensi.ANSWER_TWO_SELECTED);
								}else if(jObj.getString("siapHariIni").toString().equals("presen")){
									data.setCurrent(DBPresensi.ANSWER_ONE_SELECTED);
									// This extra is rewritten for each matching student, so the
									// last student in the array whose branch sets it decides its
									// final value.
									intent.putExtra("sudahAbsen", "sudah");
								}else if(jObj.getString("siapHariIni").toString().equals("sakit")){
									data.setCurrent(DBPresensi.ANSWER_THREE_SELECTED);
								}else if(jObj.getString("siapHariIni").toString().equals("ijin")){
									data.setCurrent(DBPresensi.ANSWER_FOUR_SELECTED);
								}else if(jObj.getString("siapHariIni").toString().equals("alpha")){
									data.setCurrent(DBPresensi.ANSWER_FIVE_SELECTED);
								}else if(jObj.getString("siapHariIni").toString().equals("null")){
									data.setCurrent(DBPresensi.ANSWER_ONE_SELECTED);
									intent.putExtra("sudahAbsen", "belum");
								}
							
							results.add(data);
						}
						
						// Kept in the field as well as passed to the next activity.
						dbpresensi=results;
						// The list goes in as a Parcelable list, which presensiActivity reads back.
						intent.putParcelableArrayListExtra("presensiData", dbpresensi);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		View cardTugas=v.findViewById(R.id.cardTugas);
		ImageView imgMenuTugas=(ImageView)cardTugas.findViewById(R.id.imgMenu);
		TextView txtTitleTugas=(TextView)cardTugas.findViewById(R.id.txtSub);
		TextView txtSubTugas=(TextView)cardTugas.findViewById(R.id.txtSub2);

		Picasso.with(getActivity()).load(R.drawable.ic_bgtugas).resize(150, 150)
		.transform(new RoundedTransformation(100, 0)).into(imgMenuTugas);
		txtTitleTugas.setText("INPUT TUGAS");
		txtSubTugas.setText("Daftar Tugas");
		
		cardTugas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Opens without the slide animation and without the kelasWali check used by the
				// attendance and SPP cards.
				Intent intent=new Intent(getActivity(), TugasActivity.class);
				startActivity(intent);
			}
		});
		
		View cardRekapSiap=v.findViewById(R.id.cardRekapSiap);
		ImageView imgMenuRekapSiap=(ImageView)cardRekapSiap.findViewById(R.id.imgMenu);
		TextView txtTitleRekapSiap=(TextView)cardRekapSiap.findViewById(R.id.txtSub);
		TextView txtSubRekapSiap=(TextView)cardRekapSiap.findViewById(R.id.txtSub2);

		Picasso.with(getActivity()).load(R.drawable.ic_bgrekap).resize(150, 150)
		.transform(new RoundedTransformation(100, 0)).into(imgMenuRekapSiap);
		txtTitleRekapSiap.setText("REKAP KEHADIRAN");
		txtSubRekapSiap.setText("Rekapitulasi Kehadiran per Bulan");
		
		cardRekapSiap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getActivity(), SiapActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
		View cardRekapSpp=v.findViewById(R.id.cardRekapSpp);
		ImageView imgMenuRekapSpp=(ImageView)cardRekapSpp.findViewById(R.id.imgMenu);
		TextView txtTitleRekapSpp=(TextView)cardRekapSpp.findViewById(R.id.txtSub);
		TextView txtSubRekapSpp=(TextView)cardRekapSpp.findViewById(R.id.txtSub2);
		
		Picasso.with(getActivity()).load(R.drawable.ic_bgspp).resize(150, 150)
		.transform(new RoundedTransformation(100, 0)).into(imgMenuRekapSpp);
		txtTitleRekapSpp.setText("REKAP SPP KELAS");
		txtSubRekapSpp.setText("Rekapitulasi SPP Siswa per Bulan");
		
		cardRekapSpp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Same check as the attendance card. Since onCreateView hides this card when
				// kelasWali is empty, the dialog branch only runs if the card is made visible
				// again.
				if(kelasWali.equals("")){
					MyClickPresensi();
				}else{
					Intent intent=new Intent(getActivity(), sppActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
		});
		
		View cardSlip=v.findViewById(R.id.cardSlip);
		ImageView imgMenuSlip=(ImageView)cardSlip.findViewById(R.id.imgMenu);
		TextView txtTitleSlip=(TextView)cardSlip.findViewById(R.id.txtSub);
		TextView txtSubSlip=(TextView)cardSlip.findViewById(R.id.txtSub2);
		
		Picasso.with(getActivity()).load(R.drawable.ic_bgslip).resize(150, 150)
		.transform(new RoundedTransformation(100, 0)).into(imgMenuSlip);
		txtTitleSlip.setText("SLIP GAJI");
		txtSubSlip.setText("Slip Gaji Personal per Bulan");

		cardSlip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// the loading dialog is dismissed in onResume when returning
				dialog=new SpotsDialog(getActivity(),R.style.Custom);
				// Set before starting SlipActivity so that onResume, which runs when the user
				// returns, knows to close the dialog.
				back=1;
				dialog.show();
				Intent intent=new Intent(getActivity(), SlipActivity.class);
				startActivity(intent);
			}
		});
		
		// A "yayasan" unit hides three cards whatever kelasWali holds; otherwise an empty
		// kelasWali hides only attendance and SPP.
		if(unitPegawai.equals("yayasan")){
			cardPresensi.setVisibility(View.GONE);
			cardRekapSpp.setVisibility(View.GONE);
			cardTugas.setVisibility(View.GONE);
		}else if(kelasWali.equals("")){
			cardPresensi.setVisibility(View.GONE);
			cardRekapSpp.setVisibility(View.GONE);
		}
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Guarded by the flag because dialog is only created by the slip click, so it may be null
		// on other resumes. Resetting to 0 stops a second dismiss on later resumes.
		if(back==1){
			dialog.dismiss();
			back=0;
		}
	}

	// Opens the URL in Chrome, falling back to any browser if Chrome is missing
	void openUrlInChrome(String url)
	{
		try
		{
			try
			{
				// First tries Chrome's own URI scheme. If no app handles it,
				// ActivityNotFoundException sends the plain URL to whichever browser handles
				// ACTION_VIEW.
				Uri uri = Uri.parse("googlechrome://navigate?url="+url);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				// The new-task flag is set on both intents so the browser runs in its own task.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			catch (ActivityNotFoundException e)
			{
				// If this fallback also fails, the outer catch swallows the exception and the tap
				// does nothing.
				Uri uri = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}
		catch (Exception ignored)
		{

		}
	}
	
	
	/**
	 * Shows a simple refusal dialog with one close button. Both the attendance and SPP cards call
	 * it when kelasWali is empty.
	 */
	public void MyClickPresensi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("MAAF")
				.setMessage("Maaf anda bukan wali kelas atau pendamping kelas.")
				.setPositiveButton("TUTUP", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
}
