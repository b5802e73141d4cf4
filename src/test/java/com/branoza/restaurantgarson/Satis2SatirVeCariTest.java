/*
 * Tests Satis_2 order-screen features beyond adding lines: long-press actions on saved lines,
 * chair names and guest count, customer selection with its price list and discount, the
 * prepaid-card balance limit, happy-hour pricing, member discounts checked against a local ODTU
 * server, moving an unsaved order to another table, order notes and QR rows. It reuses
 * Satis2Test's helpers ac, kaydet, satirMetni, satirSayisi and tusla, and adds its own. son and
 * dugme act on the latest AlertDialog; satiraUzunBas, ekle, uyeSec and baslatilan drive or open
 * the screen; baslik and bakiye read the header and the total. Every test starts with Oturum.ac,
 * then checks both the screen and the rows Veri.oku reads after kaydet.
 */
package com.branoza.restaurantgarson;

import static com.branoza.restaurantgarson.Satis2Test.ac;
import static com.branoza.restaurantgarson.Satis2Test.kaydet;
import static com.branoza.restaurantgarson.Satis2Test.satirMetni;
import static com.branoza.restaurantgarson.Satis2Test.satirSayisi;
import static com.branoza.restaurantgarson.Satis2Test.tusla;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class Satis2SatirVeCariTest {

    /** Long-presses the name of the order line holding the product. */
    static void satiraUzunBas(Satis_2 satis, String urun) {
        // A fresh row view is built for each position with getView(i, null, ...); the first row
        // whose AD text contains urun is long-pressed, and if none matches an AssertionError
        // carrying the product name is thrown.
        ListView satirlar = satis.findViewById(R.id.SIPARIS_LST);
        for (int i = 0; i < satirlar.getCount(); i++) {
            View satir = satirlar.getAdapter().getView(i, null, satirlar);
            if (((TextView) satir.findViewById(R.id.AD)).getText().toString().contains(urun)) {
                satir.findViewById(R.id.AD).performLongClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(urun);
    }

    static AlertDialog son() {
        // Every dialog helper works on whichever alert dialog was shown last, so a new dialog
        // opened in between changes what son returns.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void dugme(int hangisi) {
        // hangisi is one of the AlertDialog.BUTTON_* constants; the looper is run so the click's
        // follow-up work is done before the next step.
        son().getButton(hangisi).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void kayitliSatirBilgisiIptalIptalIstegiVeTekrar() {
        Oturum.ac();
        // The mars setting is turned off here, while Oturum.ac sets it to 1.
        Genel.mars = 0;
        Veri.siparis(5001, 11, 10, false);
        Veri.yaz("UPDATE POS_GECICI_DETAY SET YAZILDI = 1, GARSON = 200 WHERE ID = 50014");
        Veri.yaz("UPDATE POS_GECICI_DETAY SET GARSON = 200 WHERE ID = 50011");
        Satis_2 satis = ac(Oturum.masalar(), 11);

        satiraUzunBas(satis, "Ayran");
        assertTrue(shadowOf(son()).getMessage().toString().startsWith("Siparişi Alan : Ayşe Garson\nTarih : "));
        // On the line with YAZILDI 0, neutral opens a reason box; confirming it drops the line
        // from the list at once, and after saving the row is deleted and the reason is kept in
        // POS_SATIR_IPTAL.
        dugme(AlertDialog.BUTTON_NEUTRAL);
        Cihaz.bul(son().getWindow().getDecorView(), EditText.class).setText("yanlış sipariş");
        dugme(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, satirSayisi(satis));

        satiraUzunBas(satis, "Adana");
        // The same steps on the YAZILDI 1 line keep it in the list and, after saving, store the
        // reason on the line itself as TER_IPTAL_SEBEP.
        dugme(AlertDialog.BUTTON_NEUTRAL);
        Cihaz.bul(son().getWindow().getDecorView(), EditText.class).setText("soğuk geldi");
        dugme(AlertDialog.BUTTON_POSITIVE);
        satiraUzunBas(satis, "Adana");
        // After the negative button on this line's dialog the list holds two lines, and the save
        // below leaves two rows for stock 4 in order 5001.
        dugme(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, satirSayisi(satis));

        kaydet(satis, 0);
        assertNull(Veri.oku("SELECT ID FROM POS_GECICI_DETAY WHERE ID = 50011"));
        assertEquals("yanlış sipariş", Veri.oku("SELECT SEBEP FROM POS_SATIR_IPTAL WHERE POS_GECICI_DETAY = 50011"));
        assertEquals("soğuk geldi", Veri.oku("SELECT TER_IPTAL_SEBEP FROM POS_GECICI_DETAY WHERE ID = 50014"));
        assertEquals("2", Veri.oku("SELECT COUNT(*) FROM POS_GECICI_DETAY WHERE POS_GECICI = 5001 AND STOK = 4"));
    }

    @Test
    public void kayitliTekSatirMarslanir() {
        Oturum.ac();
        Veri.siparis(5001, 11, 10, false);
        // Every seeded line is marked as written before the screen opens.
        Veri.yaz("UPDATE POS_GECICI_DETAY SET YAZILDI = 1");
        Satis_2 satis = ac(Oturum.masalar(), 11);
        satiraUzunBas(satis, "Adana");
        ((android.widget.CheckBox) son().findViewById(R.id.marslaChk)).setChecked(true);
        dugme(AlertDialog.BUTTON_POSITIVE);
        kaydet(satis, 1);
        assertEquals("TRUE", Veri.oku("SELECT MARS FROM POS_GECICI_DETAY WHERE ID = 50014"));
        assertEquals("FALSE", Veri.oku("SELECT MARS FROM POS_GECICI_DETAY WHERE ID = 50011"));
        assertEquals("5001", Veri.oku("SELECT M_PS FROM POS_YAZ_KONTROL WHERE M = 11"));
    }

    @Test
    public void sandalyeAdiylaEklenirSatirlarSandalyesiniTasirKisiSayisiGirilir() {
        Oturum.ac();
        Satis_2 satis = ac(Oturum.masalar(), 14);
        // Clicking the chair field opens a dialog where a name is typed and the chair number is
        // keyed in, so chair 3 is named "Ayşe".
        satis.findViewById(R.id.SANDALYE_EDT).performClick();
        ((EditText) son().findViewById(R.id.DEGER_ADI_TXT)).setText("Ayşe");
        tusla("3");
        assertEquals("3", ((TextView) satis.findViewById(R.id.SANDALYE_EDT)).getText().toString());
        satis.findViewById(R.id.barkodAra).performClick();
        tusla("8690005");
        Satis2Test.notlariGec();
        // A line added while chair 3 is selected shows it as "{3}".
        assertEquals("{3}", satirMetni(satis, 0, R.id.secilenSandayleTXt));

        satis.findViewById(R.id.SANDALYE_EDT).performClick();
        ListView sandalyeler = son().findViewById(R.id.lstSANDALYELER);
        // The chair list has two entries; picking position 0 sets the chair field to "1".
        assertEquals(2, sandalyeler.getCount());
        sandalyeler.performItemClick(sandalyeler.getAdapter().getView(0, null, sandalyeler), 0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((TextView) satis.findViewById(R.id.SANDALYE_EDT)).getText().toString());

        // The guest count is entered with the same keypad and is saved as KISI on the order.
        satis.findViewById(R.id.KISI_EDT).performClick();
        tusla("4");
        assertEquals("4", ((TextView) satis.findViewById(R.id.KISI_EDT)).getText().toString());
        kaydet(satis, 0);
        String id = Veri.oku("SELECT ID FROM POS_GECICI WHERE MASA = 14");
        assertEquals("4", Veri.oku("SELECT KISI FROM POS_GECICI WHERE ID = ?", id));
        assertEquals("Ayşe", Veri.oku("SELECT AD FROM POS_GECICI_SANDALYE WHERE POS_GECICI = ? AND SANDALYE = 3", id));
        // The line keeps chair 3 even though the chair field was switched to 1 before saving.
        assertEquals("3", Veri.oku("SELECT SANDALYE FROM POS_GECICI_DETAY WHERE POS_GECICI = ?", id));
    }

    @Test
    public void genelNotlarListesiAcilir() {
        Oturum.ac();
        // UrunEkleri opened without extras lists the general notes; its AD text starts with two
        // spaces.
        UrunEkleri ekler = Robolectric.buildActivity(UrunEkleri.class).setup().get();
        ListView liste = ekler.findViewById(R.id.EKLER_LST);
        assertEquals(2, liste.getCount());
        assertEquals("  Az pişmiş", ((TextView) liste.getAdapter().getView(0, null, liste).findViewById(R.id.AD)).getText().toString());
    }

    static String baslik(Satis_2 satis) {
        return ((TextView) satis.findViewById(R.id.masaBilgileri)).getText().toString();
    }

    static String bakiye(Satis_2 satis) {
        return ((TextView) satis.findViewById(R.id.bakiyeText)).getText().toString();
    }

    static void ekle(Satis_2 satis, String barkod) {
        satis.findViewById(R.id.barkodAra).performClick();
        tusla(barkod);
        Satis2Test.notlariGec();
    }

    static Satis_2 baslatilan() {
        android.content.Intent istek = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Satis_2 satis = Robolectric.buildActivity(Satis_2.class, istek).setup().get();
        ShadowLooper.idleMainLooper();
        return satis;
    }

    @Test
    public void cariSecilinceFiyatListesiVeIskontosuUygulanirTemizleVarsayilanaDoner() {
        Oturum.ac();
        MainActivity ma = Oturum.masalar();
        Satis_2 satis = ac(ma, 14);
        satis.findViewById(R.id.CARI_SEC_BTN).performClick();
        ListView cariler = son().findViewById(R.id.lstCariList);
        // The customer list starts with four entries; typing "Ahm" in cariBul narrows it to one
        // without any key event.
        assertEquals(4, cariler.getCount());
        ((EditText) son().findViewById(R.id.cariBul)).setText("Ahm");
        assertEquals(1, cariler.getCount());
        cariler.performItemClick(cariler.getAdapter().getView(0, null, cariler), 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(baslik(satis), baslik(satis).endsWith(" - Ahmet Yılmaz"));
        ekle(satis, "8690001");
        // The screen shows 18 before the discount; the saved order has TUTAR 16.2 and
        // CARI_INDIRIM_TOPLAMI 1.8, so 18 − 1.8 = 16.2, a 10% customer discount.
        assertEquals(Genel.Formatla(new BigDecimal("18")), bakiye(satis));
        kaydet(satis, 0);
        assertEquals("101", Veri.oku("SELECT CARI FROM POS_GECICI WHERE MASA = 14"));
        assertEquals(0, new BigDecimal("16.2").compareTo(new BigDecimal(Veri.oku("SELECT TUTAR FROM POS_GECICI WHERE MASA = 14"))));
        assertEquals(0, new BigDecimal("1.8").compareTo(new BigDecimal(Veri.oku("SELECT CARI_INDIRIM_TOPLAMI FROM POS_GECICI WHERE MASA = 14"))));

        satis = ac(ma, 13);
        satis.findViewById(R.id.CARI_SEC_BTN).performClick();
        cariler = son().findViewById(R.id.lstCariList);
        cariler.performItemClick(cariler.getAdapter().getView(1, null, cariler), 1, 1);
        ShadowLooper.idleMainLooper();
        // Pressing the customer button again while a customer is chosen brings up a dialog whose
        // negative button clears it: Genel.cari returns to id 100, the varsayilanCari set by
        // Oturum.ac, and the header ends with the table name.
        satis.findViewById(R.id.CARI_SEC_BTN).performClick();
        dugme(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Long.valueOf(100), Genel.cari.getId());
        assertTrue(baslik(satis), baslik(satis).endsWith("S3"));
    }

    @Test
    public void onOdemeliKartPaketSiparisiBakiyeyiAsamaz() {
        Oturum.ac();
        MainActivity ma = Oturum.masalar();
        ((NavigationDrawerFragment) ma.getFragmentManager().findFragmentById(R.id.navigation_drawer)).MasayiAc("K5001");
        Satis_2 satis = baslatilan();
        assertEquals(Genel.Formatla(new BigDecimal("500")), ((TextView) satis.findViewById(R.id.kalanBakiyeText)).getText().toString());
        ekle(satis, "8690005");
        ekle(satis, "8690005");
        // Two adds of 8690005 lower the remaining balance from 500 to 320, 90 each.
        assertEquals(Genel.Formatla(new BigDecimal("320")), ((TextView) satis.findViewById(R.id.kalanBakiyeText)).getText().toString());
        ekle(satis, "2700007");
        // An item that would go past the remaining balance is refused with a toast, and the list
        // stays at two lines.
        assertEquals(satis.getString(R.string.kartBakiyesiYetersiz), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(2, satirSayisi(satis));
        kaydet(satis, 0);
        // The card order is saved with MASA 0 under customer 102 with its two lines.
        assertEquals("0", Veri.oku("SELECT MASA FROM POS_GECICI WHERE CARI = 102"));
        assertEquals("2", Veri.oku("SELECT COUNT(*) FROM POS_GECICI_DETAY D JOIN POS_GECICI G ON G.ID = D.POS_GECICI WHERE G.CARI = 102"));
    }

    @Test
    public void mutluSaatFiyatListesiVeIndirimiUygulanir() {
        Oturum.ac();
        // The rule's time window spans the whole day, so it applies whenever the test runs.
        Veri.yaz("INSERT INTO POS_HAPPY_HOURS VALUES (1, 1, '00:00:00', '23:59:59', 1, 2, 10, 0, 1, 1)");
        Satis_2 satis = ac(Oturum.masalar(), 14);
        ekle(satis, "8690001");
        ekle(satis, "8690005");
        // 108 is 18 + 90 before any discount; after saving, stock 1 carries price list 2 and TUTAR
        // 16.2 (18 less 10%) with the rule's JSON, while stock 5 keeps 90 and has no HAYP_HOURS.
        assertEquals(Genel.Formatla(new BigDecimal("108")), bakiye(satis));
        kaydet(satis, 0);
        assertEquals("2", Veri.oku("SELECT FIYAT_ID FROM POS_GECICI_DETAY WHERE STOK = 1"));
        assertEquals(0, new BigDecimal("16.2").compareTo(new BigDecimal(Veri.oku("SELECT TUTAR FROM POS_GECICI_DETAY WHERE STOK = 1"))));
        assertEquals(0, new BigDecimal("90").compareTo(new BigDecimal(Veri.oku("SELECT TUTAR FROM POS_GECICI_DETAY WHERE STOK = 5"))));
        assertTrue(Veri.oku("SELECT HAYP_HOURS FROM POS_GECICI_DETAY WHERE STOK = 1").contains("\"Oran\":10"));
        assertEquals("", Veri.oku("SELECT ISNULL(HAYP_HOURS, '') FROM POS_GECICI_DETAY WHERE STOK = 5"));
    }

    /** Looks a member up by name in the member search of the barcode button's long press and picks the n-th. */
    static void uyeSec(Satis_2 satis, String ad, int sira) {
        // A long press on the barcode button opens the member search, Enter runs it, and exactly
        // two results are expected before the sira-th is picked.
        satis.findViewById(R.id.barkodAra).performLongClick();
        EditText ara = son().findViewById(R.id.cariBul);
        ara.setText(ad);
        ara.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        ListView uyeler = son().findViewById(R.id.lstCariList);
        assertEquals(2, uyeler.getCount());
        uyeler.performItemClick(uyeler.getAdapter().getView(sira, null, uyeler), sira, sira);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void uyeIndirimiBorcLimitiAltindaUygulanir() {
        Oturum.ac();
        data.Sabitler.ODTU_LIMIT = new BigDecimal("500");
        // The member lookup address is pointed at a local OdtuSunucu, with the debt limit set to
        // 500.
        data.Sabitler.ODTU_ADRESI = odtu.OdtuSunucu.baslat().adres();
        Satis_2 satis = ac(Oturum.masalar(), 14);
        // "arslan" and "ARSLAN" both return the same two members; the one at position 1 gets
        // discount "0", the one at position 0 is kept.
        uyeSec(satis, "arslan", 1);
        assertTrue(baslik(satis), baslik(satis).endsWith(" - 1002 Zeki Arslan"));
        assertEquals("0", Genel.cari.getIskonto());
        uyeSec(satis, "ARSLAN", 0);
        assertTrue(baslik(satis), baslik(satis).endsWith(" - 1001 Zeynep Arslan"));
        // a search with no member after one with members lists none
        satis.findViewById(R.id.barkodAra).performLongClick();
        EditText ara = son().findViewById(R.id.cariBul);
        for (String ad : new String[]{"arslan", "kimse"}) {
            ara.setText(ad);
            ara.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, ((ListView) son().findViewById(R.id.lstCariList)).getCount());
        // The search dialog is closed so the dialogs opened by ekle become the latest ones.
        son().dismiss();
        ekle(satis, "8690001");
        kaydet(satis, 0);
        // The chosen member is saved as AIDAT_CARI text, with TUTAR 17 and GECICI_ISKONTO 15 on
        // the order.
        assertEquals("1001 Zeynep Arslan", Veri.oku("SELECT AIDAT_CARI FROM POS_GECICI WHERE MASA = 14"));
        assertEquals(0, new BigDecimal("17").compareTo(new BigDecimal(Veri.oku("SELECT TUTAR FROM POS_GECICI WHERE MASA = 14"))));
        assertEquals(0, new BigDecimal("15").compareTo(new BigDecimal(Veri.oku("SELECT GECICI_ISKONTO FROM POS_GECICI WHERE MASA = 14"))));
    }

    @Test
    public void kaydedilmemisSiparisBosMasayaTasinirDoluMasaReddedilir() {
        Oturum.ac();
        Veri.siparis(5001, 11, 10, false);
        Satis_2 satis = ac(Oturum.masalar(), 14);
        ekle(satis, "8690001");
        satis.findViewById(R.id.masaBilgileri).performClick();
        // Confirming the header dialog starts MainActivity for a result with MASA_SEC "1", and the
        // test then builds that screen from the same intent.
        dugme(AlertDialog.BUTTON_POSITIVE);
        org.robolectric.shadows.ShadowActivity.IntentForResult secim = shadowOf(satis).getNextStartedActivityForResult();
        assertEquals("1", secim.intent.getStringExtra("MASA_SEC"));
        MainActivity masalar = Robolectric.buildActivity(MainActivity.class, secim.intent).setup().get();
        Cihaz.bekle(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.widget.GridView grid = masalar.findViewById(R.id.MASALAR_GRD);
        // Table 11 already holds order 5001, so it is refused with the not-empty message; position
        // 2 (table 13) is accepted and the picker finishes.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 11);
        assertEquals(masalar.getString(R.string.secilenMasaBosDegil), shadowOf(son()).getMessage().toString());
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 13);
        assertTrue(masalar.isFinishing());
        // The result is passed to Satis_2 by hand; after that the header names table 13 and the
        // save puts the one line there and leaves table 14 without an order.
        shadowOf(satis).receiveResult(secim.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(baslik(satis), baslik(satis).endsWith("S3"));
        kaydet(satis, 0);
        assertEquals("1", Veri.oku("SELECT COUNT(*) FROM POS_GECICI_DETAY D JOIN POS_GECICI G ON G.ID = D.POS_GECICI WHERE G.MASA = 13"));
        assertNull(Veri.oku("SELECT ID FROM POS_GECICI WHERE MASA = 14"));
    }

    @Test
    public void siparisNotuKaydedilirQrSatirlariEklenirDegisiklikVarkenGeriCikmaz() {
        Oturum.ac();
        MainActivity ma = Oturum.masalar();
        Satis_2 satis = ac(ma, 14);
        // A long press on the customer button opens the order-note dialog; the note is saved with
        // POS_NOT_TIPI 3.
        satis.findViewById(R.id.CARI_SEC_BTN).performLongClick();
        ((EditText) son().findViewById(R.id.input)).setText("Tatlılar sonra");
        dugme(AlertDialog.BUTTON_POSITIVE);
        ekle(satis, "8690001");
        satis.onBackPressed();
        // With an unsaved line the back press does not finish the screen.
        assertTrue(!satis.isFinishing());
        kaydet(satis, 0);
        assertEquals("Tatlılar sonra", Veri.oku("SELECT N.NOTU FROM POS_GECICI_NOTLAR N JOIN POS_GECICI G ON G.ID = N.POS_GECICI "
                + "WHERE G.MASA = 14 AND N.POS_NOT_TIPI = 3"));

        ((NavigationDrawerFragment) ma.getFragmentManager().findFragmentById(R.id.navigation_drawer)).MasaAcmaIslemleri(
                "{\"tableId\":13,\"rows\":[{\"barkod\":\"8690005\",\"quantity\":2},{\"barkod\":\"8690003\",\"quantity\":1}]}");
        satis = baslatilan();
        Satis2Test.notlariGec();
        // The two QR rows, for quantities 2 and 1, become two lines with a total of 190.
        assertEquals(2, satirSayisi(satis));
        assertEquals(Genel.Formatla(new BigDecimal("190")), bakiye(satis));
    }
}
