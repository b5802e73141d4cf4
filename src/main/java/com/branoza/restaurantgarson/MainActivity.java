/*
 * Runs the table-grid screen of a restaurant waiter terminal. Without a location it sends the user
 * to the login screen; otherwise it loads the selected section's tables into the shared grid
 * Genel.masa. Taps are routed by the shared flags Genel.masaBol and Genel.masaTasi into a split, a
 * move or a normal open-for-sale flow. A long press looks up the table's open slip and keeps its
 * ID, total, dates, waiter and customer in fields, which the options menu, masaBilgileri, notGir
 * and the later move step read, so a move only works after a long press on its source table.
 * Database work goes through DataLayer as map rows keyed by TABLO/IU/IS or as raw SQL, and rows in
 * POS_ACIK keyed by PC_ID serve as per-terminal table locks.
 */
package com.branoza.restaurantgarson;

import Satis.BagliUrun;
import Satis.BirlikteSatilanlar;
import Satis.Grups;
import Satis.IndirimAlmazUrunler;
import Satis.MasaKartKodlari;
import Satis.PosStoks;
import Satis.SatilamazUrunler;
import Satis.StokNotlari;
import Satis.TakipliUrunler;
import Satis.Yazicilar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import data.DataLayer;
import data.Sabitler;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import secenekler.MenuSeceneklerAdapter;
import secenekler.MenuSeceneklerTanimlar;

/**
 * The activity is both the drawer callback and the grid's click and long-click listener;
 * setMasaGrid wires the listeners, so both handlers receive Masalar items from the grid's adapter.
 */
public class MainActivity extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Action bar title: starts as the activity title and is replaced by the selected section name
     * after each successful table load in masalariGetir.
     */
    private CharSequence mTitle;
    /**
     * SQL insert statements queued during a long press for the "send to kitchen" option (menu id
     * 9); null when the slip has no unprinted line, and reset to null at the start of each long
     * press that finds guests.
     */
    private List<String> mutfakYazdirmaList = null;
    /**
     * Open slip ID of the last long-pressed table, 0 when it has none; the move, note, split-info
     * and bill-print steps read it after the long press has set it.
     */
    private Long posGecici;
    /**
     * True when the long-pressed slip's bill has been printed; while set, the move, split and note
     * options only show a warning.
     */
    private boolean isAdisyonYazildi;
    /**
     * Formatted total of the long-pressed slip, "0" when no slip; the move step strips spaces and
     * commas from it before passing it to a stored procedure.
     */
    private String posGeciciTutar;
    /**
     * Opening time of the slip as "yyyy-MM-dd HH:mm", or null without a slip; masaBilgileri
     * subtracts it from the current time.
     */
    private String posGeciciTarih;
    /**
     * Guest count of the long-pressed slip; only a value above 0 adds the slip-specific options to
     * the long-press menu, and a SQL failure sets it to 0.
     */
    private Long posKisiSayisi;
    /**
     * Last-activity time of the slip in the same minute format, used for the second elapsed time
     * in masaBilgileri.
     */
    private String posGeciciTarihSonTarih;
    /**
     * Waiter name from the long-press lookup, shown in table info and sent with kitchen notes.
     */
    private String garson;
    /**
     * Customer name from the long-press lookup; set to "" when the column cannot be read, and
     * masaBilgileri hides the customer row when it is "".
     */
    private String cariAdi;
    /**
     * Snapshot of the selected table name taken when the long-press menu opens; the move and split
     * notes use it to name the source table.
     */
    private String masaAdi = "";
    /**
     * Snapshot of the selected section name taken alongside masaAdi for the same notes.
     */
    private String bolumAdi = "";

    /**
     * The table-name prompt currently shown; its button handlers dismiss it through this field, so
     * it is assigned from builder.create() before show().
     */
    private AlertDialog alertDialogMasaAdi = null;
    /**
     * The reservation entry dialog, kept as a field so its onShow listener can replace the button
     * handlers and dismiss it only after a successful save.
     */
    private AlertDialog alertDialogRezervasyon = null;
    /**
     * Kept as fields so onActivityResult can put speech results into them: request 9 fills
     * editTextMasaAdi, request 1 fills editTextNot.
     */
    private EditText editTextMasaAdi = null, editTextNot;
    /**
     * Set by notGir when the open slip already has a type-3 note, choosing between inserting a
     * note row and updating the existing one.
     */
    private boolean isNotuVar = false;
    /**
     * Table-selection mode, turned on when the starting intent carries MASA_SEC "1"; a tap then
     * only accepts an empty table and returns RESULT_OK, long press is ignored, and any activity
     * result clears it.
     */
    private boolean isMasaSecilecek = false;
    /**
     * One inner array listing every NFC technology class name from NfcA to Ndef.
     */
    private final String[][] techList = new String[][]{new String[]{
            NfcA.class.getName(),
            NfcB.class.getName(),
            NfcF.class.getName(),
            NfcV.class.getName(),
            IsoDep.class.getName(),
            MifareClassic.class.getName(),
            MifareUltralight.class.getName(),
            Ndef.class.getName()
    }};




    /**
     * Order matters: the layout must be set before setMasaGrid finds the grid, and the grid must
     * be stored before masalariGetir sets its adapter. InitialDataTask runs asynchronously, so
     * masalariGetir does not wait for the cached sale data to finish loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null location means no session is set up yet, so the login screen replaces this one
        // and nothing else is initialised.
        if (Genel.getLokasyon() == null) {
            startActivity(new Intent(this, Login.class));
            finish();
        } else {
            setContentView(R.layout.activity_main);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The extra is read with getString after the null check, so a non-string or
                // missing value leaves selection mode off; only the exact text "1" turns it on.
                if (extras.get("MASA_SEC") != null) {
                    if (extras.getString("MASA_SEC") != null) {
                        isMasaSecilecek = extras.getString("MASA_SEC").equals("1");
                    }
                }
            }
            setMasaGrid();
            // Stores this activity in the shared Genel.act before the background task and refresh
            // run.
            Genel.act = this;
            new InitialDataTask().execute();
            acilirMenuAyarlari();
            masalariGetir();
            bolumKaydirarakYenileme();
            // The kitchen listening service is started only when the shared flag is on.
            if (Genel.mutfakDinle) {
                Intent intent = new Intent(getBaseContext(), MutfakDinlemeServisi.class);
                startService(intent);
            }
        }
    }

    /**
     * Stores the grid in the static Genel.masa so masalariGetir and other code can reset its
     * adapter; onActivityResult calls this again so Genel.masa points back at this activity's
     * grid.
     */
    private void setMasaGrid() {
        Genel.masa = (GridView) findViewById(R.id.MASALAR_GRD);
        Genel.masa.setLongClickable(true);
        Genel.masa.setOnItemLongClickListener(this);
        Genel.masa.setOnItemClickListener(this);
    }

    /**
     * Calls each Satis singleton accessor in turn; it runs inside InitialDataTask.doInBackground,
     * so any loading those accessors do happens off the main thread while the progress dialog is
     * shown.
     */
    private void InitialData() {
        Grups.Instance();
        PosStoks.Instance();
        BirlikteSatilanlar.Instance();
        StokNotlari.Instance();
        BagliUrun.Instance();
        SatilamazUrunler.Instance();
        MasaKartKodlari.Instance();
        TakipliUrunler.Instances();
        IndirimAlmazUrunler.Instances();
        Yazicilar.Instances();
    }

    /**
     * Finds the drawer fragment declared in the layout, keeps the activity title for
     * restoreActionBar, and hands the fragment the drawer layout so it can open and close it.
     */
    private void acilirMenuAyarlari() {
        NavigationDrawerFragment mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);

        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        mNavigationDrawerFragment.setDrawerState(true);
    }

    /**
     * Pull-to-refresh reloads the table grid only when Genel.baglantiVarmi is true, otherwise it
     * shows the connection-settings warning.
     */
    private void bolumKaydirarakYenileme() {
        final SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Genel.baglantiVarmi)
                    masalariGetir();
                else
                    Toast.makeText(getApplicationContext(), R.string.uyari_baglanti_ayar, Toast.LENGTH_LONG).show();

                // Set animating and refreshing to false
                swipeContainer.setRefreshing(false);

            }
        });
    }

    /**
     * Positions from the drawer start at 0 while section numbers start at 1, so position 0 becomes
     * section 1 in the placeholder fragment.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        FragmentManager fragmentManager = getFragmentManager();
        // update the main content by replacing fragments
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(position + 1))
                .commit();

    }

    /**
     * With GARSON_ADI_GOSTER equal to 1 the waiter name is appended, for example "Bahçe - "
     * followed by the waiter's name; any other value shows the section title alone.
     */
    public void restoreActionBar() {
        if (Sabitler.GARSON_ADI_GOSTER == 1)
            Genel.kategoriYaz(getActionBar(), mTitle + " - " + Genel.garsonAd);
        else
            Genel.kategoriYaz(getActionBar(), mTitle);
    }

    /**
     * Dispatches a tap on a table card in one of three modes: split (Genel.masaBol), move
     * (Genel.masaTasi) or normal open. Any exception in the outer flow shows the connection error,
     * and the only result set opened directly here is closed in finally.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {

        ResultSet rs = null;

        try {

            // The grid's adapter returns Masalar objects, and the row id passed in is used as the
            // table ID in every query below.
            final Masalar masa = (Masalar) parent.getItemAtPosition(position);
            // Extra delete queries from an earlier sale are cleared before any mode runs.
            Genel.silinecekSatirlarEkSorgu.clear();

            // The tapped table becomes the selected one before branching; the split branch may set
            // it again after its dialog.
            Genel.secilenMasa = id;
            Genel.secilenMasaAdi = masa.getAD();

            // masa bölme işlemi varsa
            if (Genel.masaBol) {
                // masanın açık olup olmadığına bak
                if (masaKapalimi(id)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setCancelable(false);
                    dialog.setTitle(R.string.masaBol);
                    dialog.setIcon(R.drawable.erplogo_mini);
                    dialog.setMessage(R.string.bolmeislemisoru);
                    dialog.setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            // The table is read again from the adapter inside the click, and move
                            // mode is switched off so a later tap cannot fall into the move
                            // branch.
                            Masalar masa = (Masalar) parent.getItemAtPosition(position);

                            Genel.masaTasi = false;
                            // masa adı sorulan bir masaysa
                            if (masa.getMasaAdiSorulur() == 1) {
                                View promptsView = LayoutInflater.from(MainActivity.this).inflate(R.layout.activity_masa_adi_girisi, null);
                                editTextMasaAdi = (EditText) promptsView.findViewById(R.id.masaAdiEditText);
                                String masaAdi = masa.getAD().replace("'", "");
                                editTextMasaAdi.setText(masaAdi);
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setView(promptsView);
                                builder.setTitle(getString(R.string.masaAdiGiriniz));
                                builder.setCancelable(false);
                                builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogMasaAdi.dismiss();
                                    }
                                });
                                builder.setPositiveButton(getString(R.string.adiDegistirMasayiAc), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (editTextMasaAdi.getText().toString().equals("")) {
                                            Genel.mesajVer(getString(R.string.masaAdiBosOlamaz), MainActivity.this);

                                        } else {


                                            DataLayer dbl = new DataLayer();
                                            dbl.saveRow("UPDATE POS_MASA SET AD='" +
                                                    editTextMasaAdi.getText().toString().replace("'", "") +
                                                    "' WHERE ID=" + Long.valueOf(String.valueOf(id)));
                                            alertDialogMasaAdi.dismiss();
                                            // KISI 0 means the target has no guests, so
                                            // masaBol(true) builds a new slip for it and split
                                            // mode ends; otherwise the lines join the target's
                                            // existing open slip and the selected table is reset
                                            // to the tapped one.
                                            if(masa.getKISI() == 0) {
                                                masaBol(true);
                                                Genel.masaBol = false;
                                            }
                                                else {
                                                masaBol(false);
                                                Genel.secilenMasa = id;
                                            }
                                            Genel.secilenMasaAdi = editTextMasaAdi.getText().toString().replace("'", "");

                                        }
                                    }
                                });
                                alertDialogMasaAdi = builder.create();
                                if (alertDialogMasaAdi.getWindow() != null) {
                                    alertDialogMasaAdi.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                }
                                alertDialogMasaAdi.show();
                            } else {
                                if(masa.getKISI() == 0) {
                                    masaBol(true);
                                    Genel.masaBol = false;
                                } else {
                                    masaBol(false);
                                    Genel.secilenMasa = id;
                                    Genel.secilenMasaAdi = masa.getAD();
                                }
                            }
                        }
                    });
                    // "No" only closes the question; split mode stays on so another target table
                    // can be tapped.
                    dialog.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The neutral button abandons the split: it deletes this terminal's lock rows,
                    // turns split mode off and empties the pending line ID list.
                    dialog.setNeutralButton(R.string.iptal, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DataLayer dbl = new DataLayer();
                            dbl.saveRow("DELETE FROM POS_ACIK WHERE PC_ID=" + Genel.pcId);
                            Genel.masaBol = false;
                            Genel.bolunecekPosGecici.clear();
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = dialog.create();
                    alert.show();
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.masabaskakullanicidaacik), Toast.LENGTH_LONG).show();
            } else if (Genel.masaTasi) { // masa taşıma işlemi yapılıyorsa
                // The move target must be unlocked by every terminal; the source table was locked
                // by this terminal in masaTasi.
                if (masaKapalimi(id)) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.masa_tasi)                      //the title
                            .setMessage(R.string.soru_masa_tasimak)     //the text
                            .setPositiveButton(R.string.evet,
                                    new DialogInterface.OnClickListener() {
                                        //what to do on clicking yes
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            DataLayer dbl = new DataLayer();

                                            ResultSet rslt = null;
                                            try {
                                                // Looks for an open slip on the target table; its ID
                                                // decides between merging into it and simply
                                                // reassigning the source slip.
                                                rslt = dbl.getResultSet("SELECT ID,ADISYON_YAZILDI FROM  POS_GECICI  WHERE KAPANDI=0 AND  MASA=" + id);
                                                if (rslt != null) {
                                                    // hedef masada açık fiş yoksa 0 kalır
                                                    long posTepsiden = 0;
                                                    int adisyonYazildi = 0;
                                                    if (rslt.next()) {
                                                        posTepsiden = rslt.getLong("ID");
                                                        adisyonYazildi = rslt.getInt("ADISYON_YAZILDI");
                                                    }

                                                    // A target whose bill is already printed cannot
                                                    // receive a moved slip.
                                                    if (adisyonYazildi == 1) {
                                                        Genel.mesajVer(getString(R.string.adisyonyazildigicintasimayapilmaz), MainActivity.this);
                                                    } else {// ADISYON YAZDIRILMAMIŞ
                                                        boolean baskaPcdeAcik;
                                                        ResultSet rsltkullanim = null;
                                                        try {
                                                            // Checks whether a terminal other than this one
                                                            // holds the lock on the source slip's table; a
                                                            // failing query shows the connection error and
                                                            // returns from the click before anything is written.
                                                            rsltkullanim = dbl.getResultSet("SELECT * FROM POS_ACIK WHERE POS_MASA=(SELECT masa FROM POS_GECICI WHERE ID=" + String.valueOf(posGecici) + ") AND PC_ID<>" + Genel.pcId);
                                                            baskaPcdeAcik = rsltkullanim != null && rsltkullanim.next();
                                                        } catch (Exception e) {
                                                            Genel.sesCal();
                                                            Toast.makeText(MainActivity.this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
                                                            return;
                                                        } finally {
                                                            Genel.closeResulset(rsltkullanim);
                                                        }
                                                        if (baskaPcdeAcik) {
                                                            Genel.mesajVer(getString(R.string.tasinanmasabaskakullanicidaacik), MainActivity.this);
                                                        } else {// BAŞKA PC DE AÇIK DEĞİL
                                                            String cari = "";
                                                            String cariAdres_ = "";
                                                            String bolumAdi_ = "";
                                                            String masaAdi_ = "";
                                                            ResultSet cariAdresBilgi = null;
                                                            try {
                                                                // The procedure returns the source slip's previous
                                                                // table name, section, customer and address from its
                                                                // first row; any error is only logged and leaves
                                                                // these strings empty.
                                                                cariAdresBilgi = dbl.getResultSet("EXEC POS_ONCEKI_MASA_TERMINAL @ID=" + String.valueOf(posGecici));
                                                                if (cariAdresBilgi != null) {

                                                                    cariAdresBilgi.next();

                                                                    masaAdi_ = cariAdresBilgi.getString("AD");
                                                                    bolumAdi_ = cariAdresBilgi.getString("BOLUM_ADI");
                                                                    cari = cariAdresBilgi.getString("CARI");
                                                                    cariAdres_ = cariAdresBilgi.getString("CARI_ADRES");
                                                                }

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            } finally {
                                                                Genel.closeResulset(cariAdresBilgi);
                                                            }

                                                            // For a target that asks for a name, its name is
                                                            // first overwritten with the source table's name,
                                                            // then a prompt prefilled with "target / source"
                                                            // lets the user change it. The dialog does not
                                                            // block, so the move below completes whether or not
                                                            // the prompt is answered.
                                                            if(masa.getMasaAdiSorulur() == 1){
                                                                View promptsView = LayoutInflater.from(MainActivity.this).inflate(R.layout.activity_masa_adi_girisi, null);
                                                                editTextMasaAdi = (EditText) promptsView.findViewById(R.id.masaAdiEditText);
                                                                // kendiAdi / önceki masanın adı
                                                                String masaAdi = masa.getAD().replace("'", "") + " / " + masaAdi_.replace("'", "");
                                                                editTextMasaAdi.setText(masaAdi);

                                                                dbl.saveRow("UPDATE POS_MASA SET AD='" +
                                                                        sqlMetni(masaAdi_) +
                                                                        "' WHERE ID=" + Long.valueOf(String.valueOf(id)));

                                                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                                                builder.setView(promptsView);
                                                                builder.setTitle(getString(R.string.masaAdiGiriniz));
                                                                builder.setCancelable(false);
                                                                // Here the positive button cancels and the negative
                                                                // button renames, the reverse of the layout used in
                                                                // the open and split prompts.
                                                                builder.setPositiveButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        alertDialogMasaAdi.dismiss();
                                                                    }
                                                                });
                                                                builder.setNegativeButton(getString(R.string.adiDegistir), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        if (editTextMasaAdi.getText().toString().equals("")) {
                                                                            Genel.mesajVer(getString(R.string.masaAdiBosOlamaz), MainActivity.this);

                                                                        } else {
                                                                            Genel.masaBol = false;
                                                                            DataLayer dbl = new DataLayer();
                                                                            dbl.saveRow("UPDATE POS_MASA SET AD='" +
                                                                                    editTextMasaAdi.getText().toString().replace("'", "") +
                                                                                    "' WHERE ID=" + Long.valueOf(String.valueOf(id)));
                                                                            alertDialogMasaAdi.dismiss();
                                                                            masalariGetir();
                                                                        }
                                                                    }
                                                                });
                                                                alertDialogMasaAdi = builder.create();
                                                                if (alertDialogMasaAdi.getWindow() != null) {
                                                                    alertDialogMasaAdi.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                                                }
                                                                alertDialogMasaAdi.show();
                                                            }

                                                            // With an open slip on the target, the procedure
                                                            // merges the source slip into it, passing the total,
                                                            // customer, address and a move note; an audit row in
                                                            // POS_YETKILI_ISLEMLERI records the move on the
                                                            // target slip.
                                                            if (posTepsiden != 0) {
                                                                String tasimakeNotu = " Masa taşıma:(" + bolumAdi + "/" + masaAdi + ")";
                                                                // The total has its commas removed for the
                                                                // procedure, for example "1,250.00" becomes
                                                                // "1250.00"; the note names the source from the
                                                                // long-press snapshot.
                                                                dbl.saveRow("EXEC POS_MASA_TASIMA_TERMINAL @ID_TASINAN=" + String.valueOf(posGecici) + ",@ID_TASINILAN=" + posTepsiden + ",@PC_ID=" + Genel.pcId + ",@TUTAR=" + posGeciciTutar.trim().replace(",", "") + ",@CARI=" + cari + ",@ADRES=" + cariAdres_ + ",@NOTU='" + sqlMetni(tasimakeNotu) + "'");
                                                                List<Map<String, String>> dataClient = new ArrayList<>();
                                                                Map<String, String> item_ = new HashMap<>();
                                                                item_.put("ID", "0");
                                                                item_.put("POS_GECICI", String.valueOf(posTepsiden));
                                                                item_.put("SATIR", "0");
                                                                item_.put("IU", "1");
                                                                item_.put("POS_YETKI_SORUSU", "Masayı taşımak istiyor musun ?");
                                                                item_.put("TARIH", Genel.GetCurrentDate());
                                                                item_.put("KULLANICI", Genel.garsonId.toString());
                                                                item_.put("YETKILI_KULLANICI", Genel.garsonId.toString());
                                                                item_.put("MASA", masa.getID().toString());
                                                                item_.put("IS", "S");
                                                                item_.put("TABLO", "POS_YETKILI_ISLEMLERI");
                                                                dataClient.add(item_);

                                                                dbl.save(dataClient, false);
                                                            } else {
                                                                // Without an open slip on the target, the source
                                                                // slip's MASA is changed to the target and the move
                                                                // note is appended to its NOTU, with an audit row
                                                                // for the source slip.
                                                                dbl.saveRow("UPDATE POS_GECICI SET MASA=" + id + ",NOTU=ISNULL(NOTU,'')+' Masa taşıma:(" + sqlMetni(bolumAdi) + "/" + sqlMetni(masaAdi) + ")' WHERE ID=" + String.valueOf(posGecici));

                                                                List<Map<String, String>> dataClient = new ArrayList<>();
                                                                Map<String, String> item_ = new HashMap<>();
                                                                item_.put("ID", "0");
                                                                item_.put("IU", "1");
                                                                item_.put("POS_GECICI", posGecici.toString());
                                                                item_.put("SATIR", "0");
                                                                item_.put("POS_YETKI_SORUSU", "Masayı taşımak istiyor musun ?");
                                                                item_.put("TARIH", Genel.GetCurrentDate());
                                                                item_.put("KULLANICI", Genel.garsonId.toString());
                                                                item_.put("YETKILI_KULLANICI", Genel.garsonId.toString());
                                                                item_.put("MASA", masa.getID().toString());
                                                                item_.put("IS", "S");
                                                                item_.put("TABLO", "POS_YETKILI_ISLEMLERI");
                                                                dataClient.add(item_);
                                                                // Leftover extra queries are cleared so the audit
                                                                // save does not run statements queued elsewhere.
                                                                DataLayer.ekSorgular.clear();
                                                                dbl.save(dataClient, false);
                                                            }

                                                            Map<String, String> item = new HashMap<>();
                                                            // A type-4 note naming the previous section and
                                                            // table is written to the slip that remains: the
                                                            // target's slip after a merge, otherwise the moved
                                                            // slip.
                                                            setNotToData((posTepsiden != 0 ? String.valueOf(posTepsiden) : posGecici.toString()), item,"(" + bolumAdi_ + "/" + masaAdi_ + ")", "4");
                                                            List<Map<String, String>> data = new ArrayList<>();

                                                            data.add(item);

                                                            DataLayer.ekSorgular.clear();
                                                            // Releasing this terminal's lock is queued as an
                                                            // extra query so it runs with the note save.
                                                            DataLayer.ekSorgular.add("DELETE FROM POS_ACIK WHERE PC_ID=" + Genel.pcId);
                                                            dbl.save(data, false);

                                                            Toast.makeText(getApplicationContext(), R.string.masa_tasima_islemi_tamamlandi, Toast.LENGTH_LONG).show();
                                                            Genel.masaTasi = false;
                                                            dialog.dismiss();

                                                            masalariGetir();
                                                        }
                                                    }
                                                } else {
                                                    // A null result from the first query is treated as a
                                                    // lost connection: a warning is shown and move mode
                                                    // ends.
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                                    builder.setCancelable(false);
                                                    builder.setTitle(R.string.hata_mesaji);
                                                    builder.setIcon(R.drawable.erplogo_mini);
                                                    builder.setMessage(R.string.uyari_baglanti_ayar);
                                                    builder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    });
                                                    builder.create().show();

                                                    Genel.masaTasi = false;
                                                }
                                            } catch (Exception e) {
                                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                                e.printStackTrace();
                                            } finally {
                                                Genel.closeResulset(rslt);
                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.hayir,
                                    new DialogInterface.OnClickListener() {
                                        //what to do on clicking no
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // masanın taşıma özelliğini geri al.
                                            Toast.makeText(getApplicationContext(),
                                                    R.string.islem_iptal_edildi, Toast.LENGTH_LONG).show();
                                            Genel.masaTasi = false;
                                            try {
                                                DataLayer dbl = new DataLayer();
                                                dbl.saveRow("DELETE FROM POS_ACIK WHERE PC_ID=" + Genel.pcId);
                                            } catch (Exception e) {
                                                Genel.sesCal();
                                                Toast.makeText(MainActivity.this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
                                                finish();
                                            }
                                            dialog.dismiss();
                                        }
                                    })
                            .setIcon(R.drawable.erplogo_mini)
                            .show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.masabaskakullanicidaacik, Toast.LENGTH_LONG).show();
                }
            } else {
                // Normal mode: the connection is checked first, then the table's lock state
                // decides between a warning and opening it.
                DataLayer dbl = new DataLayer();
                if (dbl.isConnect()) {

                    MasaAcikBos result = Module.IsMasaAcikBos(id);
                    // Sonuc 1 means another terminal has the table open, -1 means it is in
                    // payment; both show the terminal, table and user, and any other value lets
                    // the table open.
                    if(result.Sonuc == 1)
                        Genel.mesajVer(getString(R.string.masabaskakullanicidaacik) + "\n" + getString(R.string.pc) + " : " + result.Ad + "\n" +
                                getString(R.string.masa) + " : " + Genel.secilenBolumAdi + "/" + masa.getAD() + "\n" +
                                getString(R.string.kullanici) + " : " + result.Kullanici, this);
                    else if(result.Sonuc == -1)
                        Genel.mesajVer(getString(R.string.masatahsilatta) + "\n" + getString(R.string.pc) + " : " + result.Ad + "\n" +
                                getString(R.string.masa) + " : " + Genel.secilenBolumAdi + "/" + masa.getAD() + "\n" +
                                getString(R.string.kullanici) + " : " + result.Kullanici, this);
                    else {
                        // masa seçiminde yalnızca boş masa seçilebilir
                        if(isMasaSecilecek) {
                            // Only in selection mode is the table's current sale queried; outside
                            // it rs stays null, so the "table not empty" check below always
                            // passes.
                            rs = dbl.getResultSet("EXEC MASA_BILGILERI_TERMINAL @MASA=" + Genel.secilenMasa);
                        }
                        // Any returned row means the table already has a sale, which selection
                        // mode refuses.
                        if (rs != null && rs.next())
                            Genel.mesajVer(getString(R.string.secilenMasaBosDegil), this);
                        else
                        {
                            // Masa adı için
                            if (masa.getMasaAdiSorulur() == 1) {

                                View promptsView = LayoutInflater.from(this).inflate(R.layout.activity_masa_adi_girisi, null);
                                editTextMasaAdi = (EditText) promptsView.findViewById(R.id.masaAdiEditText);
                                editTextMasaAdi.setText(masa.getAD().replace("'", ""));

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setView(promptsView);
                                builder.setTitle(getString(R.string.masaAdiGiriniz));
                                builder.setCancelable(false);
                                builder.setNegativeButton(getString(R.string.adiDegistirMasayiAc), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // An empty name keeps the table closed; the name is saved
                                        // with apostrophes removed before the sale screen starts.
                                        if (editTextMasaAdi.getText().toString().equals("")) {
                                            Genel.mesajVer(getString(R.string.masaAdiBosOlamaz), MainActivity.this);
                                        } else {

                                            Genel.masaBol = false;

                                            Genel.secilenMasa = id;
                                            Genel.secilenMasaAdi = editTextMasaAdi.getText().toString().replace("'", "");

                                            DataLayer dbl = new DataLayer();
                                            dbl.saveRow("UPDATE POS_MASA SET AD='" + Genel.secilenMasaAdi + "' WHERE ID=" + Genel.secilenMasa);

                                            Intent intent = new Intent(MainActivity.this, Satis_2.class);
                                            startActivityForResult(intent, 0);
                                            alertDialogMasaAdi.dismiss();
                                        }
                                    }
                                });
                                if(!isMasaSecilecek)
                                    builder.setNeutralButton(getString(R.string.adiDegistir), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (editTextMasaAdi.getText().toString().equals("")) {
                                                Genel.mesajVer(getString(R.string.masaAdiBosOlamaz), MainActivity.this);

                                            } else {
                                                Genel.masaBol = false;
                                                DataLayer dbl = new DataLayer();
                                                dbl.saveRow("UPDATE POS_MASA SET AD='" +
                                                        editTextMasaAdi.getText().toString().replace("'", "") +
                                                        "' WHERE ID=" + Long.valueOf(String.valueOf(id)));
                                                alertDialogMasaAdi.dismiss();
                                                masalariGetir();
                                            }
                                        }
                                    });
                                builder.setPositiveButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogMasaAdi.dismiss();
                                    }
                                });
                                alertDialogMasaAdi = builder.create();
                                if (alertDialogMasaAdi.getWindow() != null) {
                                    alertDialogMasaAdi.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                }
                                alertDialogMasaAdi.show();
                            } else {
                                // Tables without a name prompt open directly: selection mode
                                // returns RESULT_OK to the caller and closes, otherwise the sale
                                // screen starts with request code 0.
                                Genel.masaBol = false;
                                Genel.secilenMasa = id;
                                Genel.secilenMasaAdi = masa.getAD();
                                if(!isMasaSecilecek) {
                                    Intent intent = new Intent(this, Satis_2.class); // satışa geç
                                    startActivityForResult(intent, 0);
                                } else {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }
                    }
                } else {
                    Genel.sesCal();
                    Toast.makeText(this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Genel.sesCal();
            Toast.makeText(this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
        } finally {
            Genel.closeResulset(rs);
        }
    }

    /**
     * Starts Turkish free-form speech recognition with request code 9, whose result
     * onActivityResult writes into the table-name field. Without a recognizer it opens the store
     * page of a voice search app, first through the market scheme and then in a browser.
     */
    public void SesKayitBaslat(View view) {
        try {
            // Dil seçimini sağlamak için İntent'i kullandık
            Intent sesleriTanimaIntenti = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            sesleriTanimaIntenti.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            sesleriTanimaIntenti.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr");

            startActivityForResult(sesleriTanimaIntenti, 9);
        } catch (ActivityNotFoundException a) {
            // Telefonda bu pakedin yüklü olup olmadığını
            // kontrol etmek için kullanıcıyı uyarıyoruz.
            // Veya Market bağlantısı ile yüklemesini sağlıyoruz.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
            } catch (ActivityNotFoundException anf) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.sesli_konusma_desteklenmiyor, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaving asks for confirmation; on yes the group cache is cleared before the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.soru_uygulama_kapat);
        builder.setCancelable(false)
                .setPositiveButton(R.string.evet, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Grups.clearCahce();
                        finish();
                    }
                })
                .setNegativeButton(R.string.hayir, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the table options menu. It returns false in selection mode so nothing happens, and
     * returns true without a menu while move mode is on.
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, final long id) {
        if(isMasaSecilecek) return false;
        if (!Genel.masaTasi) {
            final Masalar masa = (Masalar) parent.getItemAtPosition(position);
            Genel.secilenMasaAdi = masa.getAD();

            // The card's slip ID is a first guess; it is replaced by the lookup below or set to 0
            // when no open slip is found.
            posGecici = masa.getFISID();
            isAdisyonYazildi = false;

            final Long masaid = masa.getID();

            final DataLayer dbl = new DataLayer();

            Map<String, String> map = new HashMap<>();
            // The lookup procedure takes the location and the tapped table's row id.
            map.put("LOKASYON", Genel.getLokasyon().toString());
            map.put("MASA", String.valueOf(id));

            ResultSet rs = null;
            ResultSet rsMutfak = null;

            try {
                rs = dbl.getResultSet("POS_TERMINALMASALAR_KOTROL", map);

                if (rs != null) {
                    long posAcik = 0;

                    try {
                        if (rs.next()) {
                            // ADISYON_YAZILDI is read as a boolean only when the column is not
                            // null, so a null keeps the flag false.
                            if (rs.getString("ADISYON_YAZILDI") != null) {
                                isAdisyonYazildi = rs.getBoolean("ADISYON_YAZILDI");
                            }
                            // TUTAR is read as text, turned into a BigDecimal and formatted for
                            // display.
                            posGeciciTutar = Genel.Formatla(new BigDecimal(rs.getString("TUTAR")));

                            posKisiSayisi = rs.getLong("KISI");

                            garson = rs.getString("GARSON");

                            // A missing or unreadable CARI_ADI column leaves an empty customer
                            // name instead of aborting the menu.
                            try {
                                cariAdi = rs.getString("CARI_ADI");
                            } catch (Exception e) {
                                cariAdi = "";
                            }

                            String gelenTarih = rs.getString("TARIH");
                            // SimpleDateFormat.parse ignores text after the pattern, so seconds
                            // and fractions in the stored value are dropped and both dates are
                            // kept at minute precision.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date hesaplaTarih = simpleDateFormat.parse(gelenTarih);
                            posGeciciTarih = simpleDateFormat.format(hesaplaTarih);

                            String gelenTarihSonTarihi = rs.getString("SON_TARIH");
                            SimpleDateFormat simpleDateFormatSonTutar = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date hesaplaTarihSonZaman = simpleDateFormat.parse(gelenTarihSonTarihi);
                            posGeciciTarihSonTarih = simpleDateFormatSonTutar.format(hesaplaTarihSonZaman);

                            if (rs.getString("POS_ACIK") != null) {
                                posAcik = rs.getLong("POS_ACIK");
                            }
                        } else {
                            // No row means no open slip: all slip fields are reset so later
                            // dialogs see an empty table rather than the previous table's data.
                            posGeciciTutar = "0";
                            posGeciciTarih = null;
                            posGecici = 0L;
                            posKisiSayisi = 0L;
                            posGeciciTarihSonTarih = null;
                            isAdisyonYazildi = false;
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                        posKisiSayisi = 0L;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The first result set is closed before the kitchen query and nulled so the
                    // finally block does not act on it again.
                    Genel.closeResulsets(rs);
                    rs = null;

                    ArrayList<MenuSeceneklerTanimlar> menuList = new ArrayList<>();

                    // Reservation list (7) and new reservation (8) are always offered; the others
                    // need guests on the table.
                    menuList.add(new MenuSeceneklerTanimlar(7, getString(R.string.rezervasyonListesi)));
                    menuList.add(new MenuSeceneklerTanimlar(8, getString(R.string.rezervasyonGir)));

                    if (posKisiSayisi > 0) {
                        menuList.add(new MenuSeceneklerTanimlar(1, getString(R.string.masabilgileri)));

                        // Moving and splitting appear only when no terminal holds the table's lock
                        // and the matching feature flag is on.
                        if (masaKapalimi(id)) {
                            if (Genel.masaTasima)
                                menuList.add(new MenuSeceneklerTanimlar(2, getString(R.string.masa_tasi)));
                            if (Genel.masabolme)
                                menuList.add(new MenuSeceneklerTanimlar(3, getString(R.string.masaBol)));
                        }

                        // The kitchen queue from an earlier long press is discarded before it is
                        // rebuilt for this slip.
                        if(mutfakYazdirmaList != null) {
                            mutfakYazdirmaList.clear();
                            mutfakYazdirmaList = null;
                        }

                        // The kitchen-print option is checked only when kitchen printing is on and
                        // automatic printing on table exit is off.
                        if (Genel.mutfakYazdirma && !Genel.masaCikisindaMutfagaOtomatikYazdir) {
                            map.clear();
                            map.put("POS_GECICI", posGecici.toString());
                            rsMutfak = dbl.getResultSet("POS_GECICI_DETAY_PROCEDURE", map);
                            try {
                                if (rsMutfak != null) {
                                    List<Long> yazildiOlanlar = new ArrayList<>();
                                    while (rsMutfak.next()) {
                                        if (!rsMutfak.getBoolean("YAZILDI")) {
                                            // The first unprinted line creates the queue and adds
                                            // option 9 once.
                                            if(mutfakYazdirmaList == null) {
                                                mutfakYazdirmaList = new ArrayList<String>();
                                                menuList.add(new MenuSeceneklerTanimlar(9, getString(R.string.mutfagaYazdir)));
                                            }
                                            // The guard is keyed on the slip ID, so the queue
                                            // holds at most one insert per slip however many lines
                                            // are unprinted; with three unprinted lines it still
                                            // has one statement.
                                            if(!yazildiOlanlar.contains(posGecici)) {
                                                yazildiOlanlar.add(posGecici);
                                                // A table ID of 0 or less is written as 1 in the M
                                                // column.
                                                String strSorgu = "INSERT INTO POS_YAZ_KONTROL(M,M_PS,YENIMI,KULLANICI) VALUES(" + (masaid > 0 ? masaid : 1) + "," + posGecici.toString() + "," + posGecici.toString() + "," + Genel.garsonId + ")";
                                                mutfakYazdirmaList.add(strSorgu);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                Genel.closeResulsets(rsMutfak);
                                rsMutfak = null;
                            }
                        }
                        // The "send all" option (4) appears only when Genel.mars is 1.
                        if (Genel.mars == 1)
                            menuList.add(new MenuSeceneklerTanimlar(4, getString(R.string.tumunuMarsla)));

                        menuList.add(new MenuSeceneklerTanimlar(10, getString(R.string.mutfagaNotGonder)));
                        // Bill printing (5) and table notes (6) are offered only when the slip has
                        // no POS_ACIK value.
                        if (Genel.adisyonYazdirma && posAcik == 0) {
                            menuList.add(new MenuSeceneklerTanimlar(5, getString(R.string.adisyon_yazdir)));
                        }
                        if (posAcik == 0)
                            menuList.add(new MenuSeceneklerTanimlar(6, getString(R.string.masayaNotGir)));
                    }
                    // Custom list adapter oluşturup listew set edilir
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.masa_ayarlari);
                    builder.setIcon(R.drawable.erplogo_mini);
                    // Listeyi AlertDialog'a ekle
                    ListView lv = new ListView(getApplicationContext());
                    MenuSeceneklerAdapter adapter = new MenuSeceneklerAdapter(this, menuList);
                    lv.setAdapter(adapter);

                    builder.setView(lv);
                    // Alert dialogu oluştur ve göster
                    final AlertDialog alertDialog = builder.create();

                    alertDialog.show();
                    // Table and section names are captured now, while they match the long-pressed
                    // table, for the move and split notes.
                    masaAdi = Genel.secilenMasaAdi;
                    bolumAdi = Genel.secilenBolumAdi;
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View v, int index, final long selected) {
                            // The clicked row's id is used as the option number given when the
                            // menu list was built.
                            switch ((int) selected) {
                                case 1:
                                    masaBilgileri();
                                    alertDialog.dismiss();
                                    break;
                                case 2:
                                    if (!isAdisyonYazildi) {
                                        Genel.masaBol = false;
                                        // The long-pressed table is both the table to lock and the
                                        // table to move; the next grid tap then picks the target.
                                        masaTasi(masaid, masaid);
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.adisonYazilmisMasa), Toast.LENGTH_LONG).show();
                                    }
                                    alertDialog.dismiss();
                                    break;
                                case 3:
                                    if (!isAdisyonYazildi) {
                                        // Split mode is set and the sale screen opens with request
                                        // 0; when it returns, onActivityResult asks for the target
                                        // table while the flag is still set.
                                        Genel.masaBol = true;
                                        Genel.secilenMasa = masaid;
                                        Genel.satistaDegisiklikVarMi = true;
                                        Intent intent = new Intent(MainActivity.this, Satis_2.class);
                                        startActivityForResult(intent, 0);
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.adisonYazilmisMasa), Toast.LENGTH_LONG).show();
                                    }
                                    alertDialog.dismiss();
                                    break;
                                case 4:
                                    try {
                                        // The procedure is called for the whole table, and a
                                        // failure only shows a toast.
                                        new DataLayer().saveRow("EXEC POS_TUM_URUNLERI_MARSLA_TERMINAL @MASA=" + String.valueOf(masaid));
                                        Toast.makeText(getApplicationContext(), R.string.islem_tamamlandi, Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), R.string.islem_basarisiz, Toast.LENGTH_LONG).show();
                                    }
                                    alertDialog.dismiss();
                                    break;
                                case 5:
                                    try {
                                        // Adds a bill-print request row (A, A_PS) for this table
                                        // and slip, tagged with the current waiter.
                                        new DataLayer().saveRow("INSERT INTO POS_YAZ_KONTROL(A,A_PS,KULLANICI) VALUES(" + String.valueOf(masaid) + "," + String.valueOf(posGecici) + "," + Genel.garsonId + ")");
                                        Toast.makeText(getApplicationContext(), R.string.islem_tamamlandi, Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), R.string.islem_basarisiz, Toast.LENGTH_LONG).show();
                                    }
                                    alertDialog.dismiss();
                                    break;
                                case 6:
                                    if (!isAdisyonYazildi) {
                                        notGir(masa);
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.adisonYazilmisMasa), Toast.LENGTH_LONG).show();
                                    }
                                    alertDialog.dismiss();
                                    break;
                                case 7:
                                    rezervasyonListesi(masaid);
                                    alertDialog.dismiss();
                                    break;
                                case 8:
                                    rezervasyonGir(masaid);
                                    alertDialog.dismiss();
                                    break;
                                case 9:
                                    {
                                        // Runs the queued kitchen inserts; the confirmation toast
                                        // appears even when the queue is empty.
                                        if(mutfakYazdirmaList != null && mutfakYazdirmaList.size() > 0) {
                                            for (String s : mutfakYazdirmaList) {
                                                dbl.saveRow(s);
                                            }
                                        }
                                        Toast.makeText(getApplicationContext(), "Mutfağa gönderildi", Toast.LENGTH_LONG).show();
                                        alertDialog.dismiss();
                                    }
                                    break;
                                case 10:
                                    mutfagaNotGonder(masaid);
                                    alertDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Genel.closeResulsets(rs, rsMutfak);
            }
        }
        return true;
    }

    /**
     * Asks for a kitchen note and a printer and saves it as a POS_MUTFAGA_GONDERILEN_NOTLAR row.
     * The waiter and customer come from the last long press, and the table is described as
     * "section / table".
     */
    private void mutfagaNotGonder(Long masaId)
    {
        final View promptsView = LayoutInflater.from(this).inflate(R.layout.activity_mutfaga_not_gonder, null);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.mutfagaNotGonder);
        alertBuilder.setIcon(R.drawable.erplogo_mini);
        alertBuilder.setView(promptsView);

        final Spinner spinnerYazicilar = (Spinner)promptsView.findViewById(R.id.spinnerYazicilar);
        List<String> yazicilar = Yazicilar.Instances().getYaziciAdlar();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_dropdown_item_line, yazicilar);
        spinnerYazicilar.setAdapter(dataAdapter);

        final EditText editTextNot = (EditText)promptsView.findViewById(R.id.editTextNot);

        alertBuilder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String note = editTextNot.getText().toString().trim();

                // A note must be 1 to 150 characters after trimming; because this is a standard
                // dialog button, the dialog still closes after a validation message.
                if(note.isEmpty()) {
                    Toast.makeText(MainActivity.this, getString(R.string.notBosOlamaz), Toast.LENGTH_LONG).show();
                } else if(note.length() > 150){
                    Toast.makeText(MainActivity.this, "Not en fazla 150 karakter olmalı", Toast.LENGTH_LONG).show();
                } else {
                    List<Map<String, String>> data = new ArrayList<>();
                    Map<String, String> item = new HashMap<>();
                    item.put("ID", "0");
                    item.put("IU", "1");
                    item.put("NOTU", note);
                    item.put("PERSONEL", garson);
                    item.put("PC_ID", Genel.pcId);
                    item.put("CARI", cariAdi);
                    item.put("MASA", Genel.secilenBolumAdi.trim().concat(" / ").concat(Genel.secilenMasaAdi));
                    // The printer name is looked up by the spinner position and stored only when
                    // it is not blank.
                    String yazici = Yazicilar.Instances().getAdToIndex(spinnerYazicilar.getSelectedItemPosition());
                    if(yazici != null && !yazici.trim().isEmpty()) {
                        item.put("YAZICI", yazici);
                    }
                    item.put("IS", "S");
                    item.put("TABLO", "POS_MUTFAGA_GONDERILEN_NOTLAR");
                    data.add(item);

                    DataLayer dbl = new DataLayer();
                    // DataLayer.save returning "E" is treated as a failure; any other result
                    // counts as success.
                    if(!dbl.save(data, false).equals("E")) {
                        Toast.makeText(MainActivity.this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.sql_hata_3), Toast.LENGTH_LONG).show();
                    }
                }

                dialog.dismiss();
            }
        });
        alertBuilder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.create().show();
    }

    /**
     * Loads reservations for a table, or the list the procedure returns for masaId 0, on today's
     * date, and shows them in a searchable list. Read errors are logged and an empty list is
     * shown.
     */
    public void rezervasyonListesi(Long masaId){
        ResultSet rs = null;
        final List<RezervasyonList> liste = new ArrayList<>();
        final List<RezervasyonList> filteredListe = new ArrayList<>();
        Long recordId;
        String ad;
        String telefon;
        String tarih;
        String saat;
        String not;
        String masaAdi;
        try {
            DataLayer dbl = new DataLayer();
            rs = dbl.getResultSet("EXEC POS_REZERVASYON_LISTESI_TERMINAL @MASA_ID=" + masaId + ", @TARIH='" + Genel.gununTarihi() + "'");
            if (rs != null) {
                while (rs.next()) {
                    recordId = rs.getLong("ID");
                    ad = rs.getString("AD");
                    telefon = rs.getString("TELEFON");
                    tarih = rs.getString("TARIH");
                    saat = rs.getString("SAAT");
                    not = rs.getString("NOTU");
                    masaAdi = rs.getString("MASA_AD");
                    RezervasyonList liste_eleman = new RezervasyonList(recordId, ad, telefon, tarih, saat, not, masaAdi);
                    liste.add(liste_eleman);
                    // Each reservation is added to both lists: liste keeps everything,
                    // filteredListe holds what the adapter shows.
                    filteredListe.add(liste_eleman);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Genel.closeResulset(rs);
        }
        final View promptView = LayoutInflater.from(this).inflate(R.layout.activity_rezervasyon_listesi, null);

        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this);
        alertBuilder.setTitle(R.string.rezervasyonListesi);
        alertBuilder.setIcon(R.drawable.erplogo_mini);

        final EditText editTextSearch = promptView.findViewById(R.id.rezervasyonAra);
        // The search box is collapsed to 0×0 for a single table and shown only when masaId is 0.
        if(masaId != 0)
            editTextSearch.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                String query = "";

                if(edit != null && !edit.toString().trim().isEmpty())
                    query = edit.toString().trim();

                // The filter refills filteredListe in place from liste, keeping items whose table
                // name, name, phone or note contains the trimmed query, ignoring case; an empty
                // query keeps all. For example "555" keeps reservations whose phone contains 555.
                filteredListe.clear();
                for(RezervasyonList item : liste){
                    boolean flag = false;
                    if( item.getMasaAdi().toLowerCase().contains(query.toLowerCase())
                            || item.getAd().toLowerCase().contains(query.toLowerCase())
                            || item.getTelefon().toLowerCase().contains(query.toLowerCase())
                            || item.getNot().toLowerCase().contains(query.toLowerCase())) {
                        flag = true;
                    }

                    if(flag || query.isEmpty())
                        filteredListe.add(item);
                }
                ListView lv = promptView.findViewById(R.id.listViewRezervasyon);
                // The adapter is built on filteredListe, so the in-place refill only needs a
                // change notification.
                BaseAdapter adapter = (BaseAdapter)lv.getAdapter();
                // data değişikliğini haber ver
                adapter.notifyDataSetChanged();
            }
        });

        ListView lv = promptView.findViewById(R.id.listViewRezervasyon);
        RezervasyonListesiAdapter adapter = new RezervasyonListesiAdapter(this, filteredListe);
        lv.setAdapter(adapter);

        alertBuilder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.setView(promptView);

        alertBuilder.create().show();
    }

    /**
     * Collects name, phone, date-time and note for a reservation on one table, checks the slot is
     * free, and saves it with the next reservation number.
     */
    private void rezervasyonGir(final long masaId){
        final View promptView = LayoutInflater.from(this).inflate(R.layout.activity_rezervasyon_gir, null);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.rezervasyonGir);
        alertBuilder.setIcon(R.drawable.erplogo_mini);

        TextView textViewTarih = promptView.findViewById(R.id.textViewDateTime);
        // The date-time label starts at the current date and time, and tapping it opens a date
        // picker followed by a time picker.
        textViewTarih.setText(Genel.gununTarihiSaatli());
        promptView.findViewById(R.id.textViewDateTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                final int year = calendar.get(Calendar.YEAR);
                final int month = calendar.get(Calendar.MONTH);
                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                final int minute = calendar.get(Calendar.MINUTE);

                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                        TimePickerDialog timePickerDialog = new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                // Month is 0-based from the picker, so it is increased by 1; all
                                // parts are zero-padded to two digits, for example March 5 at 9:07
                                // becomes year-03-05 09:07.
                                String monthString = String.valueOf(month + 1);
                                if(monthString.length() == 1) monthString = "0" + monthString;
                                String dayString = String.valueOf(dayOfMonth);
                                if(dayString.length() == 1) dayString = "0" + dayString;
                                String hourString = String.valueOf(hourOfDay);
                                if(hourString.length() == 1) hourString = "0" + hourString;
                                String minuteString = String.valueOf(minute);
                                if(minuteString.length() == 1) minuteString = "0" + minuteString;

                                TextView t = promptView.findViewById(R.id.textViewDateTime);
                                t.setText(String.format(Locale.getDefault(), "%d-%s-%s %s:%s", year, monthString, dayString, hourString, minuteString));
                            }
                        }, hour, minute, true);
                        timePickerDialog.show();
                    }
                }, year, month, day);
                // Today's date is used as the earliest selectable day; if parsing fails it is only
                // logged and no minimum is set.
                try{
                    SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd", Locale.getDefault());

                    Date d = sdf.parse(Genel.gununTarihi());
                    if(d != null){
                        datePickerDialog.getDatePicker().setMinDate(d.getTime());
                    }

                } catch(Exception e){
                    e.printStackTrace();
                }

                datePickerDialog.show();
            }
        });

        // The buttons get null listeners here and real ones in onShow, so a validation failure
        // keeps the dialog open instead of closing it.
        alertBuilder.setPositiveButton(getString(R.string.tamam), null);
        alertBuilder.setNegativeButton(getString(R.string.iptal), null);

        alertBuilder.setView(promptView);

        alertDialogRezervasyon = alertBuilder.create();

        alertDialogRezervasyon.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                alertDialogRezervasyon.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String adSoyad = ((EditText)promptView.findViewById(R.id.editTextAd)).getText().toString();
                        String telefon = ((EditText)promptView.findViewById(R.id.editTextTelefon)).getText().toString();
                        String tarihSaat = ((TextView)promptView.findViewById(R.id.textViewDateTime)).getText().toString();
                        String not = ((EditText)promptView.findViewById(R.id.editTextNot)).getText().toString();

                        // Name is checked before phone; the first empty field gets focus and a
                        // message.
                        if(adSoyad.trim().isEmpty()){
                            promptView.findViewById(R.id.editTextAd).requestFocus();
                            Toast.makeText(MainActivity.this, getString(R.string.cariAdiBosOlamaz), Toast.LENGTH_LONG).show();
                        } else if(telefon.trim().isEmpty()) {
                            promptView.findViewById(R.id.editTextTelefon).requestFocus();
                            Toast.makeText(MainActivity.this, getString(R.string.telefonBosOlamaz), Toast.LENGTH_LONG).show();
                        } else {
                            // The label always has the layout yyyy-MM-dd HH:mm, so fixed offsets
                            // give date (0–10), hour (11–13) and minute (14–16); from year-03-05
                            // 09:07 they give hour "09" and minute "07".
                            String rezervasyonSaat = tarihSaat.substring(11, 13);
                            String rezervasyonDakika = tarihSaat.substring(14, 16);
                            String rezervasyonTarihi = tarihSaat.substring(0, 10);
                            // With no section selected, the first section in the list is used for
                            // USTID.
                            if(Genel.secilenBolumId == 0) {
                                Genel.secilenBolumId = Genel.bolumListesi.get(0).getID();
                                Genel.secilenBolumAdi = Genel.bolumListesi.get(0).getAD();
                            }

                            DataLayer dbl = new DataLayer();
                            ResultSet rs = null;
                            try{
                                // The procedure returns a row when the table already has a
                                // reservation at that time; a null result means the check could
                                // not run.
                                rs = dbl.getResultSet("EXEC POS_REZERVASYON_DOLUMU @MASA=" + masaId + ", @TARIH='" + rezervasyonTarihi + "', @SAAT=" + rezervasyonSaat + ", @DAKIKA=" + rezervasyonDakika);
                                if(rs == null)
                                    Toast.makeText(MainActivity.this, getString(R.string.rezervasyonBilgisiAlinamadi), Toast.LENGTH_LONG).show();
                                else if(rs.next())
                                    Toast.makeText(MainActivity.this, getString(R.string.buMasadaRezervasyonVar), Toast.LENGTH_LONG).show();
                                else {
                                    // The next reservation number is the current maximum plus 1,
                                    // so a maximum of 41 gives 42 and an empty table gives 1.
                                    long maxVal = dbl.getLong("SELECT ISNULL(MAX(REZERVASYONNO), 0) AS RN FROM POS_REZERVASYON") + 1;

                                    List<Map<String, String>> data = new ArrayList<>();
                                    Map<String, String> item = new HashMap<>();

                                    item.put("ID", "0");
                                    item.put("IU", "1");
                                    item.put("REZERVASYONNO", Long.toString(maxVal));
                                    item.put("USTID", Genel.secilenBolumId.toString());
                                    item.put("POS_MASA", Long.toString(masaId));
                                    item.put("AD", adSoyad);
                                    item.put("TELEFON", telefon);
                                    item.put("TARIH", rezervasyonTarihi.trim());
                                    item.put("SAAT", rezervasyonSaat.trim());
                                    item.put("DAKIKA", rezervasyonDakika.trim());
                                    item.put("NOTU", not);
                                    item.put("IS", "S");
                                    item.put("TABLO", "POS_REZERVASYON");

                                    data.add(item);

                                    // The dialog closes only when the save does not return "E";
                                    // otherwise it stays open with an error.
                                    if(!dbl.save(data, false).equals("E")){
                                        if(alertDialogRezervasyon != null && alertDialogRezervasyon.isShowing())
                                            alertDialogRezervasyon.dismiss();
                                    } else {
                                        Toast.makeText(MainActivity.this, getString(R.string.sql_hata_3), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, getString(R.string.rezervasyonBilgisiAlinamadi), Toast.LENGTH_LONG).show();
                            } finally {
                                Genel.closeResulset(rs);
                            }
                        }
                    }
                });

                alertDialogRezervasyon.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogRezervasyon.dismiss();
                    }
                });
            }
        });

        alertDialogRezervasyon.show();
    }

    /**
     * Edits the note on the table's open slip. An existing type-3 note is loaded and prefilled;
     * saving either inserts a type-3 note row or updates it, and in both cases appends " Not:" and
     * the text to the slip's NOTU. Apostrophes are doubled for SQL, and save errors are silently
     * ignored.
     */
    public void notGir(final Masalar masa){
        final DataLayer dbl = new DataLayer();
        ResultSet rs = null;
        String not = "";
        isNotuVar = false;
        try {
            rs = dbl.getResultSet("SELECT PGN.NOTU FROM POS_GECICI_NOTLAR PGN " +
                    "INNER JOIN POS_GECICI PG ON PG.ID=PGN.POS_GECICI " +
                    "WHERE PG.KAPANDI=0 AND PGN.POS_NOT_TIPI=3 AND PG.MASA="+masa.getID());
            if(rs != null && rs.next()) {
                isNotuVar = true;
                not = rs.getString("NOTU");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            Genel.closeResulset(rs);
        }
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_not_girisi, null);
        editTextNot = view.findViewById(R.id.input);
        editTextNot.setText(not);

        // The microphone button starts speech recognition with request code 1, whose result
        // replaces the note text.
        ImageButton mButton = (ImageButton) view.findViewById(R.id.sesKayit);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SesKayitBaslat();
            }
        });

        new AlertDialog.Builder(this).setTitle(R.string.masayaNotGir).setView(view).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    if (!isNotuVar) {
                        Map<String, String> item = new HashMap<>();
                        setNotToData(posGecici.toString(), item,editTextNot.getText().toString(), "3");
                        List<Map<String, String>> data = new ArrayList<>();
                        data.add(item);
                        DataLayer.ekSorgular.clear();
                        dbl.save(data, false);
                        dbl.saveRow("UPDATE POS_GECICI SET NOTU=ISNULL(NOTU,'')+' Not:" + editTextNot.getText().toString().replace("'", "''") + "' WHERE KAPANDI=0 AND MASA=" + masa.getID());
                    } else {
                        dbl.saveRow("UPDATE POS_GECICI SET NOTU=ISNULL(NOTU,'')+' Not:" + editTextNot.getText().toString().replace("'", "''") + "' WHERE KAPANDI=0 AND MASA=" + masa.getID());
                        dbl.saveRow("UPDATE POS_GECICI_NOTLAR SET NOTU='" + editTextNot.getText().toString().replace("'", "''") + "' WHERE POS_GECICI=" + posGecici.toString());
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }).setIcon(R.drawable.erplogo_mini).show();
    }

    /**
     * Same speech request as the View overload but with request code 1, so onActivityResult writes
     * the result into the note field instead of the table name.
     */
    public void SesKayitBaslat() {
        try {
            // Dil seçimini sağlamak için İntent'i kullandık
            Intent sesleriTanimaIntenti = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            sesleriTanimaIntenti.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            sesleriTanimaIntenti.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr");

            startActivityForResult(sesleriTanimaIntenti, 1);
        } catch (ActivityNotFoundException a) {
            // Telefonda bu pakedin yüklü olup olmadığını
            // kontrol etmek için kullanıcıyı uyarıyoruz.
            // Veya Market bağlantısı ile yüklemesini sağlıyoruz.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
            } catch (ActivityNotFoundException anf) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.sesli_konusma_desteklenmiyor, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the long-pressed slip's section and table, elapsed times, waiter, customer and lines,
     * and lets selected lines be marked as collected.
     */
    private void masaBilgileri() {
        final List<UrunDetayTanimlar> urunListesiArrayList = new ArrayList<>();
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_masa_bilgileri, null);
        ((TextView) view.findViewById(R.id.bolumAdi)).setText(Genel.secilenBolumAdi.trim().concat(" / ").concat(Genel.secilenMasaAdi));

        String temp = "00:00";
        String temp2 = "00:00";
        try {
            Locale EN = Locale.getDefault();

            SimpleDateFormat variableSDFWithOnlyHours = new SimpleDateFormat("yyyy-MM-dd HH:mm", EN);
            // All three times are parsed in GMT and the differences are formatted in GMT, so no
            // zone offset enters the result. Opened at 19:15, last activity 20:05 and now 21:30
            // give "02:15 / 01:25"; HH shows hours within a day, so a 25-hour difference shows as
            // 01. On a parse error both stay "00:00".
            variableSDFWithOnlyHours.setTimeZone(TimeZone.getTimeZone("GMT"));
            java.util.Date time = variableSDFWithOnlyHours.parse(Genel.GetCurrentDate());//ŞUAnski saat
            java.util.Date time2 = variableSDFWithOnlyHours.parse(posGeciciTarih);
            java.util.Date time3 = variableSDFWithOnlyHours.parse(posGeciciTarihSonTarih);

            long milliSecondsForStartingTime = time2.getTime();
            long milliSecondsForBorrowingTime = time3.getTime();
            long milliSecondsForcurrentTime = time.getTime();
            //Toplam süre hesaplama
            milliSecondsForStartingTime = milliSecondsForcurrentTime - milliSecondsForStartingTime;
            milliSecondsForBorrowingTime = milliSecondsForcurrentTime - milliSecondsForBorrowingTime;
            // Date format örneğini oluştur
            Locale tr = Locale.getDefault();
            variableSDFWithOnlyHours = new SimpleDateFormat("HH:mm", tr);
            // milliseconds'ı dateformat'a al
            variableSDFWithOnlyHours.setTimeZone(TimeZone.getTimeZone("GMT"));
            time2.setTime(milliSecondsForStartingTime);
            temp = variableSDFWithOnlyHours.format(time2);
            time3.setTime(milliSecondsForBorrowingTime);
            temp2 = variableSDFWithOnlyHours.format(time3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        temp = temp + " / " + temp2;

        ((TextView) view.findViewById(R.id.acilisTarihi)).setText(temp);
        ((TextView) view.findViewById(R.id.garsonAdi)).setText(garson);

        // An empty customer name collapses the customer row to 0×0 instead of showing a blank
        // label.
        if (!cariAdi.equals(""))
            ((TextView) view.findViewById(R.id.cariAdi)).setText(cariAdi);
        else
            view.findViewById(R.id.cariAdiLayout).setLayoutParams(new LinearLayout.LayoutParams(0,0));

        ResultSet rsTepsi = null;
        try {
            DataLayer dbl = new DataLayer();
            rsTepsi = dbl.getResultSet("EXEC POS_GECICI_DETAY_VER_OZET_TERMINAL @POS_GECICI=" + posGecici);
            if (rsTepsi != null) {
                BigDecimal kalanTutar = null;
                while (rsTepsi.next()) {
                    // masadaki toplam tutarın gösterilmesi true ise
                    if(Genel.masadaTutarGozuksun) {
                        // With amounts visible, the total label is set from every row, so the last
                        // row's TOPLAM_TUTAR remains; with amounts hidden the row is collapsed.
                        BigDecimal tutar = rsTepsi.getBigDecimal("TOPLAM_TUTAR");
                        ((TextView) view.findViewById(R.id.masaBakiyesi)).setText(Genel.Formatla(tutar));
                    } else {
                        view.findViewById(R.id.tutarLayout).setLayoutParams(new LinearLayout.LayoutParams(0,0));
                    }

                    // masadaki kalan tutarın gösterilmesi true ise
                    if(Genel.masadaTutarGozuksun && kalanTutar == null) {
                        kalanTutar = rsTepsi.getBigDecimal("KALAN_TUTAR");
                        ((TextView) view.findViewById(R.id.kalanTutar)).setText(Genel.Formatla(kalanTutar));
                    }

                    double miktar = rsTepsi.getDouble("MIKTAR");
                    double tahsilEdilenMiktar;

                    // A line marked TAHSIL_EDILDI counts its whole quantity as collected;
                    // otherwise the terminal's collected quantity is used.
                    if(rsTepsi.getInt("TAHSIL_EDILDI") == 1) // tepsi tahsil edilmişse stok_hareketlerinin
                        tahsilEdilenMiktar = miktar;        // miktarını al
                    else
                        tahsilEdilenMiktar = rsTepsi.getDouble("TAHSIL_EDILEN_MIKTAR_TERMINAL");

                    BigDecimal tutar = rsTepsi.getBigDecimal("DAHIL_TUTAR");

                    // A line with a zero included price is treated as sold together with another
                    // item.
                    boolean isBirlikteSatilan = tutar.compareTo(Genel.SIFIR) == 0;

                    // Whole quantities are split into one row per unit with price = total ÷
                    // quantity at 8 decimals. The last argument is true for the first units up to
                    // the collected amount or for zero-price lines: quantity 3 with 1 collected
                    // flags only the first of three rows.
                    if (miktar % 1 == 0) {
                        for (int a = 0; a < miktar; a++) {
                            boolean tahsilOlmadi = (isBirlikteSatilan ? false : ((int) tahsilEdilenMiktar - a > 0));
                            urunListesiArrayList.add(new UrunDetayTanimlar(rsTepsi.getString("ID"), "1", rsTepsi.getString("AD"), tutar.divide(new BigDecimal(miktar), 8, RoundingMode.HALF_UP), false, (isBirlikteSatilan || tahsilOlmadi)));
                        }
                    } else {
                        // Fractional quantities stay as one row; the last argument is true for
                        // zero-price lines or when collected and ordered differ by less than 0.1,
                        // so 0.5 ordered with 0.5 collected is flagged.
                        boolean tahsilOlmadi = (isBirlikteSatilan ? true : Math.abs(tahsilEdilenMiktar - miktar) < 0.1);
                        urunListesiArrayList.add(new UrunDetayTanimlar(rsTepsi.getString("ID"), String.valueOf(miktar), rsTepsi.getString("AD"), tutar, false, tahsilOlmadi));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Genel.closeResulset(rsTepsi);
        }
        final MasaUrunDetayiAdapter adapter = new MasaUrunDetayiAdapter(urunListesiArrayList);
        adapter.notifyDataSetChanged();
        ListView lv = (ListView) view.findViewById(R.id.urunListesi);
        lv.setAdapter(adapter);

        final AlertDialog masaBilgileriDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.masabilgileri)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, null)
                .setNeutralButton(getString(R.string.tahsilEt), null)
                .setIcon(R.drawable.erplogo_mini)
                .create();

        masaBilgileriDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                // Buttons are rewired after show so "Tahsil Et" can update the list without
                // closing the dialog.
                Button b = masaBilgileriDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        masaBilgileriDialog.dismiss();
                    }
                });

                b = masaBilgileriDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each selected line not yet collected is marked and its quantity added to
                        // TAHSIL_EDILEN_MIKTAR_TERMINAL; the remaining amount is recomputed as the
                        // sum of included prices of lines still uncollected.
                        BigDecimal kalanTutarTemp = Genel.SIFIR;
                        for(UrunDetayTanimlar item : urunListesiArrayList) {
                            if(item.isSecili() && !item.isTahsilEdildi()) {
                                item.setTahsilEdildi(true);
                                DataLayer dbl = new DataLayer();
                                dbl.saveRow("UPDATE POS_GECICI_DETAY SET TAHSIL_EDILEN_MIKTAR_TERMINAL=COALESCE(TAHSIL_EDILEN_MIKTAR_TERMINAL,0)+"+item.getMiktar()+" WHERE ID="+item.getId());
                            }
                            kalanTutarTemp = item.isTahsilEdildi() ? kalanTutarTemp : kalanTutarTemp.add(item.getDahilTutar());
                        }
                        // masadaki toplam tutarın gösterilmesi true ise
                        if(Genel.masadaTutarGozuksun) {
                            ((TextView) view.findViewById(R.id.kalanTutar)).setText(Genel.Formatla(kalanTutarTemp));
                        }
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        });

        masaBilgileriDialog.show();
    }

    /**
     * Starts a move by locking the source table for this terminal: its previous lock rows are
     * replaced by one for masaId. The table is stored in Genel.tasinacakMasa and move mode is
     * turned on, so the next grid tap enters the move branch. If a lock already exists, move mode
     * is turned off and a warning is shown.
     */
    private void masaTasi(long receivedMasaId, long masaId) {
        if (masaKapalimi(receivedMasaId)) {
            try {
                DataLayer dbl = new DataLayer();
                dbl.saveRow("DELETE FROM POS_ACIK WHERE PC_ID=" + Genel.pcId);
                dbl.saveRow("INSERT INTO POS_ACIK(POS_MASA,PC_ID,TARIH,KULLANICI_ADI) VALUES(" + masaId + "," + Genel.pcId + ",'" + Genel.GetCurrentDate() + "','" + sqlMetni(Genel.garsonAd) + "')");
            } catch (Exception e) {
                Genel.sesCal();
                Toast.makeText(this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
                finish();
            }
            Genel.tasinacakMasa = receivedMasaId;
            Genel.masaTasi = true;
            Toast.makeText(getApplicationContext(), R.string.tasimak_istediginiz_masa_sec, Toast.LENGTH_LONG).show();
        } else {
            Genel.masaTasi = false;
            Toast.makeText(getApplicationContext(), R.string.masabaskakullanicidaacik, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every result rebinds the grid and leaves selection mode. Request 1 fills the note field and
     * request 9 fills the table name (apostrophes removed) with the first recognized phrase;
     * anything else is a return from the sale screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setMasaGrid();
        isMasaSecilecek = false;
            if (requestCode == 1) {
                if (data != null) {
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (results != null) {
                        editTextNot.setText(results.get(0));
                    }
                }
            } else if (requestCode == 9) {
                if (data != null) {
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (results != null) {
                        editTextMasaAdi.setText(results.get(0).replace("'", ""));
                    }
                }
            } else {
                // Outside split mode, with the password screen set for table exit, the activity
                // closes; otherwise, when connected, the grid reloads, and in split mode the user
                // is asked to pick the target table.
                if(!Genel.masaBol && Genel.masaCikisindaSifreEkraniAc) {
                    finish();
                } else if (Genel.baglantiVarmi) {
                    if (Genel.masaBol)
                        Toast.makeText(this, getString(R.string.urunleriTasiyacaginizMasayiSeciniz), Toast.LENGTH_LONG).show();

                    Genel.act = this;
                    masalariGetir();
                }
            }
    }

    /**
     * Reloads the grid for the selected section only when the user may see tables and at least one
     * section exists; the first section is used when none is selected. The adapter is cleared
     * first so a failed load leaves an empty grid, and any error shows the connection-settings
     * warning.
     */
    private void masalariGetir() {
        if(Genel.masalariGorurMu) {
            if(Genel.bolumListesi.size() > 0) {
                Genel.masa.setAdapter(null);
                DataLayer dbl = new DataLayer();
                ResultSet rsMasalar = null;
                Map<String, String> map = new HashMap<>();

                if (Genel.secilenBolumId == 0) {
                    Genel.secilenBolumId = Genel.bolumListesi.get(0).getID();
                    Genel.secilenBolumAdi = Genel.bolumListesi.get(0).getAD();
                }

                map.put("USTID", Genel.secilenBolumId.toString());
                map.put("LOKASYON", Genel.getLokasyon().toString());
                try {
                    rsMasalar = dbl.getResultSet("POS_TERMINAL_MASA", map);
                    if (rsMasalar != null) {
                        List<Masalar> list = new ArrayList<>();
                        while (rsMasalar.next()) {
                            Masalar m;
                            Long id = rsMasalar.getLong("ID");
                            Long ustid = rsMasalar.getLong("USTID");
                            String ad = rsMasalar.getString("AD");
                            Integer kisiSayisi = rsMasalar.getInt("KISI_SAYISI");
                            Long kisi = rsMasalar.getLong("KISI");
                            java.sql.Date tarih = rsMasalar.getDate("TARIH");
                            Long garsonId = rsMasalar.getLong("GARSON_ID");
                            Float tutar = rsMasalar.getFloat("TUTAR");
                            String garson = rsMasalar.getString("GARSON");
                            String sonTarih = rsMasalar.getString("SON_TARIH");
                            Long fisId = rsMasalar.getLong("POS_GECICI");
                            Integer adisyonYazildi = rsMasalar.getInt("ADISYON_YAZILDI");
                            // masadaki müşteri adını sor.
                            if (Genel.masaAdiSorulacakBolumler.contains(ustid)) {
                                m = new Masalar(id, ustid, ad, kisiSayisi, kisi, tarih, garsonId, tutar, garson, sonTarih, fisId, adisyonYazildi, 1);
                            } else {
                                m = new Masalar(id, ustid, ad, kisiSayisi, kisi, tarih, garsonId, tutar, garson, sonTarih, fisId, adisyonYazildi, 0);
                            }
                            list.add(m);
                        }

                        // Sorting by table ID happens only when the first table asks for a name;
                        // since the flag depends on the row's section, the first row decides for
                        // the whole list.
                        if(!list.isEmpty() && list.get(0).getMasaAdiSorulur() == 1){
                            Collections.sort( list, new Comparator<Masalar>() {
                                @Override
                                public int compare( Masalar lhs, Masalar rhs ) {
                                    return lhs.getID().compareTo(rhs.getID());
                                }
                            });
                        }
                        Genel.masa.setAdapter(new MasalarAdaptor(this, list));

                        mTitle = Genel.secilenBolumAdi;
                        restoreActionBar();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), R.string.uyari_baglanti_ayar, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } finally {
                    Genel.closeResulset(rsMasalar);
                }
            }
        }
    }

    /**
     * Joins the IDs of the lines being split with commas, for example "12" and "15" give "12,15";
     * at least one ID is required, because with none substring(0, -1) throws.
     */
    private String EskiMasadanGelenler() {
        StringBuilder query = new StringBuilder();
        for (String item : Genel.bolunecekPosGecici)
            query.append(item).append(",");
        return query.substring(0, query.length() - 1);
    }

    /**
     * Moves the split lines (Genel.bolunecekPosGecici) from their slip to the selected table: into
     * its open slip when yeniMasa is false, or into a new slip when true. Both paths add a type-9
     * note, append a split note to NOTU, call the seat-moving procedure with old slip, new slip
     * and line IDs, and reopen the sale screen.
     */
    private void masaBol(boolean yeniMasa) {
        DataLayer dbl = new DataLayer();
        List<Map<String, String>> data = new ArrayList<>();
        // bölünecek tepsi satırının eski tepsiye ait olan id si
        long posGeciciYeni = 0;
        // The source slip is taken from the first split line, so all split lines are expected to
        // come from the same slip.
        long posGeciciEski = dbl.getLong("SELECT TOP 1 POS_GECICI FROM POS_GECICI_DETAY WHERE ID=" + Long.valueOf(Genel.bolunecekPosGecici.get(0)));

        if (!yeniMasa) {
            for (int i = 0; i < Genel.bolunecekPosGecici.size(); i++) {
                // The target's open slip ID is fetched inside the loop, so each line is updated
                // (IU 0) to point at it.
                posGeciciYeni = dbl.getLong("SELECT ID FROM POS_GECICI WHERE KAPANDI=0 AND MASA=" + Genel.secilenMasa);
                Map<String, String> item = new HashMap<>();
                item.put("ID", Genel.bolunecekPosGecici.get(i));
                item.put("POS_GECICI", String.valueOf(posGeciciYeni));
                item.put("IU", "0");
                item.put("IS", "S");
                item.put("TABLO", "POS_GECICI_DETAY");
                data.add(item);
            }
            dbl.save(data, false);

            Map<String, String> item = new HashMap<>();
            setNotToData(String.valueOf(posGeciciYeni), item,"(" + Genel.secilenBolumAdi.trim() + "/" + masaAdi + ")", "9");
            List<Map<String, String>> data2 = new ArrayList<>();

            data2.add(item);

            DataLayer.ekSorgular.clear();
            dbl.save(data2, false);

            dbl.saveRow("UPDATE POS_GECICI SET NOTU=ISNULL(NOTU,'')+ ' Masa bölme:(" + sqlMetni(Genel.secilenBolumAdi.trim()) + "/" + sqlMetni(masaAdi) + ")' WHERE ID=" + posGeciciYeni);
            dbl.saveRow("EXEC POS_GECICI_MASA_BOL_SANDALYE_TASI_TERMINAK @YENI=" + posGeciciYeni + ",@ESKI=" + posGeciciEski + ",@PGP='" + sqlMetni(EskiMasadanGelenler()) + "'");
            Intent intent = new Intent(this, Satis_2.class); // bölümleri listelemesi gereken aktiviteye al
            startActivityForResult(intent, 0);
        } else {
            Map<String, String> item = new HashMap<>();
            // The new slip's ID comes from the POS_GECICI sequence and is used both for the slip
            // row and for each moved line.
            String posGeciciYeniId = dbl.getSequenseId("POS_GECICI");

            Long cari = Genel.varsayilanCari;

            // The new slip uses the default customer and that customer's default address.
            String cariAdres = dbl.getString("SELECT ID FROM CARI_ADRES WHERE VARSAYILAN=1 AND CARI=" + cari);
            String sistemId = "";
            if (Genel.GUN_NO_GUNLUK_VERILIR == 1) {
                sistemId = "POS_GUN_NO_VER_GUN";
            } else {
                sistemId = "POS_GUN_NO_VER";
            }
            // The day-number procedure is queued as an extra query with the FOREGEN_KEY
            // placeholder for the new slip's ID; which procedure runs depends on
            // GUN_NO_GUNLUK_VERILIR.
            DataLayer.ekSorgular.add("EXEC " + sistemId + " @ID=FOREGEN_KEY, @PC_ID=" + Genel.pcId + ", @LOKASYON=" + Genel.getLokasyon());

            item.put("ID", posGeciciYeniId);
            item.put("TABLO", "POS_GECICI");
            item.put("IU", "1");
            item.put("IS", "S");
            item.put("CARI", cari.toString());
            item.put("CARI_ADRES", cariAdres);
            item.put("MASA", String.valueOf(Genel.secilenMasa));
            item.put("KISI", "1");
            item.put("PERSONEL", String.valueOf(Genel.garsonId));
            item.put("TARIH", Genel.GetCurrentDate());
            item.put("ISKONTO", "0");
            item.put("CARI_INDIRIM_TOPLAMI", "0");
            item.put("ODENEN_TUTAR", "0");
            item.put("PC_ID", Genel.pcId);
            item.put("LOKASYON", Genel.getLokasyon().toString());
            item.put("VADE", "0");
            item.put("VADE_SECENEKLERI", "17");

            // The new slip's total is the sum of the selected items' amounts plus each extra and
            // sold-together price times multiplier times quantity. An item of 100 with multiplier
            // 1, quantity 2 and one extra at 5 gives 100 + 1×2×5 = 110.
            BigDecimal temp_tutar = Genel.SIFIR;
            for (int i = 0; i < Genel.bolunecekSecilenUrunlerListesi.size(); i++) {
                temp_tutar = temp_tutar.add(Genel.bolunecekSecilenUrunlerListesi.get(i).getTutar());
            }

            BigDecimal temp_ekUrunToplam_dahil_ = Genel.SIFIR;
            BigDecimal temp_birlikteSatilanToplam_dahil_ = Genel.SIFIR;
            for (int i = 0; i < Genel.bolunecekSecilenUrunlerListesi.size(); i++) {
                for (int j = 0; j < Genel.bolunecekSecilenUrunlerListesi.get(i).getUrunEkleri().size(); j++) {
                    temp_ekUrunToplam_dahil_ = temp_ekUrunToplam_dahil_.add(Genel.bolunecekSecilenUrunlerListesi.get(i).getFiyat_carpani().multiply(Genel.bolunecekSecilenUrunlerListesi.get(i).getMiktar()).multiply(Genel.bolunecekSecilenUrunlerListesi.get(i).getUrunEkleri().get(j).getEkFiyat()));
                }
                for (int k = 0; k < Genel.bolunecekSecilenUrunlerListesi.get(i).getBirlikteSatilanlar().size(); k++) {
                    temp_birlikteSatilanToplam_dahil_ = temp_birlikteSatilanToplam_dahil_.add(Genel.bolunecekSecilenUrunlerListesi.get(i).getFiyat_carpani().multiply(Genel.bolunecekSecilenUrunlerListesi.get(i).getMiktar()).multiply(Genel.bolunecekSecilenUrunlerListesi.get(i).getBirlikteSatilanlar().get(k).getEkFiyat()));
                }
            }

            item.put("TUTAR", temp_tutar.add(temp_ekUrunToplam_dahil_).add(temp_birlikteSatilanToplam_dahil_).toString());
            data.add(item);

            for (int i = 0; i < Genel.bolunecekPosGecici.size(); i++) {
                Map<String, String> item2 = new HashMap<>();
                item2.put("ID", Genel.bolunecekPosGecici.get(i));
                item2.put("IU", "0");
                item2.put("POS_GECICI", posGeciciYeniId);
                item2.put("IS", "S");
                item2.put("TABLO", "POS_GECICI_DETAY");
                data.add(item2);
            }
            // The slip row and the moved lines are saved together in one save call, with true as
            // the second argument.
            dbl.save(data, true);

            Map<String, String> item2 = new HashMap<>();
            setNotToData(posGeciciYeniId, item2,"(" +  Genel.secilenBolumAdi.trim() + "/" + masaAdi + ")", "9");
            List<Map<String, String>> data2 = new ArrayList<>();

            data2.add(item2);

            DataLayer.ekSorgular.clear();
            dbl.save(data2, false);

            dbl.saveRow("UPDATE POS_GECICI SET NOTU=ISNULL(NOTU,'')+' Masa bölme:(" + sqlMetni(Genel.secilenBolumAdi.trim()) + "/" + sqlMetni(masaAdi) + ")' WHERE ID=" + posGeciciYeniId);
            dbl.saveRow("EXEC POS_GECICI_MASA_BOL_SANDALYE_TASI_TERMINAK @YENI="+posGeciciYeniId+",@ESKI="+posGeciciEski+",@PGP='"+sqlMetni(EskiMasadanGelenler())+"'");
            Intent intent = new Intent(this, Satis_2.class); // bölümleri listelemesi gereken aktiviteye al
            startActivityForResult(intent, 0);
            // After starting the sale screen, the selected split items are cleared and move mode
            // is turned off.
            Genel.bolunecekSecilenUrunlerListesi.clear();
            Genel.masaTasi = false;
        }
    }

    /**
     * Doubles apostrophes for use inside SQL string literals; String.valueOf turns a null into the
     * text "null".
     */
    private static String sqlMetni(String deger) {
        return String.valueOf(deger).replace("'", "''");
    }

    /**
     * Fills a POS_GECICI_NOTLAR insert row (ID 0, IU 1) with no line, staff or stock; this class
     * uses type 3 for table notes, 4 for moves and 9 for splits.
     */
    private void setNotToData(String posGeciciId, Map<String, String> item, String notu, String notTipi) {
        item.put("ID", "0");
        item.put("IU", "1");
        item.put("POS_NOT_TIPI", notTipi);
        item.put("POS_GECICI", posGeciciId);
        item.put("POS_GECICI_DETAY", "0");
        item.put("NOTU", notu);
        item.put("PERSONEL", "");
        item.put("STOK", "");
        item.put("IS", "S");
        item.put("TABLO", "POS_GECICI_NOTLAR");
    }

    /**
     * True when no terminal, this one included, holds a POS_ACIK row for the table.
     */
    private boolean masaKapalimi(Long id) {
        DataLayer dbl = new DataLayer();
        return !dbl.isFind("SELECT ID FROM POS_ACIK WHERE POS_MASA=" + id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reader mode is turned on while the screen is in front, with a 250 ms presence check and
        // platform sounds off, for API 19 and above only.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final Bundle options = new Bundle();
                options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 250);

                nfcAdapter.enableReaderMode(this, new NfcAdapter.ReaderCallback() {
                    @Override
                    public void onTagDiscovered(Tag tag) {
                        String tagNumber = "";
                        if(tag != null)
                        {
                            // The tag ID is reduced to a decimal card number; a missing tag or
                            // empty number is ignored.
                            tagNumber = dumpTagData(tag);
                        }
                        if(tagNumber.trim().isEmpty())
                            return;
                        final NavigationDrawerFragment navFrag = (NavigationDrawerFragment)getFragmentManager().findFragmentById(R.id.navigation_drawer);
                        // The reader calls back on its own thread; the table is opened on the main thread.
                        final String kartNo = tagNumber;
                        runOnUiThread(() -> navFrag.MasayiAc(kartNo));
                    }
                }, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F
                        | NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_NFC_BARCODE
                        | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS, options);
            }
        }
    }

    @Override
    protected void onPause() {
        // Reader mode is turned off when the activity leaves the foreground, matching the enable
        // call in onResume.
        super.onPause();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            nfcAdapter.disableReaderMode(this);
        }
    }

    /**
     * Intents delivered to an existing instance are ignored; tags arrive through reader mode
     * instead.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    }

    /**
     * Turns a tag's ID bytes into a decimal string using getDec.
     */
    private String dumpTagData(Parcelable p) {
        Tag tag = (Tag) p;

        byte[] id = tag.getId();

        long dec = getDec(id);
        return "" + dec;
    }

    /**
     * Reads at most the first four ID bytes as an unsigned little-endian number, so the result
     * stays between 0 and 4294967295. For bytes 0x01, 0x02 the result is 1 + 2×256 = 513; bytes
     * after the fourth are ignored.
     */
    private long getDec(byte[] bytes) {
        long result = 0;
        long factor = 1;
        int until = bytes.length > 4 ? 4 : bytes.length;
        for (int i = 0; i < until; ++i) {
            long value = bytes[i] & 0xffl;
            result += value * factor;
            factor *= 256l;
        }
        return result;
    }

    /**
     * The camera barcode button is handled by the drawer fragment, which receives the clicked
     * view.
     */
    public void kameraBarkodOku(View view) {
        final NavigationDrawerFragment navFrag = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        navFrag.kameraBarkodOku(view);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The view is inflated without attaching it, because the fragment manager adds the
            // returned view to the container itself.
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }
    }

    /**
     * Shows a non-cancelable progress dialog with the Wi-Fi signal percentage while InitialData
     * fills the caches on a background thread, then dismisses it on the main thread.
     */
    private class InitialDataTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog pDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog still showing from an earlier run is closed before a new one replaces the
            // field.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setProgress(0);
            pDialog.setTitle(getString(R.string.lutfenBekleyiniz));
            pDialog.setMessage(getString(R.string.varsayilanDegerlerAliniyor) + " %" + Genel.GetWifiSignalPercent());
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            InitialData();

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            super.onPostExecute(result);
        }
    }
}
