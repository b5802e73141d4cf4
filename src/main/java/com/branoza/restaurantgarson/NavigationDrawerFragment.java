/*
 * Shows a navigation drawer that lists restaurant sections read from the database, and fills the
 * shared table grid Genel.masa with the tables of whichever section is tapped. It also opens a
 * table or customer account from a code. The code can be typed or picked in an autocomplete
 * dialog, read by an embedded camera view that scans continuously, or returned by the ZXing scan
 * activity. Each way of entering a code ends in MasaAcmaIslemleri or one of the two MasayiAc
 * overloads, which check the connection and the table's open state before starting Satis_2 for a
 * result. Selection state is shared through static fields of Genel, and the host activity must
 * implement NavigationDrawerCallbacks and call setUp once the fragment exists.
 */
package com.branoza.restaurantgarson;

import Satis.MasaAdKod;
import Satis.MasaKartKodlari;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import data.DataLayer;
import data.Sabitler;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * The drawer is shown on launch until the user manually expands it.
     * This shared preference tracks this.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Both stay null until setUp runs, so every method that touches them checks for null or runs
     * only after setUp.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * The inflated root view of this fragment, created in onCreateView and holding the section
     * list.
     */
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * Index of the checked drawer row, saved in onSaveInstanceState and restored in onCreate.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Set when the fragment is rebuilt from saved state, so setUp does not force the drawer open
     * again after a rotation.
     */
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;

    /**
     * Replaced each time the card code dialog is built; kameraBarkodOku looks up its camera panel
     * and text field here, so that method only works after alertDialogAcBarkodIcin has run.
     */
    public View promptView = null;
    /**
     * Tracks whether the camera panel inside the dialog is expanded and scanning; kameraBarkodOku
     * flips it, and other handlers check it so they can collapse the camera before leaving the
     * dialog.
     */
    private boolean isOpenCamera = false;
    /**
     * Holds the single card code dialog so the listeners and scan callbacks can dismiss it; a new
     * one replaces it only after the old one is dismissed.
     */
    AlertDialog alertDialog = null;
    // Keyed by the very name object listed, so two customers of the same name keep their own cards.
    Map<String, String> kartNumaralari = new IdentityHashMap<>();
    /**
     * Runs when a customer name is chosen from the autocomplete list. It closes the dialog and
     * opens the account under the card number stored for that name.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            // The lookup works only when the adapter hands back the same String instance that
            // getCariListArrayAdapter stored, because the map compares keys by reference.
            MasayiAc(kartNumaralari.get(parent.getItemAtPosition(position).toString()));
        }
    };

    /**
     * Time in milliseconds of the last accepted camera read, or 0 before the first one; it drives
     * the three second debounce below.
     */
    private long sonOkutulanBarkodZamani;

    /**
     * Receives every decode from the embedded camera view while it scans continuously, and turns
     * an accepted read into a table or card lookup.
     */
    private BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() == null)
                return;

            // Only accepted reads update the timestamp, so a code held in front of the camera is
            // rejected until three seconds have passed since the first read. For example, a read
            // at 10000 ms blocks reads at 12500 ms but accepts one at 13001 ms.
            if (sonOkutulanBarkodZamani != 0) {
                long suankiZaman = Calendar.getInstance().getTime().getTime();

                if (suankiZaman - sonOkutulanBarkodZamani <= 3000) { // 3 sn içerisinde artık okuma yapılmasın
                    return;
                }
            }

            sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();

            Genel.sesCalBarkodOku();

            // Collapses and pauses the camera panel before the dialog is dismissed, which also
            // releases the rotation lock.
            if (isOpenCamera) {
                kameraBarkodOku(null);
            }

            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            // The text is trimmed, so surrounding whitespace from the scanner does not end up in
            // the lookup.
            MasaAcmaIslemleri(result.getText().trim());
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
    private DecoratedBarcodeView barcodeView;

    public NavigationDrawerFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mCallbacks is already set in onAttach, which runs before onCreate, but the views are not
        // built yet. The selectItem call below therefore only notifies the activity of the
        // restored or default position.
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // On first creation the position stays 0; after a restore it is the index saved by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    /**
     * Reads the section list once, when the view is created, then inflates the ListView and wires
     * a row click so that it loads that section's tables into the shared grid.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        List<Bolum> bolumList = new ArrayList<Bolum>();

        ResultSet yeniBolumler = null;

        try {
            // If the user may not see tables, no query runs and the drawer shows an empty list.
            if (Genel.masalariGorurMu) {
                Map<String, String> params = new HashMap<String, String>();

                params.put("LOKASYON", String.valueOf(Genel.getLokasyon()));

                DataLayer dataLayer = new DataLayer();

                // Limits the query to the user's own sections by passing the three defined section
                // ids as one comma separated list, for example ids 4, 7 and 9 become "4,7,9".
                if (Genel.elTerminalindeSadeceKendiBolumunuGorur) {
                    params.put("PERSONEL_BOLUM", Genel.tanimliBolumId + "," + Genel.tanimliBolumId2 + "," + Genel.tanimliBolumId3);
                    yeniBolumler = dataLayer.getResultSet("POS_MASA_BOLUMLERI_SABIT_BOLUM", params);
                } else {
                    yeniBolumler = dataLayer.getResultSet("POS_MASA_BOLUMLERI", params);
                }

                if (yeniBolumler != null) {
                    while (yeniBolumler.next()) {
                        // Two spaces are put in front of each section name, so the same padded
                        // text later reaches Genel.secilenBolumAdi and the action bar title.
                        bolumList.add(new Bolum(yeniBolumler.getLong("ID"), "  " + yeniBolumler.getString("AD")));
                    }

                    // The shared list is replaced only when the query returned a result set; on
                    // failure the previous Genel.bolumListesi stays.
                    Genel.bolumListesi = bolumList;
                }
            }
        } catch (Exception ex) {
            // Any failure is only logged; the drawer still gets an adapter, holding whatever rows
            // were read before the error.
            Log.e("Bolum HATA", ex.getMessage());
        } finally {
            // The result set is closed in every case, including when it is null or the read
            // failed.
            Genel.closeResulset(yeniBolumler);
        }

        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tapping a section records it in Genel, updates the action bar title, reloads its
            // tables into Genel.masa and closes the drawer.
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final Bolum secilenBolum = (Bolum) parent.getItemAtPosition(position);

                Genel.secilenBolumAdi = secilenBolum.getAD();
                Genel.secilenBolumId = secilenBolum.getID();

                // When the waiter name setting is 1, the title reads "section - waiter"; otherwise
                // it shows only the section name.
                if (Sabitler.GARSON_ADI_GOSTER == 1) {
                    Genel.kategoriYaz(getActionBar(), secilenBolum.getAD() + " - " + Genel.garsonAd);
                } else {
                    Genel.kategoriYaz(getActionBar(), secilenBolum.getAD());
                }

                List<Masalar> masaListesi = new ArrayList<Masalar>();

                ResultSet yeniMasalar = null;

                try {
                    Map<String, String> params = new HashMap<String, String>();

                    // The section id is passed as USTID, the parent id that the table rows also
                    // carry.
                    params.put("USTID", secilenBolum.getID().toString());
                    params.put("LOKASYON", Genel.getLokasyon().toString());

                    DataLayer dataLayer = new DataLayer();

                    yeniMasalar = dataLayer.getResultSet("POS_TERMINAL_MASA", params);

                    if (yeniMasalar != null) {
                        while (yeniMasalar.next()) {
                            Long rowId = yeniMasalar.getLong("ID");
                            Long rowUstId = yeniMasalar.getLong("USTID");
                            String rowAd = yeniMasalar.getString("AD");
                            Integer rowKisiSayisi = yeniMasalar.getInt("KISI_SAYISI");
                            Long rowKisi = yeniMasalar.getLong("KISI");
                            Date rowTarih = yeniMasalar.getDate("TARIH");
                            Long rowGarsonId = yeniMasalar.getLong("GARSON_ID");
                            Float rowTutar = yeniMasalar.getFloat("TUTAR");
                            String rowGarson = yeniMasalar.getString("GARSON");
                            String rowSonTarih = yeniMasalar.getString("SON_TARIH");
                            Long rowPosGecici = yeniMasalar.getLong("POS_GECICI");
                            Integer rowAdisyonYazildi = yeniMasalar.getInt("ADISYON_YAZILDI");
                            Integer rowMasaAdiSorulur = 0;

                            // A table is flagged to ask for a name when its parent section appears
                            // in Genel.masaAdiSorulacakBolumler; contains compares the boxed Long
                            // by equals.
                            if (Genel.masaAdiSorulacakBolumler.contains(rowUstId)) { // eğer masa adı sorulsun dendiyse
                                rowMasaAdiSorulur = 1;
                            }

                            Masalar yeniMasa = new Masalar(rowId, rowUstId, rowAd,
                                    rowKisiSayisi, rowKisi, rowTarih, rowGarsonId,
                                    rowTutar, rowGarson, rowSonTarih, rowPosGecici, rowAdisyonYazildi, rowMasaAdiSorulur);

                            masaListesi.add(yeniMasa);
                        }

                        // Whether to sort is decided from the first table's flag alone. Since
                        // every row shares the same USTID, they all carry the same flag, and the
                        // tables are then ordered by ascending ID.
                        if (masaListesi.get(0).getMasaAdiSorulur() == 1) {
                            Collections.sort(masaListesi, new Comparator<Masalar>() {
                                public int compare(Masalar object1, Masalar object2) {
                                    return object1.getID().compareTo(object2.getID());
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    Log.e("Masa HATA 1", ex.getMessage());
                } finally {
                    Genel.closeResulset(yeniMasalar);
                }

                // Even when loading fails, the grid gets an adapter over the possibly empty list,
                // so the tables from the previous section are cleared.
                MasalarAdaptor adaptor = new MasalarAdaptor(getActivity(), masaListesi);

                Genel.masa.setAdapter(adaptor);

                mDrawerLayout.closeDrawer(mFragmentContainerView);
            }
        });

        // The list starts with the saved position checked, the same index that onCreate restored.
        BolumAdaptor adaptor = new BolumAdaptor(getActivity(), bolumList);
        mDrawerListView.setAdapter(adaptor);
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        return mDrawerListView;
    }

    /**
     * Returns false before setUp has supplied the DrawerLayout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * A true kapat closes the drawer and false opens it; the call does nothing before setUp.
     */
    public void setDrawerState(boolean kapat) {
        if (mDrawerLayout != null) {
            if (kapat) {
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            } else {
                mDrawerLayout.openDrawer(mFragmentContainerView);
            }
        }
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Must be called after the fragment's view exists, because the container is found in the
        // activity's layout by id and every drawer call below uses it.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // The platform ActionBar from getActionBar is used here; a null bar would fail at once.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.drawable.ic_drawer,             /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            // Refreshes the options menu on close so the global actions added in
            // onCreateOptionsMenu disappear. The isAdded check skips this once the fragment has
            // left its activity.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            // On the first manual open the learned flag is saved, so later launches no longer open
            // the drawer by themselves.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            // The drawer opens by itself only on a fresh start for a user who has never opened it.
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle as listener is what makes the open and close overrides above run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Stores the position and then does only what the current lifecycle state allows: the list,
     * drawer and callback are each touched only when they exist.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;

        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Fails early with a clear message when the host activity does not implement
     * NavigationDrawerCallbacks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem does not call into an activity that is gone.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the checked drawer row so that onCreate can restore it.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * Requires setUp to have run, since mDrawerToggle is created there.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The global menu is added only while the drawer is open, and the fragment menu is always
     * added. The drawer listeners call invalidateOptionsMenu so this runs again on every open and
     * close.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar. See also
        // showGlobalContextActionBar, which controls the top-left area of the action bar.
        if (mDrawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
            showGlobalContextActionBar();
        }

        inflater.inflate(R.menu.fragment, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The scan item is always consumed. The in-app dialog is used when the external reader
        // setting is 1 or on API level 30 and up; otherwise the ZXing scan activity opens, and its
        // answer comes back through onActivityResult.
        if (item.getItemId() == R.id.barcode_scanner) {
            if (Sabitler.BARKOD_OKUYUCU_KULLAN == 1 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                alertDialogAcBarkodIcin(); // cihaza yakın okuyucu kullanılıyorsa veya android v30 ve üzerindeyse bu işlemi yap
            } else {
                IntentIntegrator.forFragment(this)
                        .initiateScan(); // default olarak kamera kullanılabilsin
            }

            return true;
        }

        // Opening the reservation list does not return, so the item still goes on to the drawer
        // toggle and then to super.
        if (item.getItemId() == R.id.rezervasyonListMenuItem) {
            ((MainActivity) getActivity()).rezervasyonListesi(0L);
        }

        // Lets the toggle handle the home button that opens and closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the autocomplete source of customer names and, as a side effect, refills
     * kartNumaralari with each name's card number. The map is cleared first so cards from an
     * earlier dialog do not linger.
     */
    private ArrayAdapter<String> getCariListArrayAdapter() {
        ArrayList<String> list = new ArrayList<String>();
        ResultSet dr = null;

        try {
            kartNumaralari.clear();

            DataLayer dataLayer = new DataLayer();

            dr = dataLayer.getResultSet("EXEC POS_CARI_LISTE_ON_ODEMELI_KARTLAR_TERMINAL");

            // A failure while reading, including a null result set, is only printed; the adapter
            // then holds the names read before it.
            while (dr.next()) {
                String ad = dr.getString("AD");
                list.add(ad);
                kartNumaralari.put(ad, dr.getString("KARTNO"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Genel.closeResulset(dr);
        }

        return new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, list);
    }

    /**
     * Toggles the camera panel inside the card code dialog, opening it when closed and closing it
     * when open. It does nothing without camera permission, and it needs promptView from
     * alertDialogAcBarkodIcin. The View argument is not used, and internal callers pass null.
     */
    public void kameraBarkodOku(View v) {
        if (!Genel.applicationPermissionControl(Genel.act)) { // uygulama kamera izni yoksa çık
            return;
        }

        // Closing shrinks the panel to 0 by 0 so it takes no space, pauses decoding and releases
        // the rotation lock taken when opening.
        if (isOpenCamera) {
            View cameraContinious = promptView.findViewById(R.id.cameraContinious);
            cameraContinious.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            barcodeView.pause();
            isOpenCamera = false;
            Genel.lockDeviceRotation(Genel.act, false); //Rotasyon kilidini kaldır
        } else {
            // Rotation is locked while the camera runs, and the keyboard is hidden so the panel
            // has room.
            Genel.lockDeviceRotation(Genel.act, true); //Rotasyonu böyle bırak

            InputMethodManager imm = (InputMethodManager) Genel.act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(promptView.findViewById(R.id.AutoComplete_KART_KODU).getWindowToken(), 0);
            }

            RelativeLayout cameraContinious = (RelativeLayout) promptView.findViewById(R.id.cameraContinious);
            // The panel gets full width and a height of 800 pixels.
            cameraContinious.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
            barcodeView = (DecoratedBarcodeView) promptView.findViewById(R.id.barcode_scanner_local);

            // Only QR codes and Code 39 are decoded; other symbologies are ignored.
            List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);

            barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
            barcodeView.initializeFromIntent(Genel.act.getIntent());
            // Continuous decoding keeps the camera reading and sends each result to
            // callbackContinuousBarcodeScan, which applies the three second debounce.
            barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
            barcodeView.resume();
            isOpenCamera = true;
        }
    }

    /**
     * Builds and shows the card code dialog, where a code can be typed, a customer picked from the
     * autocomplete list, or the camera toggled on. The dialog cannot be cancelled, so it closes
     * only through the close button, Enter with text, a list choice or an accepted scan.
     */
    private void alertDialogAcBarkodIcin() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        LayoutInflater li = LayoutInflater.from(getActivity());
        promptView = li.inflate(R.layout.dialog_kartkodu, null);

        final AutoCompleteTextView autoCompleteTextViewCariAdiKartNo = (AutoCompleteTextView) promptView.findViewById(R.id.AutoComplete_KART_KODU);
        // Filling the adapter also refills kartNumaralari, which itemClickListener reads when a
        // name is picked.
        autoCompleteTextViewCariAdiKartNo.setAdapter(getCariListArrayAdapter());
        autoCompleteTextViewCariAdiKartNo.setOnItemClickListener(itemClickListener);

        alertDialogBuilder.setView(promptView);

        alertDialogBuilder.setCancelable(false);

        // The camera is collapsed before dismissing, so the rotation lock is released and scanning
        // stops.
        promptView.findViewById(R.id.CLOSE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenCamera) {
                    kameraBarkodOku(null);
                }

                // Uses the field, which by then holds the dialog created further down in this
                // method.
                alertDialog.dismiss();
            }
        });

        autoCompleteTextViewCariAdiKartNo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is left to the default handling by returning false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }

                // If the event is a key-down event on the "enter" button
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Apostrophes are removed from typed input before trimming, so a typed "AB'12
                    // " becomes "AB12".
                    String value = autoCompleteTextViewCariAdiKartNo.getText().toString().replace("'", "").trim();

                    if (value.length() > 0) {
                        if (isOpenCamera) {
                            kameraBarkodOku(null);
                        }

                        MasayiAc(value);

                        alertDialog.dismiss();

                        return true;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.kartKoduGiriniz, Toast.LENGTH_LONG).show();
                        autoCompleteTextViewCariAdiKartNo.setText("");
                    }
                }

                return false;
            }
        });

        // Any earlier dialog is dismissed before the field is overwritten, so at most one stays
        // showing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        alertDialog = alertDialogBuilder.create();

        if (alertDialog.getWindow() != null) {
            // The dialog sits near the top with a vertical margin of 0.1, a tenth of the screen
            // height, and resizes when the keyboard opens so the field stays visible.
            alertDialog.getWindow().setGravity(Gravity.TOP);
            alertDialog.getWindow().getAttributes().verticalMargin = 0.1F;
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        alertDialog.show();
    }

    /**
     * Handles only the ZXing request code. A cancelled scan gives null contents, which
     * MasaAcmaIslemleri ignores.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (scanResult != null) {
                MasaAcmaIslemleri(scanResult.getContents());
            }
        }
    }

    /**
     * Decides whether the scanned or typed text is a QR menu payload or a plain table or card
     * code. The text is wrapped as the single element of a JSON array and mapped to QrMenuClass
     * with Gson. A value that is not a JSON object, such as a plain card code, makes parsing or
     * mapping throw, which leaves qrMenuClass null and sends the raw text to MasayiAc(String).
     */
    public void MasaAcmaIslemleri(String value) {
        // Null or blank input is ignored without a message.
        if (value == null || value.trim().equals("")) {
            return;
        }

        QrMenuClass qrMenuClass = null;

        try {
            StringBuilder sb = new StringBuilder();

            sb.append("{QrMenu:[");
            sb.append(value);
            sb.append("]}");

            if (sb.toString().equals("{QrMenu:}") || sb.toString().equals("{QrMenu:null}")) {
                return;
            }

            JsonParser parser = new JsonParser();
            JsonObject jnodRoot = parser.parse(sb.toString()).getAsJsonObject();
            JsonArray jnodArray = jnodRoot.getAsJsonArray("QrMenu");

            // The TypeToken keeps the generic element type, so Gson builds QrMenuClass objects
            // instead of generic maps.
            ArrayList<QrMenuClass> arrQrMenuClass = new Gson().fromJson(jnodArray, new TypeToken<ArrayList<QrMenuClass>>() {
            }.getType());

            // Only the first array element is used.
            if (arrQrMenuClass != null && arrQrMenuClass.size() > 0) {
                qrMenuClass = arrQrMenuClass.get(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A payload that maps but carries table id 0 is rejected with a sound and a message
        // instead of being treated as a card code.
        if (qrMenuClass == null) {
            MasayiAc(value);
        } else {
            if (qrMenuClass.getTableId() == 0) {
                Genel.sesCal();
                Toast.makeText(Genel.act, getString(R.string.masaBilgileriAlinamadi), Toast.LENGTH_LONG).show();
            } else {
                MasayiAc(qrMenuClass);
            }
        }
    }

    /**
     * Opens a table or an account from a plain code. It first tries the table code lookup, and if
     * that gives id 0 it treats the value as a card number: a prepaid card needs a positive
     * balance, and any other card must be a registered account card. After a successful check it
     * sets the selected table in Genel and starts Satis_2 with the code and table id.
     */
    public void MasayiAc(final String value) {
        // An empty value gets a card not found message, which also covers a card whose stored
        // number is empty.
        if (value.equals("")) {
            Genel.sesCal();
            Toast.makeText(Genel.act, getString(R.string.okutulanKartKoduBulunamadi), Toast.LENGTH_LONG).show();
            return;
        }

        DataLayer dataLayer = new DataLayer();

        // Nothing is looked up when the database cannot be reached.
        if (!dataLayer.isConnect()) {
            Genel.sesCal();
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
            return;
        }

        MasaAdKod secilenMasa = MasaKartKodlari.Instance().Get(value);

        // A non-zero id means the code belongs to a table. Its open state is checked: a Sonuc of 1
        // or -1 shows a message with the computer, table and user and stops, and any other value
        // lets the table open.
        if (secilenMasa.id != 0) {
            MasaAcikBos masaAcikBos = Module.IsMasaAcikBos(secilenMasa.id);

            if (masaAcikBos.Sonuc == 1) {
                Genel.mesajVer(getString(R.string.masabaskakullanicidaacik) + "\n" +
                        getString(R.string.pc) + " : " + masaAcikBos.Ad + "\n" +
                        getString(R.string.masa) + " : " + secilenMasa.bolumAd + "/" + secilenMasa.ad + "\n" +
                        getString(R.string.kullanici) + " : " + masaAcikBos.Kullanici, Genel.act);
                return;
            } else if (masaAcikBos.Sonuc == -1) {
                Genel.mesajVer(getString(R.string.masatahsilatta) + "\n" +
                        getString(R.string.pc) + " : " + masaAcikBos.Ad + "\n" +
                        getString(R.string.masa) + " : " + secilenMasa.bolumAd + "/" + secilenMasa.ad + "\n" +
                        getString(R.string.kullanici) + " : " + masaAcikBos.Kullanici, Genel.act);
                return;
            }
        } else {
            // SQL metni içinde tırnaklar kaçırılır
            String kartNo = value.replace("'", "''");

            // The prepaid check runs first; a count of 0 or less falls through to the account card
            // check.
            long onOdemeliKartMi = dataLayer.getLong("EXEC POS_ON_ODEMELI_KART_MI @KARTNO='" + kartNo + "'");

            if (onOdemeliKartMi > 0) { // önödemeli kart
                BigDecimal bakiye = dataLayer.getBigDecimal("EXEC POS_ON_ODEMELI_KART_BAKIYESI_KARTNO @KARTNO='" + kartNo + "'");

                // A balance equal to or below Genel.SIFIR blocks opening, so an exactly zero
                // balance is refused too.
                if (bakiye.compareTo(Genel.SIFIR) <= 0) {
                    Genel.sesCal();
                    Toast.makeText(Genel.act, getString(R.string.kartBakiyesiYetersiz), Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                long posCariKartMi = dataLayer.getLong("EXEC POS_CARI_KART_MI @KARTNO='" + kartNo + "'");

                if (posCariKartMi <= 0) { // cari kart değil ise kayıtlı kart değildir, hesabı açılamaz
                    Genel.sesCal();
                    Toast.makeText(Genel.act, getString(R.string.okutulanKartKoduBulunamadi), Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        // Reached for a free table or an accepted card. For a card, secilenMasa.id is 0, and that
        // 0 is what gets stored as the selected table.
        Genel.masaBol = false;
        Genel.secilenMasa = secilenMasa.id;
        // With no table name, the scanned code itself is used as the display name.
        Genel.secilenMasaAdi = (secilenMasa.ad == null) ? value : secilenMasa.ad;

        // The QR section name is overwritten only when the lookup supplied a non-empty one.
        if (secilenMasa.bolumAd != null && !secilenMasa.bolumAd.isEmpty()) {
            Genel.secilenBolumAdiQr = secilenMasa.bolumAd;
        }

        Intent intentSatis = new Intent(getActivity().getApplicationContext(), Satis_2.class);

        intentSatis.putExtra("KartBarkodu", value);
        intentSatis.putExtra("MasaId", secilenMasa.id);

        // Request code 0 is used; onActivityResult here reacts only to the ZXing request code.
        startActivityForResult(intentSatis, 0);
    }

    /**
     * Opens the table named in a QR menu payload. It reads the table and section names from the
     * database when the cached lookup has none, checks that the table is not open elsewhere, then
     * starts Satis_2 with the payload rows.
     */
    public void MasayiAc(final QrMenuClass qrMenuClass) {
        DataLayer dataLayer = new DataLayer();

        if (!dataLayer.isConnect()) {
            Genel.sesCal();
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
            return;
        }

        ResultSet dr = null;

        // The id from the lookup is then replaced by the QR table id, so the open state check
        // below always uses the id from the payload.
        MasaAdKod secilenMasa = MasaKartKodlari.Instance().Get(qrMenuClass.getTableId());
        secilenMasa.id = qrMenuClass.getTableId();

        if (secilenMasa.ad == null) { // masa adı yoksa veri tabanından kontrol edelim
            try {
                // POS_MASA is joined to itself, with the row whose ID equals the table's USTID
                // taken as its section, to get both names and the section id in one query.
                dr = dataLayer.getResultSet("SELECT M.AD AS MASA_AD, B.ID AS BOLUM_ID, B.AD AS BOLUM_AD FROM POS_MASA M INNER JOIN POS_MASA B ON B.ID = M.USTID WHERE M.ID=" + qrMenuClass.getTableId());

                // When no row matches, the names stay null and the section fields in Genel keep
                // their previous values.
                if (dr != null && dr.next()) {
                    secilenMasa.ad = dr.getString("MASA_AD");
                    Genel.secilenBolumAdiQr = dr.getString("BOLUM_AD");
                    Genel.secilenBolumIdQr = dr.getLong("BOLUM_ID");
                    secilenMasa.bolumAd = Genel.secilenBolumAdiQr;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Genel.closeResulset(dr);
            }
        }

        // The same open state check as in MasayiAc(String): 1 and -1 each stop with a message, and
        // any other result goes on.
        if (secilenMasa.id != 0) {
            MasaAcikBos masaAcikBos = Module.IsMasaAcikBos(secilenMasa.id);

            if (masaAcikBos.Sonuc == 1) {
                Genel.mesajVer(getString(R.string.masabaskakullanicidaacik) + "\n" +
                        getString(R.string.pc) + " : " + masaAcikBos.Ad + "\n" +
                        getString(R.string.masa) + " : " + secilenMasa.bolumAd + "/" + secilenMasa.ad + "\n" +
                        getString(R.string.kullanici) + " : " + masaAcikBos.Kullanici, Genel.act);
                return;
            } else if (masaAcikBos.Sonuc == -1) {
                Genel.mesajVer(getString(R.string.masatahsilatta) + "\n" +
                        getString(R.string.pc) + " : " + masaAcikBos.Ad + "\n" +
                        getString(R.string.masa) + " : " + secilenMasa.bolumAd + "/" + secilenMasa.ad + "\n" +
                        getString(R.string.kullanici) + " : " + masaAcikBos.Kullanici, Genel.act);
                return;
            }
        }

        Genel.masaBol = false;
        Genel.secilenMasa = qrMenuClass.getTableId();
        // Without a table name, the table id is shown as text, so table 42 appears as "42".
        Genel.secilenMasaAdi = (secilenMasa.ad == null) ? String.valueOf(qrMenuClass.getTableId()) : secilenMasa.ad;

        Intent intentSatis = new Intent(getActivity().getApplicationContext(), Satis_2.class);

        // The rows from the QR payload travel to Satis_2 as an extra, together with the table id.
        intentSatis.putExtra("Rows", qrMenuClass.getRows());
        intentSatis.putExtra("MasaId", qrMenuClass.getTableId());

        startActivityForResult(intentSatis, 0);
    }

    /**
     * Updates the action bar to show the global app 'context',
     * rather than just what's in the current screen.
     */
    private void showGlobalContextActionBar() {
        // Uses the platform ActionBar from getActionBar; the title is shown and the standard
        // navigation mode is set while the drawer is open.
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    /**
     * Returns the host activity's platform ActionBar, so the fragment must be attached when this
     * is called.
     */
    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }
}
