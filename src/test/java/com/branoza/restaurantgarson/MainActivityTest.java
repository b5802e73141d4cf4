/*
 * Runs Robolectric tests of the MainActivity table grid against rows seeded through Veri. They
 * cover tile colours by order age and lock, swipe refresh, the section drawer and the one-section
 * restriction, opening a table and refusing tables busy elsewhere, naming a table, the long-press
 * menu and each of its option codes, reservations, voice input and splitting a table. Oturum opens
 * the session and shows the screen. The private helpers find a tile by name or id and drive clicks
 * and dialogs the way a user would, idling the main looper after each step.
 */
package com.branoza.restaurantgarson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opens a session and shows the grid in one step; tests that seed orders first call Oturum.ac,
     * then Veri, then goster.
     */
    private MainActivity ac() {
        Oturum.ac();
        return goster();
    }

    private MainActivity goster() {
        return Oturum.masalar();
    }

    private GridView grid(MainActivity ma) {
        return ma.findViewById(R.id.MASALAR_GRD);
    }

    /**
     * Matches a tile by its name or by its numeric id written as text, so "21" finds table 21; a
     * missing tile fails the test with the searched text as the message.
     */
    private int konum(MainActivity ma, String ad) {
        ListAdapter a = grid(ma).getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (((Masalar) a.getItem(i)).getAD().equals(ad) || String.valueOf(((Masalar) a.getItem(i)).getID()).equals(ad))
                return i;
        throw new AssertionError(ad);
    }

    private View karo(MainActivity ma, String ad) {
        // Builds a fresh tile view from the adapter, so its background, colours and lock icon can
        // be inspected without any scrolling.
        return grid(ma).getAdapter().getView(konum(ma, ad), null, grid(ma));
    }

    private void tikla(MainActivity ma, String ad) {
        int i = konum(ma, ad);
        // Goes through the GridView's item click listener with the real position and id, as a tap
        // would.
        grid(ma).performItemClick(karo(ma, ad), i, grid(ma).getAdapter().getItemId(i));
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses a table and gives the option codes of its menu. */
    private List<Long> uzunBas(MainActivity ma, String ad) {
        int i = konum(ma, ad);
        // Calls the screen's long-click handler directly, then reads the options of the ListView
        // inside the newest dialog; their adapter returns each option's code as its item id.
        ma.onItemLongClick(grid(ma), karo(ma, ad), i, grid(ma).getAdapter().getItemId(i));
        ListView secenekler = (ListView) Cihaz.bul(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        List<Long> kodlar = new ArrayList<>();
        for (int k = 0; k < secenekler.getCount(); k++)
            kodlar.add(secenekler.getAdapter().getItemId(k));
        return kodlar;
    }

    /**
     * Clicks the option whose item id equals kod in the latest dialog. If no option has that code,
     * nothing is clicked and the asserts that follow fail.
     */
    private void sec(long kod) {
        ListView secenekler = Cihaz.bul(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        for (int k = 0; k < secenekler.getCount(); k++)
            if (secenekler.getAdapter().getItemId(k) == kod)
                secenekler.performItemClick(secenekler.getAdapter().getView(k, null, secenekler), k, kod);
        ShadowLooper.idleMainLooper();
    }

    private String mesaj() {
        // Text of the newest alert dialog, used to check refusal and confirmation messages.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void evet() {
        // Confirms the newest dialog and lets its posted work finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void masalarDurumlarinaGoreRenklenirKaydirincaYenilenirVeCekmeceBolumSecer() {
        Oturum.ac();
        // The third argument picks the age band: 10 gives sifir_otuz, 45 gives otuz_atmis and 100
        // gives arti_doksan. The true flag on table 13 makes the lock icon visible.
        Veri.siparis(5001, 11, 10, false);
        Veri.siparis(5002, 12, 45, false);
        Veri.siparis(5003, 13, 100, true);
        MainActivity ma = goster();
        // The first section shows four tiles; S4 has no order, so it keeps the ic_bos_masa
        // background.
        assertEquals(4, grid(ma).getAdapter().getCount());
        assertEquals(R.drawable.sifir_otuz, shadowOf(karo(ma, "S1").findViewById(R.id.MASANO).getBackground()).getCreatedFromResId());
        assertEquals(Color.BLACK, ((TextView) karo(ma, "S1").findViewById(R.id.MASANO)).getCurrentTextColor());
        assertEquals(R.drawable.otuz_atmis, shadowOf(karo(ma, "S2").findViewById(R.id.MASANO).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.arti_doksan, shadowOf(karo(ma, "S3").findViewById(R.id.MASANO).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, karo(ma, "S3").findViewById(R.id.kilit).getVisibility());
        assertEquals(View.INVISIBLE, karo(ma, "S2").findViewById(R.id.kilit).getVisibility());
        assertEquals(R.drawable.ic_bos_masa, shadowOf(karo(ma, "S4").findViewById(R.id.MASANO).getBackground()).getCreatedFromResId());

        // The new order on S4 only shows after the refresh listener runs. The listener is read
        // from the SwipeRefreshLayout's private mListener field, because no swipe gesture is
        // simulated.
        Veri.siparis(5004, 14, 5, false);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout kaydir = ma.findViewById(R.id.swipeContainer);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                org.robolectric.util.ReflectionHelpers.getField(kaydir, "mListener")).onRefresh();
        assertEquals(R.drawable.sifir_otuz, shadowOf(karo(ma, "S4").findViewById(R.id.MASANO).getBackground()).getCreatedFromResId());

        // The drawer fragment's view is the section list. It has two entries, and picking the
        // second titles the action bar "  Bahçe" and leaves two tiles.
        ListView cekmece = (ListView) ma.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals(2, cekmece.getCount());
        cekmece.performItemClick(cekmece.getAdapter().getView(1, null, cekmece), 1, 1);
        assertEquals("  Bahçe", ma.getActionBar().getTitle().toString());
        assertEquals(2, grid(ma).getAdapter().getCount());
    }

    @Test
    public void garsonSadeceKendiBolumunuGorur() {
        Oturum.ac();
        // With this flag set and tanimliBolumId 20, the drawer lists a single section and the grid
        // shows its two tables.
        Genel.elTerminalindeSadeceKendiBolumunuGorur = true;
        Genel.tanimliBolumId = 20L;
        MainActivity ma = goster();
        ListView cekmece = (ListView) ma.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals(1, cekmece.getCount());
        assertEquals(2, grid(ma).getAdapter().getCount());
    }

    @Test
    public void masaAcilirBaskaCihazdakiVeTahsilattakiReddedilir() {
        MainActivity ma = ac();
        tikla(ma, "S4");
        // A free table opens Satis_2 at once and stores its id, 14, in Genel.secilenMasa.
        Intent satis = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Satis_2.class.getName(), satis.getComponent().getClassName());
        assertEquals(Long.valueOf(14), Genel.secilenMasa);

        // Registers another device with id 9, marks table 13 as open there by Mehmet, and marks
        // table 12 as open with TAHSILAT 1.
        Veri.yaz("INSERT INTO PC_AD VALUES (9, 'TABLET', 'Tablet', 0)");
        Veri.yaz("INSERT INTO POS_ACIK (POS_MASA, PC_ID, TARIH, KULLANICI_ADI, TAHSILAT) VALUES (13, 9, CURRENT_TIMESTAMP, 'Mehmet', 0)");
        Veri.yaz("INSERT INTO POS_ACIK (POS_MASA, PC_ID, TARIH, KULLANICI_ADI, TAHSILAT) VALUES (12, 9, CURRENT_TIMESTAMP, 'Kasa', 1)");
        tikla(ma, "S3");
        // S3 is refused with a message naming the user who holds it, and S2 with the
        // masatahsilatta message; neither click starts a screen.
        assertTrue(mesaj(), mesaj().startsWith(ma.getString(R.string.masabaskakullanicidaacik)) && mesaj().contains("Mehmet"));
        tikla(ma, "S2");
        assertTrue(mesaj(), mesaj().startsWith(ma.getString(R.string.masatahsilatta)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void adiSorulanMasaAdlandirilirVeAcilir() {
        MainActivity ma = ac();
        ListView cekmece = (ListView) ma.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Tapping table 21 in the second section opens a dialog asking for the table's name.
        cekmece.performItemClick(cekmece.getAdapter().getView(1, null, cekmece), 1, 1);
        tikla(ma, "21");
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ad.findViewById(R.id.masaAdiEditText)).setText("Ali Bey");
        // The neutral button only saves the name, while the negative button below saves it and
        // also opens Satis_2.
        ad.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Ali Bey", Veri.oku("SELECT AD FROM POS_MASA WHERE ID = 21"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tikla(ma, "21");
        ad = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ad.findViewById(R.id.masaAdiEditText)).setText("Ali Bey 2");
        ad.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Ali Bey 2", Veri.oku("SELECT AD FROM POS_MASA WHERE ID = 21"));
        assertEquals(Satis_2.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uzunBasmaMenusuVeMasaBilgisindeTahsilEdilenIsaretlenir() {
        Oturum.ac();
        Veri.siparis(5001, 11, 10, false);
        Veri.siparis(5003, 13, 20, true);
        Veri.yaz("INSERT INTO POS_ACIK (POS_MASA, PC_ID, TARIH, KULLANICI_ADI) VALUES (13, 9, CURRENT_TIMESTAMP, 'Kasa')");
        MainActivity ma = goster();
        // The codes and their order depend on the table. The free S4 gets 7 and 8, the open S1
        // gets all ten, and the locked S3 with a POS_ACIK row drops 2, 3, 5 and 6.
        assertEquals(java.util.Arrays.asList(7L, 8L), uzunBas(ma, "S4"));
        assertEquals(java.util.Arrays.asList(7L, 8L, 1L, 2L, 3L, 9L, 4L, 10L, 5L, 6L), uzunBas(ma, "S1"));
        assertEquals(java.util.Arrays.asList(7L, 8L, 1L, 9L, 4L, 10L), uzunBas(ma, "S3"));

        uzunBas(ma, "S1");
        // Code 1 opens the table information dialog; 270.00 is the amount still owed on order
        // 5001.
        sec(1);
        AlertDialog bilgi = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("270.00", ((TextView) bilgi.findViewById(R.id.kalanTutar)).getText().toString());
        ListView urunler = bilgi.findViewById(R.id.urunListesi);
        assertEquals(2, urunler.getCount());
        View adana = null;
        for (int i = 0; i < urunler.getCount(); i++) {
            View satir = urunler.getAdapter().getView(i, null, urunler);
            if (((TextView) satir.findViewById(R.id.AD)).getText().toString().contains("Adana"))
                adana = satir;
        }
        adana.findViewById(R.id.urunSatirLayout).performClick();
        bilgi.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(0, new java.math.BigDecimal("1").compareTo(new java.math.BigDecimal(
                Veri.oku("SELECT TAHSIL_EDILEN_MIKTAR_TERMINAL FROM POS_GECICI_DETAY WHERE ID = 50014"))));
        // ISNULL turns an unset value into 0, and the regex cuts a tail such as ".0000", so
        // "0.0000" compares as "0".
        assertEquals("0", Veri.oku("SELECT ISNULL(TAHSIL_EDILEN_MIKTAR_TERMINAL, 0) FROM POS_GECICI_DETAY WHERE ID = 50011").replaceAll("\\.0+$", ""));
        assertEquals("20.00", ((TextView) bilgi.findViewById(R.id.kalanTutar)).getText().toString());
        // Reopening the dialog still shows 20.00, so the marked amount is read back from the
        // database and not kept in the dialog.
        uzunBas(ma, "S1");
        sec(1);
        assertEquals("20.00", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.kalanTutar)).getText().toString());
    }

    @Test
    public void masaBosMasayaVeDoluMasayaTasinir() {
        Oturum.ac();
        Veri.siparis(5001, 11, 10, false);
        Veri.siparis(5002, 12, 10, false);
        MainActivity ma = goster();
        uzunBas(ma, "S1");
        // Code 2 starts a move: a toast asks for the target table, and while the move is pending
        // the source table 11 has a POS_ACIK row for PC_ID 1.
        sec(2);
        assertEquals(ma.getString(R.string.tasimak_istediginiz_masa_sec), ShadowToast.getTextOfLatestToast());
        assertEquals("11", Veri.oku("SELECT POS_MASA FROM POS_ACIK WHERE PC_ID = 1"));
        // Choosing the empty S4 and confirming moves order 5001 to table 14 and removes every
        // POS_ACIK row.
        tikla(ma, "S4");
        evet();
        assertEquals(ma.getString(R.string.masa_tasima_islemi_tamamlandi), ShadowToast.getTextOfLatestToast());
        assertEquals("14", Veri.oku("SELECT MASA FROM POS_GECICI WHERE ID = 5001"));
        assertNull(Veri.oku("SELECT ID FROM POS_ACIK"));

        // Moving onto the occupied S2 merges the orders: 5001 is deleted, 5002 ends with four
        // lines, and its TUTAR becomes 540, the two 270 totals added.
        uzunBas(ma, "S4");
        sec(2);
        tikla(ma, "S2");
        evet();
        assertNull(Veri.oku("SELECT ID FROM POS_GECICI WHERE ID = 5001"));
        assertEquals("4", Veri.oku("SELECT COUNT(*) FROM POS_GECICI_DETAY WHERE POS_GECICI = 5002"));
        assertEquals(0, new java.math.BigDecimal("540").compareTo(new java.math.BigDecimal(Veri.oku("SELECT TUTAR FROM POS_GECICI WHERE ID = 5002"))));
        // Worked with this test's data: four tiles and one open order left give 4 − 1 − 1 = 2.
        assertEquals(2, grid(ma).getAdapter().getCount() - Integer.parseInt(Veri.oku("SELECT COUNT(*) FROM POS_GECICI WHERE KAPANDI = 0")) - 1);
    }

    @Test
    public void marsAdisyonVeMutfagaYazdirmaIstekleriGider() {
        Oturum.ac();
        Veri.siparis(5001, 11, 10, false);
        MainActivity ma = goster();
        uzunBas(ma, "S1");
        // Code 4 flags both lines of order 5001 with MARS. Code 5 then writes A_PS 5001 for table
        // 11 and user 200 into POS_YAZ_KONTROL, and code 9 writes M_PS 5001 with YENIMI set to the
        // same order id.
        sec(4);
        assertEquals("2", Veri.oku("SELECT COUNT(*) FROM POS_GECICI_DETAY WHERE POS_GECICI = 5001 AND MARS"));
        uzunBas(ma, "S1");
        sec(5);
        assertEquals("5001", Veri.oku("SELECT A_PS FROM POS_YAZ_KONTROL WHERE A = 11 AND KULLANICI = 200"));
        uzunBas(ma, "S1");
        sec(9);
        assertEquals("5001", Veri.oku("SELECT M_PS FROM POS_YAZ_KONTROL WHERE M = 11 AND YENIMI = 5001"));
    }

    @Test
    public void masaNotuVeMutfagaSerbestNotYazilir() {
        Oturum.ac();
        Veri.siparis(5001, 11, 10, false);
        MainActivity ma = goster();
        uzunBas(ma, "S1");
        // Code 6 asks for a table note. It is stored as a POS_NOT_TIPI 3 row and also copied into
        // POS_GECICI.NOTU with " Not:" in front.
        sec(6);
        AlertDialog not = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) not.findViewById(R.id.input)).setText("Doğum günü");
        evet();
        assertEquals("Doğum günü", Veri.oku("SELECT NOTU FROM POS_GECICI_NOTLAR WHERE POS_GECICI = 5001 AND POS_NOT_TIPI = 3"));
        assertEquals(" Not:Doğum günü", Veri.oku("SELECT NOTU FROM POS_GECICI WHERE ID = 5001"));

        uzunBas(ma, "S1");
        // Code 10 sends a free note to a printer. The spinner shows each printer as its name
        // followed by its description in brackets, and only the name, Mutfak, is stored with the
        // note.
        sec(10);
        AlertDialog mutfak = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.Spinner yazicilar = mutfak.findViewById(R.id.spinnerYazicilar);
        assertEquals("Mutfak (Mutfak yazıcısı)", yazicilar.getItemAtPosition(1));
        yazicilar.setSelection(1);
        ((EditText) mutfak.findViewById(R.id.editTextNot)).setText("Köfteler acele");
        evet();
        assertEquals(ma.getString(R.string.islem_tamamlandi), ShadowToast.getTextOfLatestToast());
        assertEquals("Mutfak", Veri.oku("SELECT YAZICI FROM POS_MUTFAGA_GONDERILEN_NOTLAR WHERE NOTU = 'Köfteler acele'"));
    }

    @Test
    public void notuOlanMasadanSonraNotsuzMasaninNotuYazilir() {
        Oturum.ac();
        Veri.siparis(5001, 11, 10, false);
        Veri.siparis(5002, 12, 10, false);
        MainActivity ma = goster();
        // Two notes on S1 and then one on S2: the second S1 note replaces the first as the type-3
        // note, and order 5002 still gets its own note.
        for (String[] masaNot : new String[][]{{"S1", "Doğum günü"}, {"S1", "Pasta sonra"}, {"S2", "Cam kenarı"}}) {
            uzunBas(ma, masaNot[0]);
            sec(6);
            ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input)).setText(masaNot[1]);
            evet();
        }
        assertEquals("Pasta sonra", Veri.oku("SELECT NOTU FROM POS_GECICI_NOTLAR WHERE POS_GECICI = 5001 AND POS_NOT_TIPI = 3"));
        assertEquals("Cam kenarı", Veri.oku("SELECT NOTU FROM POS_GECICI_NOTLAR WHERE POS_GECICI = 5002 AND POS_NOT_TIPI = 3"));
    }

    @Test
    public void rezervasyonGirilirAyniSaateIkincisiReddedilirVeListelenir() {
        MainActivity ma = ac();
        // Books the same table and time twice: the first booking is stored, and the second is
        // refused with buMasadaRezervasyonVar, leaving one row with SAAT 20 and DAKIKA 30.
        for (String ad : new String[]{"Ayşe Kaya", "Veli Can"}) {
            uzunBas(ma, "S2");
            sec(8);
            AlertDialog rez = ShadowAlertDialog.getLatestAlertDialog();
            ((TextView) rez.findViewById(R.id.textViewDateTime)).setText("2099-05-01 20:30");
            ((EditText) rez.findViewById(R.id.editTextAd)).setText(ad);
            ((EditText) rez.findViewById(R.id.editTextTelefon)).setText("5551112233");
            ((EditText) rez.findViewById(R.id.editTextNot)).setText("Pencere kenarı");
            evet();
        }
        assertEquals(ma.getString(R.string.buMasadaRezervasyonVar), ShadowToast.getTextOfLatestToast());
        assertEquals("1", Veri.oku("SELECT COUNT(*) FROM POS_REZERVASYON WHERE POS_MASA = 12 AND SAAT = 20 AND DAKIKA = 30"));

        uzunBas(ma, "S2");
        // Code 7 lists only this table's reservations, each row showing the date and time joined
        // as "yyyy-MM-dd HH:mm".
        sec(7);
        ListView liste = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listViewRezervasyon);
        assertEquals(1, liste.getCount());
        View satir = liste.getAdapter().getView(0, null, liste);
        assertEquals("2099-05-01 20:30", ((TextView) satir.findViewById(R.id.textViewDateTime)).getText().toString());

        // Inserts a reservation for another table straight into the database;
        // rezervasyonListesi(0L) then lists both rows, so it includes every table.
        Veri.yaz("INSERT INTO POS_REZERVASYON VALUES (9, 9, 20, 21, 'Deniz', '5550000000', '2099-06-01', 9, 5, '')");
        ma.rezervasyonListesi(0L);
        AlertDialog hepsi = ShadowAlertDialog.getLatestAlertDialog();
        liste = hepsi.findViewById(R.id.listViewRezervasyon);
        assertEquals(2, liste.getCount());
        ((EditText) hepsi.findViewById(R.id.rezervasyonAra)).setText("deniz");
        assertEquals(1, liste.getCount());
        // Hour 9 and minute 5 are shown zero-padded. The 11-character "yyyy-MM-dd " prefix is cut
        // off, which leaves "09:05".
        assertEquals("09:05", ((TextView) liste.getAdapter().getView(0, null, liste).findViewById(R.id.textViewDateTime))
                .getText().toString().substring(11));
    }

    /** The recognizer's answer, as the device hands it back to the screen that asked. */
    private void sesliYanit(MainActivity ma, String metin) {
        // Takes the speech request that the screen started for a result and answers it with
        // RESULT_OK and a single recognised phrase in EXTRA_RESULTS.
        org.robolectric.shadows.ShadowActivity.IntentForResult istek = shadowOf(ma).getNextStartedActivityForResult();
        assertEquals(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH, istek.intent.getAction());
        ArrayList<String> sonuc = new ArrayList<>();
        sonuc.add(metin);
        shadowOf(ma).receiveResult(istek.intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, sonuc));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sesleMasaAdiVeNotYazilirGeriTusuUygulamadanCikar() {
        Oturum.ac();
        Veri.siparis(5001, 11, 10, false);
        MainActivity ma = goster();
        ListView cekmece = (ListView) ma.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        cekmece.performItemClick(cekmece.getAdapter().getView(1, null, cekmece), 1, 1);
        tikla(ma, "21");
        // Voice input for the name dialog drops the apostrophe, so "Ali'nin masası" becomes
        // "Alinin masası".
        ma.SesKayitBaslat((View) null);
        sesliYanit(ma, "Ali'nin masası");
        assertEquals("Alinin masası", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.masaAdiEditText)).getText().toString());

        // Goes back to the first section so that S1 is in the grid again.
        cekmece.performItemClick(cekmece.getAdapter().getView(0, null, cekmece), 0, 0);
        uzunBas(ma, "S1");
        sec(6);
        AlertDialog not = ShadowAlertDialog.getLatestAlertDialog();
        // The note dialog's microphone button puts the recognised text into its input as spoken.
        not.findViewById(R.id.sesKayit).performClick();
        sesliYanit(ma, "Tatlı sonra gelsin");
        assertEquals("Tatlı sonra gelsin", ((EditText) not.findViewById(R.id.input)).getText().toString());

        // Back on the grid asks whether to close the app, and confirming finishes the activity.
        ma.onBackPressed();
        assertEquals(ma.getString(R.string.soru_uygulama_kapat), mesaj());
        evet();
        assertTrue(ma.isFinishing());
    }

    /** Splits a table: the named line is picked on its order screen, saved, and moved to the target table. */
    private void bol(MainActivity ma, String kaynak, String urun, String hedef) {
        // Code 3 starts a split by starting Satis_2 for the source order; the screen is built from
        // that same intent so its lines can be picked.
        uzunBas(ma, kaynak);
        sec(3);
        Intent istek = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Satis_2 satis = Robolectric.buildActivity(Satis_2.class, istek).setup().get();
        ShadowLooper.idleMainLooper();
        ListView satirlar = satis.findViewById(R.id.SIPARIS_LST);
        for (int i = 0; i < satirlar.getCount(); i++) {
            View satir = satirlar.getAdapter().getView(i, null, satirlar);
            if (((TextView) satir.findViewById(R.id.AD)).getText().toString().contains(urun))
                satir.findViewById(R.id.AD).performClick();
        }
        // Satis2Test.kaydet saves the picked lines. Handing RESULT_OK back to MainActivity then
        // asks for the target table, and confirming the split opens Satis_2 again.
        Satis2Test.kaydet(satis, 0);
        shadowOf(ma).receiveResult(istek, android.app.Activity.RESULT_OK, null);
        assertEquals(ma.getString(R.string.urunleriTasiyacaginizMasayiSeciniz), ShadowToast.getTextOfLatestToast());
        tikla(ma, hedef);
        assertEquals(ma.getString(R.string.bolmeislemisoru), mesaj());
        evet();
        assertEquals(Satis_2.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void masaBosVeDoluMasayaBolunur() {
        Oturum.ac();
        Veri.siparis(5001, 11, 10, false);
        Veri.siparis(5002, 12, 10, false);
        MainActivity ma = goster();
        bol(ma, "S1", "Adana", "S4");
        String yeni = Veri.oku("SELECT ID FROM POS_GECICI WHERE MASA = 14 AND KAPANDI = 0");
        assertEquals(yeni, Veri.oku("SELECT POS_GECICI FROM POS_GECICI_DETAY WHERE ID = 50014"));
        assertEquals(0, new java.math.BigDecimal("250").compareTo(new java.math.BigDecimal(Veri.oku("SELECT TUTAR FROM POS_GECICI WHERE ID = ?", yeni))));
        assertEquals(0, new java.math.BigDecimal("20").compareTo(new java.math.BigDecimal(Veri.oku("SELECT TUTAR FROM POS_GECICI WHERE ID = 5001"))));
        assertEquals("1", Veri.oku("SELECT COUNT(*) FROM POS_GECICI_NOTLAR WHERE POS_NOT_TIPI = 9"));

        Genel.masaBol = false;
        bol(ma, "S2", "Ayran", "S1");
        assertEquals("5001", Veri.oku("SELECT POS_GECICI FROM POS_GECICI_DETAY WHERE ID = 50021"));
        assertEquals("2", Veri.oku("SELECT COUNT(*) FROM POS_GECICI_DETAY WHERE POS_GECICI = 5001"));
        assertEquals(0, new java.math.BigDecimal("250").compareTo(new java.math.BigDecimal(Veri.oku("SELECT TUTAR FROM POS_GECICI WHERE ID = 5002"))));
    }
}
