/*
 * Robolectric tests for the table order screen, Satis_2, each driven through its widgets and then
 * checked against the screen and the database. Each test first calls Oturum.ac and then opens a
 * table. To open it, ac taps the table on the tables screen, takes the intent that tap started,
 * and builds Satis_2 from it. Helpers then tap groups and products, confirm the notes dialog, type
 * on the number pad and save. Saved rows are read back with Veri.oku. Some tests change static
 * settings on Genel, Sabitler or the cached Satis lists, and the last action of each helper idles
 * the main looper so posted work runs before any assertion.
 */
package com.branoza.restaurantgarson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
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

import data.Sabitler;

import java.math.BigDecimal;

/**
 * Robolectric simulates activities, dialogs, toasts and the main looper on the JVM.
 * ShadowAlertDialog.getLatestAlertDialog is therefore how every helper reaches the dialog the
 * screen has just shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Satis2Test {

    /** The order screen of a table, opened by tapping it on the tables screen. */
    static Satis_2 ac(MainActivity ma, long masa) {
        // The loop compares each grid position's item id with the table number and clicks every
        // match with that id. The tests rely on exactly one cell per table.
        android.widget.GridView grid = ma.findViewById(R.id.MASALAR_GRD);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (grid.getAdapter().getItemId(i) == masa)
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, masa);
        // The tap's handler may post its work, so the looper is idled before the started activity
        // is read.
        ShadowLooper.idleMainLooper();
        // Robolectric records started activities instead of launching them. The intent is taken
        // from the application shadow, and setup() then walks the screen through create, start and
        // resume by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Satis_2 satis = Robolectric.buildActivity(Satis_2.class, intent).setup().get();
        // Work posted during setup, such as the guest-count dialog or a refusal toast, runs here
        // so callers can assert on it straight away.
        ShadowLooper.idleMainLooper();
        return satis;
    }

    /** Taps a product group in the category tree by name. */
    static void grup(Satis_2 satis, String ad) {
        // The matched label may not be clickable itself, so the walk climbs parents until it
        // reaches the row that owns a click listener. The group name must be present in the tree.
        View v = bul(satis.findViewById(R.id.URUN_GRUPLARI_LST), ad);
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that checks a view before its children, in child-index order. It returns
     * the first TextView whose trimmed text equals metin exactly, or null when none does.
     */
    static View bul(View kok, String metin) {
        if (kok instanceof TextView && ((TextView) kok).getText().toString().trim().equals(metin))
            return kok;
        if (kok instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) kok).getChildCount(); i++) {
                View v = bul(((android.view.ViewGroup) kok).getChildAt(i), metin);
                if (v != null)
                    return v;
            }
        return null;
    }

    /** Long-presses (taps with the short-tap setting) a product of the shown group by name. */
    static void urun(Satis_2 satis, String ad) {
        // Products are matched by stock name in the list of the currently shown group, so a group
        // must be opened first with grup.
        sec(satis.findViewById(R.id.URUNLER_LST), ad);
    }

    /**
     * Matches on Satis.Stoklar.getAD, so every item in the list must be a Satis.Stoklar. A fresh
     * row view is taken from the adapter for the event, and the position is passed as the id too.
     */
    static void sec(ListView urunler, String ad) {
        for (int i = 0; i < urunler.getCount(); i++)
            if (((Satis.Stoklar) urunler.getItemAtPosition(i)).getAD().equals(ad)) {
                View v = urunler.getAdapter().getView(i, null, urunler);
                // The screen wires either a tap or a long-press listener on this list, not both.
                // The tap is used when present; otherwise the long-press listener is called
                // directly.
                if (urunler.getOnItemClickListener() != null)
                    urunler.performItemClick(v, i, i);
                else
                    urunler.getOnItemLongClickListener().onItemLongClick(urunler, v, i, i);
                // Stops at the first match, so a duplicate name later in the list is never picked.
                ShadowLooper.idleMainLooper();
                return;
            }
        // Reached only when no row matches; the missing name becomes the failure message.
        throw new AssertionError(ad);
    }

    /** Closes the notes dialog that opens after adding a product with notes. */
    static void notlariGec() {
        // Acts only on the latest dialog, and only if it is showing and holds the notes list. This
        // makes it a no-op after adding a product that opened no notes dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing() && d.findViewById(R.id.URUNEKLERI_LST) != null) {
            // The positive button accepts the notes with nothing ticked.
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    static int satirSayisi(Satis_2 satis) {
        // Counts the adapter's lines, not the visible rows.
        return ((ListView) satis.findViewById(R.id.SIPARIS_LST)).getCount();
    }

    /**
     * Long-presses save and, where it asks, picks save (0) or save and send to the kitchen (1);
     * waits for the save.
     */
    static void kaydet(Satis_2 satis, int secim) {
        // The dialog already on top before the press is remembered so that it is not mistaken for
        // the save options.
        AlertDialog once = ShadowAlertDialog.getLatestAlertDialog();
        satis.findViewById(R.id.Kaydet_BTN).performLongClick();
        ShadowLooper.idleMainLooper();
        AlertDialog secenekler = ShadowAlertDialog.getLatestAlertDialog();
        // Only a new dialog that is not a progress dialog is treated as the option list, and item
        // secim is clicked in it. When save asks nothing, no item is clicked.
        if (secenekler != null && secenekler != once && !(secenekler instanceof android.app.ProgressDialog))
            shadowOf(secenekler).clickOnItem(secim);
        // Cihaz.bekle is given isFinishing as its condition, so the save counts as done once the
        // screen closes itself.
        Cihaz.bekle(satis::isFinishing);
    }

    /**
     * Parses the single value read into a BigDecimal so that amounts can be compared with
     * compareTo, whatever their scale. A missing row gives no value to parse.
     */
    static BigDecimal sayi(String sql, Object... d) {
        return new BigDecimal(Veri.oku(sql, d));
    }

    /**
     * Empty table 14: Ayran is added from a group, Kola through its linked-unit dialog, and the
     * order is saved and sent to the kitchen.
     */
    @Test
    public void bosMasayaKategoridenVeBagliBirimdenUrunEklenipMutfagaGonderilerekKaydedilir() {
        Oturum.ac();
        MainActivity ma = Oturum.masalar();
        Satis_2 satis = ac(ma, 14);
        // Opening a table writes a POS_ACIK row for table 14 and PC 1 before anything is ordered.
        assertNotNull(Veri.oku("SELECT ID FROM POS_ACIK WHERE POS_MASA = 14 AND PC_ID = 1"));
        grup(satis, "İçecekler");
        urun(satis, "Ayran");
        notlariGec();
        urun(satis, "Kola");
        // Kola has linked units, so tapping it opens a dialog listing its two units instead of
        // adding a line.
        ListView birimler = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bagliUrunList);
        assertEquals(2, birimler.getCount());
        sec(birimler, "Kola 1L");
        notlariGec();
        assertEquals(2, satirSayisi(satis));
        // The expected total goes through the same Genel.Formatla call as the screen, so the text
        // matches regardless of the number format.
        assertEquals(Genel.Formatla(new BigDecimal("80")), ((TextView) satis.findViewById(R.id.bakiyeText)).getText().toString());

        kaydet(satis, 1);
        String id = Veri.oku("SELECT ID FROM POS_GECICI WHERE MASA = 14 AND KAPANDI = 0");
        assertNotNull(id);
        // compareTo is used because BigDecimal.equals also compares scale, so 80.00 would not
        // equal 80.
        assertEquals(0, sayi("SELECT TUTAR FROM POS_GECICI WHERE ID = ?", id).compareTo(new BigDecimal("80")));
        assertEquals("200", Veri.oku("SELECT PERSONEL FROM POS_GECICI WHERE ID = ?", id));
        assertEquals("1", Veri.oku("SELECT GUN_NO FROM POS_GECICI WHERE ID = ?", id));
        assertEquals("2", Veri.oku("SELECT COUNT(*) FROM POS_GECICI_DETAY WHERE POS_GECICI = ?", id));
        // Option 1 leaves a POS_YAZ_KONTROL row for the table pointing at the new slip. The
        // save-only test below ends with no such row.
        assertEquals(id, Veri.oku("SELECT M_PS FROM POS_YAZ_KONTROL WHERE M = 14"));
        // After the save the table's POS_ACIK row is gone again.
        assertNull(Veri.oku("SELECT ID FROM POS_ACIK"));

        // Feeds the order screen's RESULT_OK back to the tables screen, which then shows the new
        // slip id on the fourth grid item.
        shadowOf(ma).receiveResult(new Intent(ma, Satis_2.class), android.app.Activity.RESULT_OK, null);
        android.widget.GridView grid = ma.findViewById(R.id.MASALAR_GRD);
        assertEquals(Long.parseLong(id), (long) ((Masalar) grid.getAdapter().getItem(3)).getFISID());
    }

    /**
     * Builds a fresh row view for position i, so the text reflects the adapter's current data
     * rather than what was laid out earlier.
     */
    static String satirMetni(Satis_2 satis, int i, int id) {
        ListView liste = satis.findViewById(R.id.SIPARIS_LST);
        return ((TextView) liste.getAdapter().getView(i, null, liste).findViewById(id)).getText().toString();
    }

    /**
     * An existing order on table 11 reloads with its seats, seat names, add-on notes and guest
     * count.
     */
    @Test
    public void acikSiparisSatirlariSandalyeVeNotlariylaYuklenir() {
        Oturum.ac();
        Veri.siparis(5001, 11, 10, false);
        Veri.yaz("UPDATE POS_GECICI_DETAY SET SANDALYE = 2, URUN_EKLERI_VAR_MI = 1 WHERE ID = 50014");
        Veri.yaz("INSERT INTO POS_GECICI_SANDALYE (SANDALYE, AD, POS_GECICI) VALUES (2, 'Ali', 5001)");
        Veri.yaz("INSERT INTO POS_GECICI_DETAY_URUN_EKLERI VALUES (1, 50014, 1, 5, 1, 'Acılı')");
        MainActivity ma = Oturum.masalar();
        Satis_2 satis = ac(ma, 11);
        assertEquals(2, satirSayisi(satis));
        assertEquals(Genel.Formatla(new BigDecimal("270")), ((TextView) satis.findViewById(R.id.bakiyeText)).getText().toString());
        String satirlar = "";
        for (int i = 0; i < 2; i++)
            satirlar += satirMetni(satis, i, R.id.AD) + "|" + satirMetni(satis, i, R.id.ACIKLAMA).trim() + "|" + satirMetni(satis, i, R.id.secilenSandayleTXt) + "\n";
        assertTrue(satirlar, satirlar.contains("Adana Kebap|Acılı|{2}"));
        // A line with no seat set shows seat {0} and empty notes.
        assertTrue(satirlar, satirlar.contains("Ayran||{0}"));
        // Seat 2's name from POS_GECICI_SANDALYE is loaded into the static
        // Genel.secilenSandalyeler map.
        assertEquals("Ali", Genel.secilenSandalyeler.get(2));
        assertTrue(((TextView) satis.findViewById(R.id.KISI_EDT)).getText().toString().equals("2"));
    }

    /**
     * Tables that must be refused close the screen with a toast, and a required guest count is
     * asked on an empty table.
     */
    @Test
    public void yazilmisVeBaskaGarsonunMasasiReddedilirKisiSayisiSorulur() {
        Oturum.ac();
        Veri.siparis(5002, 12, 10, false);
        Veri.yaz("UPDATE POS_GECICI SET PERSONEL = 201 WHERE ID = 5002");
        // Slip 5003 on table 13 is made with the last flag true, which the screen refuses with the
        // adisonYazilmisMasa message.
        Veri.siparis(5003, 13, 10, true);
        MainActivity ma = Oturum.masalar();
        Satis_2 satis = ac(ma, 13);
        assertEquals(satis.getString(R.string.adisonYazilmisMasa), ShadowToast.getTextOfLatestToast());
        assertTrue(satis.isFinishing());
        // Table 12's slip was moved to staff 201. The order saved in the first test is recorded
        // under 200, and this table is refused.
        satis = ac(ma, 12);
        assertEquals(satis.getString(R.string.sadeceMasayiAcanPersonelSiparisAlabilir), ShadowToast.getTextOfLatestToast());
        assertTrue(satis.isFinishing());

        // With the guest count required, opening empty table 14 shows the number pad titled
        // kisiSayisiGiriniz.
        Genel.kisiSayisiZorunluMu = true;
        satis = ac(ma, 14);
        AlertDialog kisi = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(satis.getString(R.string.kisiSayisiGiriniz), ((TextView) kisi.findViewById(R.id.baslik)).getText().toString());
        kisi.findViewById(R.id.bt3).performClick();
        kisi.findViewById(R.id.OK).performClick();
        ShadowLooper.idleMainLooper();
        // Pressing 3 and OK fills the guest field with 3, and the screen stays open.
        assertEquals("3", ((TextView) satis.findViewById(R.id.KISI_EDT)).getText().toString());
        assertTrue(!satis.isFinishing());
    }

    /** Types on the number pad dialog and presses OK. */
    static void tusla(String rakamlar) {
        // Each digit maps to a key through c - '0'. For example, "8690001" presses bt8, bt6, bt9,
        // bt0, bt0, bt0, bt1 before OK.
        AlertDialog pad = ShadowAlertDialog.getLatestAlertDialog();
        int[] tuslar = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
        for (char c : rakamlar.toCharArray())
            pad.findViewById(tuslar[c - '0']).performClick();
        pad.findViewById(R.id.OK).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The barcode-or-name field's dialog: a text entered with Enter. */
    static void barkodYaz(android.widget.AutoCompleteTextView alan, String barkod) {
        // Only a key-down Enter is dispatched. The field's key handling is what runs the search.
        alan.setText(barkod);
        alan.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Barcode search by number pad, by a picked name suggestion, by scale barcode, and refusals
     * for not-for-sale and out-of-stock items.
     */
    @Test
    public void barkodIsimOneriVeTeraziBarkoduylaEklenirSatilmazVeTakipliReddedilir() {
        Oturum.ac();
        MainActivity ma = Oturum.masalar();
        Satis_2 satis = ac(ma, 14);
        satis.findViewById(R.id.barkodAra).performClick();
        tusla("8690001");
        // A known barcode adds one line. An unknown one only shows the barkodBulunamadi toast.
        assertEquals(1, satirSayisi(satis));
        satis.findViewById(R.id.barkodAra).performClick();
        tusla("999");
        assertEquals(satis.getString(R.string.barkodBulunamadi), ShadowToast.getTextOfLatestToast());

        // With URUN_ADI_ILE_ARA set, the search dialog offers a text field with name suggestions.
        // The field maps a picked name to its barcode through Genel.prmtListStok.
        Sabitler.URUN_ADI_ILE_ARA = 1;
        Genel.prmtListStok.put("Mercimek Çorbası", "8690005");
        satis.findViewById(R.id.barkodAra).performClick();
        android.widget.AutoCompleteTextView alan = Cihaz.bul(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
                android.widget.AutoCompleteTextView.class);
        // A ListView built here holds only the picked name and is passed to the field's item
        // listener as the parent of position 0.
        ListView oneriler = new ListView(satis);
        oneriler.setAdapter(new android.widget.ArrayAdapter<>(satis, android.R.layout.simple_list_item_1, new String[]{"Mercimek Çorbası"}));
        alan.getOnItemClickListener().onItemClick(oneriler, null, 0, 0);
        notlariGec();
        assertEquals(2, satirSayisi(satis));

        // This scale barcode adds a Pirzola line whose quantity is 1.25.
        barkodYaz(alan, "2700007012500");
        notlariGec();
        assertEquals(3, satirSayisi(satis));
        // The newest line sits at position 0 of the order list.
        assertTrue(satirMetni(satis, 0, R.id.AD).contains("Pirzola"));
        assertEquals("1.25", satirMetni(satis, 0, R.id.ADET));

        barkodYaz(alan, "8690009");
        // 8690009 is refused with the not-for-sale message, and no line is added.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bu ürün satışa kapalıdır."));
        barkodYaz(alan, "8690010");
        notlariGec();
        barkodYaz(alan, "8690010");
        notlariGec();
        barkodYaz(alan, "8690010");
        // 8690010 is added twice, and the third try is refused with the eldeYeterliMiktardaUrunYok
        // message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(satis.getString(R.string.eldeYeterliMiktardaUrunYok)));
        // Five lines in total: 8690001, the soup, Pirzola, and 8690010 twice.
        assertEquals(5, satirSayisi(satis));
    }

    /**
     * An empty carpan5 setting disables that multiplier button, while carpan6 still shows its own
     * value.
     */
    @Test
    public void bosCarpanDugmesiKapaliGelir() {
        Oturum.ac();
        Genel.carpan5 = "";
        Satis_2 satis = ac(Oturum.masalar(), 14);
        assertFalse(satis.findViewById(R.id.carpan5).isEnabled());
        assertEquals("3.000", ((TextView) satis.findViewById(R.id.carpan6)).getText().toString());
    }

    @Test
    public void birlikteSatilanGrubununBasligiKendiGrubunuAcar() {
        Oturum.ac();
        // Four companion rows are added for this test and removed again in finally.
        Veri.yaz("INSERT INTO BIRLIKTE_SATILAN VALUES (11, 1, 0, 2, 1, 0, 0, 5, 'Ekstra', 0), (12, 1, 0, 3, 1, 0, 0, 5, 'Ekstra', 0), "
                + "(13, 1, 0, 5, 1, 0, 0, 5, 'Ekstra', 0), (14, 1, 0, 6, 1, 0, 0, 2, 'Sos', 0)");
        int sure = Genel.YenilemeSuresi;
        // The static refresh period is set to -1 during the test and restored in finally. The
        // companion table is trimmed and its Instance built again, so later tests see only the
        // fixture rows.
        Genel.YenilemeSuresi = -1;
        try {
            Satis_2 satis = ac(Oturum.masalar(), 14);
            satis.findViewById(R.id.barkodAra).performClick();
            tusla("8690001");
            View kok = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
            // In the companion dialog of product 8690001, tapping the "+ Sos" header opens its
            // group, and the header then reads "- Sos".
            bul(kok, "+ Sos").performClick();
            assertNotNull(bul(kok, "- Sos"));
        } finally {
            Veri.yaz("DELETE FROM BIRLIKTE_SATILAN WHERE ID > 10");
            Satis.BirlikteSatilanlar.Instance();
            Genel.YenilemeSuresi = sure;
        }
    }

    /**
     * The not-for-sale list is loaded while its table cannot be read, yet a search on the order
     * screen still refuses the product.
     */
    @Test
    public void satilmazListesiOkunamazsaAramadaYenidenOkunur() throws Exception {
        Oturum.ac();
        // Both static cache fields of Satis.SatilamazUrunler are nulled by reflection, so the next
        // load has to read the table.
        for (String alan : new String[]{"_satilamazUrunler", "Liste"}) {
            java.lang.reflect.Field f = Satis.SatilamazUrunler.class.getDeclaredField(alan);
            f.setAccessible(true);
            f.set(null, null);
        }
        // The table is renamed only while the tables screen opens, then put back before the order
        // screen searches.
        Veri.yaz("ALTER TABLE POS_SATILMAZ RENAME TO POS_SATILMAZ_YOK");
        MainActivity ma = Oturum.masalar();
        Veri.yaz("ALTER TABLE POS_SATILMAZ_YOK RENAME TO POS_SATILMAZ");
        Satis_2 satis = ac(ma, 14);
        satis.findViewById(R.id.barkodAra).performClick();
        tusla("8690009");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bu ürün satışa kapalıdır."));
        // The refusal comes from a re-read at search time, and no line is added.
        assertEquals(0, satirSayisi(satis));
    }

    /**
     * The companion lookup takes a unit id. The row inserted with 98 is found for unit 98 but not
     * for 99.
     */
    @Test
    public void birlikteSatilanlarBirimineGoreAranir() {
        Oturum.ac();
        Veri.yaz("INSERT INTO BIRLIKTE_SATILAN VALUES (4, 1, 98, 2, 1, 0, 0, 3, 'İçecek', 0)");
        int sure = Genel.YenilemeSuresi;
        // The period is -1 only while Instance() is built, then restored.
        Genel.YenilemeSuresi = -1;
        Satis.BirlikteSatilanlar birlikte = Satis.BirlikteSatilanlar.Instance();
        Genel.YenilemeSuresi = sure;
        java.util.ArrayList<String> adlar = new java.util.ArrayList<>();
        assertEquals(0, birlikte.GetList(1, adlar, 99L).size());
        assertEquals(1, birlikte.GetList(1, adlar, 98L).size());
    }

    /**
     * A 13-character name typed with Enter is not taken for a scale barcode. The search just
     * reports no match and the screen stays open.
     */
    @Test
    public void onUcKarakterlikAdTeraziBarkoduSayilmaz() {
        Oturum.ac();
        Satis_2 satis = ac(Oturum.masalar(), 14);
        Sabitler.URUN_ADI_ILE_ARA = 1;
        satis.findViewById(R.id.barkodAra).performClick();
        barkodYaz(Cihaz.bul(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
                android.widget.AutoCompleteTextView.class), "Ev Limonatası");
        assertEquals(satis.getString(R.string.barkodBulunamadi), ShadowToast.getTextOfLatestToast());
        assertFalse(satis.isFinishing());
    }

    /**
     * With the full-screen option, tapping a group lists its products in a dialog. The quick menu
     * group lists two products.
     */
    @Test
    public void hizliMenuVeTamEkranListedenEklenir() {
        Oturum.ac(R.id.urunleriTamEkranAc);
        MainActivity ma = Oturum.masalar();
        Satis_2 satis = ac(ma, 14);
        grup(satis, "Yemekler");
        AlertDialog tamEkran = ShadowAlertDialog.getLatestAlertDialog();
        ListView liste = tamEkran.findViewById(R.id.tamEkranUrunList);
        sec(liste, "Mercimek Çorbası");
        notlariGec();
        assertEquals(1, satirSayisi(satis));
        // The confirm button closes the full-screen list before the next group is opened.
        tamEkran.findViewById(R.id.onayBtn).performClick();

        grup(satis, "HIZLI MENÜ");
        liste = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tamEkranUrunList);
        assertEquals(2, liste.getCount());
        sec(liste, "Çay");
        notlariGec();
        assertEquals(2, satirSayisi(satis));
        assertTrue(satirMetni(satis, 0, R.id.AD).contains("Çay"));
    }

    @Test
    public void miktarDugmeleriSayiGirisiVeArtiEksi() {
        Oturum.ac();
        MainActivity ma = Oturum.masalar();
        Satis_2 satis = ac(ma, 14);
        TextView adet = satis.findViewById(R.id.ADET);
        satis.findViewById(R.id.bt05).performClick();
        satis.findViewById(R.id.bt05).performClick();
        assertEquals("0.5X2", adet.getText().toString());
        satis.findViewById(R.id.D).performClick();
        assertEquals("DX1", adet.getText().toString());
        satis.findViewById(R.id.carpan5).performClick();
        assertEquals("2.500X1", adet.getText().toString());
        satis.miktarSifirlaClick(null);
        assertEquals("1", adet.getText().toString());

        // A long press on an amount button asks for the count. Entering 3 with 1.5 gives 1.5X3.
        satis.findViewById(R.id.bt15).performLongClick();
        AlertDialog sayi = ShadowAlertDialog.getLatestAlertDialog();
        Cihaz.bul(sayi.getWindow().getDecorView(), android.widget.EditText.class).setText("3");
        sayi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1.5X3", adet.getText().toString());
        satis.findViewById(R.id.barkodAra).performClick();
        tusla("8690001");
        notlariGec();
        // The line name carries the amount, and the field resets to 1 after the add.
        assertTrue(satirMetni(satis, 0, R.id.AD), satirMetni(satis, 0, R.id.AD).endsWith("1.5 X Ayran"));
        assertEquals(Genel.Formatla(new BigDecimal("90")), ((TextView) satis.findViewById(R.id.bakiyeText)).getText().toString());
        assertEquals("1", adet.getText().toString());

        // A long press on the quantity field sets the value itself to 2, with a count of 1, and
        // the next line is added with quantity 2.
        adet.performLongClick();
        sayi = ShadowAlertDialog.getLatestAlertDialog();
        Cihaz.bul(sayi.getWindow().getDecorView(), android.widget.EditText.class).setText("2");
        sayi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2X1", adet.getText().toString());
        satis.findViewById(R.id.barkodAra).performClick();
        tusla("8690003");
        notlariGec();
        assertEquals("2", satirMetni(satis, 0, R.id.ADET));

        ListView siparis = satis.findViewById(R.id.SIPARIS_LST);
        // Plus raises the line to 3. Three minus taps bring it to 0, which removes the line, so
        // the total returns to the first line's 90.
        siparis.getAdapter().getView(0, null, siparis).findViewById(R.id.Arttir_BTN).performClick();
        assertEquals("3", satirMetni(satis, 0, R.id.ADET));
        siparis.getAdapter().getView(0, null, siparis).findViewById(R.id.Azalt_BTN).performClick();
        siparis.getAdapter().getView(0, null, siparis).findViewById(R.id.Azalt_BTN).performClick();
        siparis.getAdapter().getView(0, null, siparis).findViewById(R.id.Azalt_BTN).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, satirSayisi(satis));
        assertEquals(Genel.Formatla(new BigDecimal("90")), ((TextView) satis.findViewById(R.id.bakiyeText)).getText().toString());
    }

    @Test
    public void birlikteSatilanSecimiVeNotlarKaydedilir() {
        Oturum.ac();
        MainActivity ma = Oturum.masalar();
        Satis_2 satis = ac(ma, 14);
        satis.findViewById(R.id.bt1).performClick();
        satis.findViewById(R.id.bt1).performClick();
        grup(satis, "Yemekler");
        urun(satis, "Adana Kebap");
        // the picks cancelled with back add no line and charge nothing
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(0, satirSayisi(satis));
        assertEquals(Genel.Formatla(BigDecimal.ZERO), ((TextView) satis.findViewById(R.id.bakiyeText)).getText().toString());
        urun(satis, "Adana Kebap");
        AlertDialog birlikte = ShadowAlertDialog.getLatestAlertDialog();
        View kok = birlikte.getWindow().getDecorView();
        android.widget.EditText ayran = kok.findViewWithTag("Miktar1"), kola = kok.findViewWithTag("Miktar2"),
                mercimek = kok.findViewWithTag("Miktar3");
        // a pick left with no quantity, or a lone dot, is dropped at OK, whatever its place in the list
        mercimek.setText(".");
        ((android.widget.CheckBox) ((android.view.ViewGroup) mercimek.getParent()).getChildAt(0)).performClick();
        ayran.setText("");
        kola.setText("1");
        ((android.widget.CheckBox) ((android.view.ViewGroup) ayran.getParent()).getChildAt(0)).performClick();
        birlikte.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog notlar = ShadowAlertDialog.getLatestAlertDialog();
        ListView ekler = notlar.findViewById(R.id.URUNEKLERI_LST);
        for (int i = 0; i < ekler.getCount(); i++) {
            android.widget.CheckBox ek = ekler.getAdapter().getView(i, null, ekler).findViewById(R.id.AD);
            if (ek.getText().toString().equals("Acılı"))
                ek.performClick();
        }
        notlar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, satirSayisi(satis));
        assertTrue(satirMetni(satis, 0, R.id.ACIKLAMA), satirMetni(satis, 0, R.id.ACIKLAMA).contains("Acılı"));
        TextView bakiye = satis.findViewById(R.id.bakiyeText);
        ListView siparis = satis.findViewById(R.id.SIPARIS_LST);
        // three portions of 250 with the 10 drink and the 5 add-on; each tap moves one portion
        assertEquals(Genel.Formatla(new BigDecimal("795")), bakiye.getText().toString());
        siparis.getAdapter().getView(0, null, siparis).findViewById(R.id.Arttir_BTN).performClick();
        // Each portion is 265, so one plus tap gives 4 × 265 = 1060, and one minus tap gives back
        // 3 × 265 = 795.
        assertEquals(Genel.Formatla(new BigDecimal("1060")), bakiye.getText().toString());
        siparis.getAdapter().getView(0, null, siparis).findViewById(R.id.Azalt_BTN).performClick();
        assertEquals(Genel.Formatla(new BigDecimal("795")), bakiye.getText().toString());
        // the notes reopened, with an add-on ticked and unticked again, and confirmed change nothing
        Satis2SatirVeCariTest.satiraUzunBas(satis, "Adana");
        notlar = ShadowAlertDialog.getLatestAlertDialog();
        ekler = notlar.findViewById(R.id.URUNEKLERI_LST);
        for (int i = 0; i < ekler.getCount(); i++) {
            android.widget.CheckBox ek = ekler.getAdapter().getView(i, null, ekler).findViewById(R.id.AD);
            if (ek.getText().toString().equals("Soğansız")) {
                ek.performClick();
                ek.performClick();
            }
        }
        notlar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Genel.Formatla(new BigDecimal("795")), bakiye.getText().toString());

        // Option 0 saves without sending to the kitchen.
        kaydet(satis, 0);
        String satir = Veri.oku("SELECT D.ID FROM POS_GECICI_DETAY D JOIN POS_GECICI G ON G.ID = D.POS_GECICI WHERE G.MASA = 14");
        // Only the second pick, the one given quantity 1, is stored, with IND 2.
        assertEquals("2", Veri.oku("SELECT IND FROM POS_GECICI_DETAY_BIRLIKTE_SATILANLAR WHERE POS_GECICI_DETAY = ?", satir));
        assertEquals("1", Veri.oku("SELECT COUNT(*) FROM POS_GECICI_DETAY_BIRLIKTE_SATILANLAR WHERE POS_GECICI_DETAY = ?", satir));
        assertEquals("Acılı", Veri.oku("SELECT AD FROM POS_GECICI_DETAY_URUN_EKLERI WHERE POS_GECICI_DETAY = ?", satir));
        // The save-only path leaves no kitchen-control row.
        assertNull(Veri.oku("SELECT ID FROM POS_YAZ_KONTROL"));
    }

    @Test
    public void degisiklikYoksaKaydetVeGeriEkraniKapatir() {
        Oturum.ac();
        Veri.siparis(5001, 11, 10, false);
        MainActivity ma = Oturum.masalar();
        Satis_2 satis = ac(ma, 11);
        satis.findViewById(R.id.Kaydet_BTN).performLongClick();
        Cihaz.bekle(satis::isFinishing);
        // The two fixture lines are the only detail rows, so nothing was added or duplicated.
        assertEquals("2", Veri.oku("SELECT COUNT(*) FROM POS_GECICI_DETAY"));
        assertNull(Veri.oku("SELECT ID FROM POS_ACIK"));

        satis = ac(ma, 14);
        assertNotNull(Veri.oku("SELECT ID FROM POS_ACIK"));
        satis.onBackPressed();
        assertTrue(satis.isFinishing());
        assertNull(Veri.oku("SELECT ID FROM POS_ACIK"));
        // Leaving an empty table writes no slip for it.
        assertNull(Veri.oku("SELECT ID FROM POS_GECICI WHERE MASA = 14"));
    }

    @Test
    public void dovizliUrunGununKuruylaFiyatlanir() {
        Oturum.ac();
        Satis_2 satis = ac(Oturum.masalar(), 14);
        satis.findViewById(R.id.barkodAra).performClick();
        tusla("8690011");
        notlariGec();
        assertEquals(Genel.Formatla(new BigDecimal("350")), ((TextView) satis.findViewById(R.id.bakiyeText)).getText().toString());
    }
}
