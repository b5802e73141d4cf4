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
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void dugme(int hangisi) {
        son().getButton(hangisi).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void kayitliSatirBilgisiIptalIptalIstegiVeTekrar() {
        Oturum.ac();
        Genel.mars = 0;
        Veri.siparis(5001, 11, 10, false);
        Veri.yaz("UPDATE POS_GECICI_DETAY SET YAZILDI = 1, GARSON = 200 WHERE ID = 50014");
        Veri.yaz("UPDATE POS_GECICI_DETAY SET GARSON = 200 WHERE ID = 50011");
        Satis_2 satis = ac(Oturum.masalar(), 11);

        satiraUzunBas(satis, "Ayran");
        assertTrue(shadowOf(son()).getMessage().toString().startsWith("Siparişi Alan : Ayşe Garson\nTarih : "));
        dugme(AlertDialog.BUTTON_NEUTRAL);
        Cihaz.bul(son().getWindow().getDecorView(), EditText.class).setText("yanlış sipariş");
        dugme(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, satirSayisi(satis));

        satiraUzunBas(satis, "Adana");
        dugme(AlertDialog.BUTTON_NEUTRAL);
        Cihaz.bul(son().getWindow().getDecorView(), EditText.class).setText("soğuk geldi");
        dugme(AlertDialog.BUTTON_POSITIVE);
        satiraUzunBas(satis, "Adana");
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
        satis.findViewById(R.id.SANDALYE_EDT).performClick();
        ((EditText) son().findViewById(R.id.DEGER_ADI_TXT)).setText("Ayşe");
        tusla("3");
        assertEquals("3", ((TextView) satis.findViewById(R.id.SANDALYE_EDT)).getText().toString());
        satis.findViewById(R.id.barkodAra).performClick();
        tusla("8690005");
        Satis2Test.notlariGec();
        assertEquals("{3}", satirMetni(satis, 0, R.id.secilenSandayleTXt));

        satis.findViewById(R.id.SANDALYE_EDT).performClick();
        ListView sandalyeler = son().findViewById(R.id.lstSANDALYELER);
        assertEquals(2, sandalyeler.getCount());
        sandalyeler.performItemClick(sandalyeler.getAdapter().getView(0, null, sandalyeler), 0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((TextView) satis.findViewById(R.id.SANDALYE_EDT)).getText().toString());

        satis.findViewById(R.id.KISI_EDT).performClick();
        tusla("4");
        assertEquals("4", ((TextView) satis.findViewById(R.id.KISI_EDT)).getText().toString());
        kaydet(satis, 0);
        String id = Veri.oku("SELECT ID FROM POS_GECICI WHERE MASA = 14");
        assertEquals("4", Veri.oku("SELECT KISI FROM POS_GECICI WHERE ID = ?", id));
        assertEquals("Ayşe", Veri.oku("SELECT AD FROM POS_GECICI_SANDALYE WHERE POS_GECICI = ? AND SANDALYE = 3", id));
        assertEquals("3", Veri.oku("SELECT SANDALYE FROM POS_GECICI_DETAY WHERE POS_GECICI = ?", id));
    }

    @Test
    public void genelNotlarListesiAcilir() {
        Oturum.ac();
        UrunEkleri ekler = Robolectric.buildActivity(UrunEkleri.class).setup().get();
        ListView liste = ekler.findViewById(R.id.EKLER_LST);
        assertEquals(2, liste.getCount());
        assertEquals("  Az pişmiş", ((TextView) liste.getAdapter().getView(0, null, liste).findViewById(R.id.AD)).getText().toString());
    }
}
