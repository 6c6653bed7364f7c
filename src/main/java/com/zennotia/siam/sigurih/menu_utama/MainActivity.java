/*
 * The main screen reads session values from the private "LoginSession" preferences and uses them
 * to fill the toolbar and the navigation drawer header. It hosts a two-tab strip whose selection
 * swaps SIAP and MENU fragments in container_main through gantiTab. It also runs a small
 * announcement pager over the "pengumuman" list taken from the launching intent. Each entry is
 * split at its first "&" into content and date, and two spring-animated arrows move the shared
 * page index back and forth. The drawer offers logout confirmation, phone dialing and email, and
 * leaving the app needs two back presses within TIME_DELAY milliseconds.
 */
package com.zennotia.siam.sigurih.menu_utama;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.squareup.picasso.Picasso;
import com.zennotia.siam.sigurih.R;
import com.zennotia.siam.sigurih.login.LoginActivity;
import com.zennotia.siam.sigurih.utility.RoundedTransformation;
import com.zennotia.siam.sigurih.utility.SessionManagement;
import com.zennotia.siam.sigurih.utility.ViewAnimation;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity{
    /**
     * Expanded state of the announcement detail panel: 0 means collapsed, 1 means expanded. It
     * starts at 0 to match the collapse call in onCreate and is flipped on each relHead click.
     */
    int bukaTutup = 0;
    /**
     * Index into dbpengumuman of the announcement on screen. The arrow touch handlers decrement or
     * increment it, and the arrows' enabled states are recomputed from it after each step.
     */
    int page = 0;
    /**
     * Controls only the visibility of txtBadge during onCreate, where 0 hides the badge and any
     * other value shows it.
     */
    int badge = 0;

    /**
     * Press springs for the two arrows: the end value goes to 1 while pressed and to 0 on release,
     * and their listeners turn the current value into a view scale.
     */
    Spring springLeft;
    Spring springRight;

    String namaPegawai;
    String nosip;
    String versiApp;
    String versi;
    String unitPegawai;
    String ip_publik;
    String ip_lokal;
    String wifi;
    String tahunAjaran;
    String semester;
    SharedPreferences sharedpreferences;

    String tglAngka;
    ImageView imgRight;
    ImageView imgLeft;
    RelativeLayout relDetail;
    /**
     * Announcement entries in "content&date" form; onCreate replaces this initial empty list with
     * the list from the launching intent.
     */
    ArrayList<String> dbpengumuman = new ArrayList<>();
    String isi;
    String date;

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    NavigationView navigation;
    TabLayout tabMain;
    String ipApp;

    /**
     * Window in milliseconds within which a second back press moves the app to the background.
     */
    private static final int TIME_DELAY = 2000;
    /**
     * Time in milliseconds of the most recent back press; being static, it is shared by every
     * instance of this activity.
     */
    private static long back_pressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each missing key falls back to an empty string, so the views below show blanks rather
        // than failing on null.
        sharedpreferences = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);

        nosip = sharedpreferences.getString("nosipAlmus", "");
        namaPegawai = sharedpreferences.getString("namapegawaiAlmus", "");
        versi = sharedpreferences.getString("Versi", "");
        ip_publik = sharedpreferences.getString("IPPublik", "");
        ip_lokal = sharedpreferences.getString("IPLokal", "");
        unitPegawai = sharedpreferences.getString("unitAlmus", "");
        ipApp = sharedpreferences.getString("IP", "");
        tahunAjaran = sharedpreferences.getString("tahunAjaran", "");
        semester = sharedpreferences.getString("semester", "");
        // Version text taken from app resources, separate from the stored "Versi" value; this one
        // is handed to LoginActivity on logout.
        versiApp = getResources().getString(R.string.versi_program);

        // The included toolbar layout is found first, then the Toolbar, date and logo views are
        // looked up inside it.
        final View toolbarView = findViewById(R.id.toolbar);
        Toolbar toolbar = (Toolbar) toolbarView.findViewById(R.id.toolbar);
        TextView txtDate = (TextView) toolbarView.findViewById(R.id.txtDate);
        ImageView imgLogo = (ImageView) toolbarView.findViewById(R.id.imgLogo);
        setSupportActionBar(toolbar);
        // Enabling the home button lets the drawer toggle receive its clicks through
        // onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // For semester "X" and tahunAjaran "Y" the label reads "X / T. Ajaran Y".
        txtDate.setText(semester + " / T. Ajaran " + tahunAjaran);

        Picasso.with(this)
                .load(R.drawable.ic_shortcut_logohijauandroid)
                .resize(150, 150)
                .centerCrop()
                .into(imgLogo);

        //>>>================ Tab Main ================<<<//
        tabMain = (TabLayout)findViewById(R.id.tab_detail);
        // SIAP is placed here without animation so the container has content at start, because
        // adding tab 0 selects it without a later selection callback.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_main,new SiapFragment());
        transaction.commit();

        tabMain.addTab(tabMain.newTab().setText("SIAP"));
        tabMain.addTab(tabMain.newTab().setText("MENU"));

        // getTabView indexes two-element arrays by position, so the tab count must stay equal to
        // those arrays' length.
        for(int i=0;i<tabMain.getTabCount();i++){
            TabLayout.Tab tab = tabMain.getTabAt(i);
            tab.setCustomView(getTabView(i));
        }

        tabMain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 slides in from the left (type 1) and tab 1 from the right (type 0), so the
                // motion follows the tab order.
                if (tab.getPosition() == 0){
                    gantiTab(R.id.container_main, new SiapFragment(), 1);
                }
                else if (tab.getPosition() == 1){
                    gantiTab(R.id.container_main, new MenuFragment(), 0);
                }

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        //>>>=============== End Tab Main ==============<<<//

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The same version string resource serves as both the open and the close accessibility
        // description.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.versi_program, R.string.versi_program);

        // Registering the toggle as the drawer listener lets its icon follow the drawer's slide;
        // syncState in onPostCreate sets its first state.
        drawerLayout.setDrawerListener(drawerToggle);

        navigation = (NavigationView) findViewById(R.id.navigation_view);
        // The first header view of the navigation view holds the name, id, photo and background
        // views.
        View navHeaderView = navigation.getHeaderView(0);
        TextView txtNama = (TextView) navHeaderView.findViewById(R.id.txtNama);
        TextView txtNosip = (TextView) navHeaderView.findViewById(R.id.txtNosip);
        ImageView imgFoto = (ImageView) navHeaderView.findViewById(R.id.imgFoto);
        ImageView imgHeader = (ImageView) navHeaderView.findViewById(R.id.imgHeader);
        txtNama.setText(namaPegawai);
        txtNosip.setText(nosip + " | " + unitPegawai);

        Glide
                .with(this)
                .load(R.drawable.bghead)
                .asBitmap()
                .into(imgHeader);

        Picasso.with(this)
                .load("http://" + ipApp + "/android/fotoGuru/" + nosip + ".jpg")
                .error(R.drawable.noteach)
                .resize(150,150)
                .transform(new RoundedTransformation(100, 0))
                .into(imgFoto);

        navigation.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // One ACTION_DIAL intent is built per selection and used only by the phone
                        // items; their tel: data opens the dialer with the number filled in
                        // without placing a call.
                        int id = menuItem.getItemId();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        switch (id){
                            case R.id.logoutBtn:
                                MyClick();
                                break;
                            case R.id.phone1Btn:
                                intent.setData(Uri.parse("tel:0310000001"));
                                startActivity(intent);
                                break;
                            case R.id.phone2Btn:
                                intent.setData(Uri.parse("tel:0310000002"));
                                startActivity(intent);
                                break;
                            case R.id.infoBtn:
                                // The Gmail compose activity is targeted by explicit class name.
                                // If it cannot be started, startActivity throws, and the catch
                                // falls back to a plain ACTION_SEND that any mail-capable app can
                                // handle.
                                try {
                                    // Launch Gmail to directly compose email
                                    Intent gmail = new Intent(Intent.ACTION_VIEW);
                                    gmail.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");

                                    gmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@school.example"});
                                    gmail.setData(Uri.parse("info@school.example"));
                                    gmail.putExtra(Intent.EXTRA_SUBJECT, "");
                                    gmail.setType("plain/text");
                                    gmail.putExtra(android.content.Intent.EXTRA_TEXT, "");

                                    startActivity(gmail);
                                }
                                catch (Exception e) {
                                    Intent i = new Intent(Intent.ACTION_SEND);
                                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@school.example"});
                                    i.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                    i.putExtra(Intent.EXTRA_TEXT, "Email message");
                                    i.setType("text/plain");
                                    startActivity(i);
                                }
                                break;
                        }

                        // Returning false leaves the tapped item unmarked as selected in the
                        // drawer.
                        return false;
                    }
                }
        );

        View pengumumanView = findViewById(R.id.pengumuman);
        final TextView txtBadge = (TextView) pengumumanView.findViewById(R.id.txtBadge);
        final TextView txtPengumuman = (TextView) pengumumanView.findViewById(R.id.txtPengumuman);
        RelativeLayout relHead = (RelativeLayout) pengumumanView.findViewById(R.id.relHead);
        relDetail = (RelativeLayout) pengumumanView.findViewById(R.id.relDetail);
        imgLeft = (ImageView) pengumumanView.findViewById(R.id.imgLeft);
        imgRight = (ImageView) pengumumanView.findViewById(R.id.imgRight);
        // The announcement bar title comes from the stored "header" value.
        final String header = sharedpreferences.getString("header", "");

        // The intent extra must be present and hold at least one entry, since entry page (0) is
        // read right below without checks.
        dbpengumuman = getIntent().getStringArrayListExtra("pengumuman");
        // The detail panel starts collapsed, consistent with bukaTutup being 0.
        ViewAnimation.collapse(relDetail);
        txtPengumuman.setText(header);
        if (badge == 0){
            txtBadge.setVisibility(View.GONE);
        } else {
            txtBadge.setVisibility(View.VISIBLE);
        }

        relHead.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (bukaTutup == 0) {
                            ViewAnimation.expand(relDetail);
                            bukaTutup = 1;
                        } else if (bukaTutup == 1) {
                            ViewAnimation.collapse(relDetail);
                            bukaTutup = 0;
                        }


                    }
                }
        );

        // Each announcement entry is "content&date"
        int splitter = dbpengumuman.get(page).indexOf("&");
        // Content is everything before the first "&" and the date everything after it. For
        // example, "Libur&Senin" gives isi "Libur" and date "Senin", while in "a&b&c" the date is
        // "b&c". An entry with no "&" makes indexOf return -1, and substring then throws.
        isi = dbpengumuman.get(page).substring(0, splitter);
        date = dbpengumuman.get(page).substring(splitter+1, dbpengumuman.get(page).length());
        pengumumanFragment fragPengumuman = new pengumumanFragment();

        Bundle bundlePengumuman = new Bundle();
        bundlePengumuman.putString("isi", isi);
        // The date is passed under the key "page", not "date", so the receiving fragment must read
        // it by that key.
        bundlePengumuman.putString("page", date);

        fragPengumuman.setArguments(bundlePengumuman);

        FragmentTransaction transPengumuman = getSupportFragmentManager().beginTransaction();
        // The first announcement is placed without animation; later steps go through gantiTab with
        // a slide.
        transPengumuman.replace(R.id.framePengumuman,fragPengumuman);
        transPengumuman.commit();

        // The left arrow is disabled at the first entry and the right arrow at the last, so a
        // single entry disables both.
        if (page == 0){
            imgLeft.setEnabled(false);
        }
        if (page == dbpengumuman.size()-1){
            imgRight.setEnabled(false);
        }

        // Both springs come from one SpringSystem with its default configuration.
        SpringSystem springSystem = SpringSystem.create();
        springLeft = springSystem.createSpring();
        springRight = springSystem.createSpring();

        springLeft.addListener(new SimpleSpringListener(){
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                // A spring value of 0.4 gives a scale of 1 - 0.2 = 0.8; when fully pressed (1.0),
                // the arrow shrinks to half size.
                float scale = 1f - (value * 0.5f);
                imgLeft.setScaleX(scale);
                imgLeft.setScaleY(scale);
            }
        });

        springRight.addListener(new SimpleSpringListener(){
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                float scale = 1f - (value * 0.5f);
                imgRight.setScaleX(scale);
                imgRight.setScaleY(scale);
            }
        });

        imgLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // The step happens on finger down, not on release, while the spring
                        // shrinks the arrow.
                        springLeft.setEndValue(1);


                        // The index is moved before the entry is read, and type 1 makes the
                        // previous announcement slide in from the left.
                        page--;
                        int splitter = dbpengumuman.get(page).indexOf("&");
                        isi = dbpengumuman.get(page).substring(0, splitter);
                        date = dbpengumuman.get(page).substring(splitter+1, dbpengumuman.get(page).length());
                        pengumumanFragment fragPengumuman = new pengumumanFragment();

                        Bundle bundlePengumuman = new Bundle();
                        bundlePengumuman.putString("isi", isi);
                        bundlePengumuman.putString("page", date);

                        fragPengumuman.setArguments(bundlePengumuman);
                        gantiTab(R.id.framePengumuman, fragPengumuman, 1);

                        // When not at the first entry, springRight is also sent to 0 so the right
                        // arrow returns to full size.
                        if (page == 0){
                            imgLeft.setEnabled(false);
                            imgRight.setEnabled(true);
                        } else{
                            springRight.setEndValue(0);
                            imgLeft.setEnabled(true);
                            imgRight.setEnabled(true);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        // On release or cancel, the left arrow is re-enabled unless at the first
                        // entry, and its spring goes back to 0 to restore its size.
                        if (page != 0){
                            imgLeft.setEnabled(true);
                        }

                        springLeft.setEndValue(0);

                        break;
                }

                // Returning true consumes the down event, so this view keeps receiving the UP or
                // CANCEL of the same gesture.
                return true;
            }
        });

        imgRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        springRight.setEndValue(1);

                        // This mirrors the left arrow: the index is moved first, and type 0 makes
                        // the next announcement slide in from the right.
                        page++;
                        int splitter = dbpengumuman.get(page).indexOf("&");
                        isi = dbpengumuman.get(page).substring(0, splitter);
                        date = dbpengumuman.get(page).substring(splitter+1, dbpengumuman.get(page).length());
                        pengumumanFragment fragPengumuman = new pengumumanFragment();

                        Bundle bundlePengumuman = new Bundle();
                        bundlePengumuman.putString("isi", isi);
                        bundlePengumuman.putString("page", date);

                        fragPengumuman.setArguments(bundlePengumuman);
                        gantiTab(R.id.framePengumuman, fragPengumuman, 0);

                        // At the last entry the right arrow is disabled; otherwise springLeft is
                        // reset so the left arrow returns to full size.
                        if (page == dbpengumuman.size()-1){
                            imgRight.setEnabled(false);
                            imgLeft.setEnabled(true);
                        } else {
                            springLeft.setEndValue(0);
                            imgLeft.setEnabled(true);
                            imgRight.setEnabled(true);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // The right arrow is re-enabled on release unless the pager sits on the
                        // last entry.
                        if (page != dbpengumuman.size()-1){
                            imgRight.setEnabled(true);
                        }

                        springRight.setEndValue(0);
                        break;
                }

                return true;
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after state restore makes the toggle icon match whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is forwarded configuration changes so it can refresh itself.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Activate the navigation drawer toggle
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for logout confirmation. "Ya" clears the session status and opens LoginActivity, and
     * "Tidak" only closes the dialog.
     */
    public void MyClick() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("LOGOUT")
                .setMessage("Logout dari akun ini ?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent log_in = new Intent(MainActivity.this, LoginActivity.class);

                        SessionManagement session = new SessionManagement();
                        // Stores "status" as "0" through SessionManagement before LoginActivity
                        // starts.
                        session.setPreferences(MainActivity.this, "status", "0");
                        log_in.putExtra("IP",ipApp);
                        log_in.putExtra("Versi",versiApp);
                        // With CLEAR_TOP, if LoginActivity is already in the task, the activities
                        // above it, including this one, are finished.
                        log_in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(log_in);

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

    @Override
    public void onBackPressed()
    {
        // For example, a first press at time 0 shows the toast, a second press at 1500 ms
        // satisfies 0 + 2000 > 1500 and leaves, and a press at 2500 ms only shows the toast again.
        if (back_pressed + TIME_DELAY > System.currentTimeMillis()){
            // Moving the task to the back keeps the activity alive in the background instead of
            // finishing it.
            moveTaskToBack(true);
        } else {
            Toast.makeText(getBaseContext(), "Tekan sekali lagi untuk keluar aplikasi", Toast.LENGTH_SHORT).show();
        }
        // The timestamp is updated on every press, so each press starts a fresh window.
        back_pressed = System.currentTimeMillis();
    }


    /**
     * Position must be 0 or 1, because it indexes both the title and icon arrays.
     */
    public View getTabView(int position){
        // Inflating with a null parent ignores the root layout parameters of main_custom_tab.
        View tab = LayoutInflater.from(this).inflate(R.layout.main_custom_tab,null);
        ImageView imgIcon = (ImageView)tab.findViewById(R.id.imgTab);
        TextView txtTab = (TextView)tab.findViewById(R.id.txtTab);

        String[] textJudul = {"SIAP", "MENU"};

        txtTab.setText(textJudul[position]);
        // A color state list lets the text color follow the tab's selected state.
        txtTab.setTextColor(getResources().getColorStateList(R.color.tab_selector_colorfont));


        int[] icon = {R.drawable.tab_selector_siap,R.drawable.tab_selector_menu};
        // The icon drawables are selectors, so the image also changes with selection.
        imgIcon.setImageDrawable(getResources().getDrawable(icon[position]));
        return tab;

    }
    /**
     * idContainer is the container view id. jenisAnima 0 slides the new fragment in from the right,
     * and 1 slides it in from the left. Any other value replaces the fragment without animation.
     */
    public void gantiTab(int idContainer, Fragment fragment, int jenisAnima) {
        // Used both for the main tabs and for the announcement frame; the animations must be set
        // before replace for that replace to use them.
        FragmentTransaction transNilai = getSupportFragmentManager().beginTransaction();

        if (jenisAnima == 0) {
            transNilai.setCustomAnimations(R.anim.right_in, R.anim.left_out);
        } else if (jenisAnima == 1) {
            transNilai.setCustomAnimations(R.anim.left_in, R.anim.right_out);
        }

        transNilai.replace(idContainer, fragment);
        // commit schedules the transaction, so the new fragment appears on a later pass of the
        // main thread.
        transNilai.commit();
    }
}
