package com.branoza.restaurantgarson;

import static org.junit.Assert.assertEquals;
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

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class Satis2Test {

    /** The order screen of a table, opened by tapping it on the tables screen. */
    static Satis_2 ac(MainActivity ma, long masa) {
        android.widget.GridView grid = ma.findViewById(R.id.MASALAR_GRD);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (grid.getAdapter().getItemId(i) == masa)
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, masa);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Satis_2 satis = Robolectric.buildActivity(Satis_2.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return satis;
    }

    /** Taps a product group in the category tree by name. */
    static void grup(Satis_2 satis, String ad) {
        View v = bul(satis.findViewById(R.id.URUN_GRUPLARI_LST), ad);
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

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
        sec(satis.findViewById(R.id.URUNLER_LST), ad);
    }

    static void sec(ListView urunler, String ad) {
        for (int i = 0; i < urunler.getCount(); i++)
            if (((Satis.Stoklar) urunler.getItemAtPosition(i)).getAD().equals(ad)) {
                View v = urunler.getAdapter().getView(i, null, urunler);
                if (urunler.getOnItemClickListener() != null)
                    urunler.performItemClick(v, i, i);
                else
                    urunler.getOnItemLongClickListener().onItemLongClick(urunler, v, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        throw new AssertionError(ad);
    }

    /** Closes the notes dialog that opens after adding a product with notes. */
    static void notlariGec() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing() && d.findViewById(R.id.URUNEKLERI_LST) != null) {
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    static int satirSayisi(Satis_2 satis) {
        return ((ListView) satis.findViewById(R.id.SIPARIS_LST)).getCount();
    }

    /** Long-presses save and picks save (0) or save and send to the kitchen (1); waits for the save. */
    static void kaydet(Satis_2 satis, int secim) {
        satis.findViewById(R.id.Kaydet_BTN).performLongClick();
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(secim);
        Cihaz.bekle(satis::isFinishing);
    }

    static BigDecimal sayi(String sql, Object... d) {
        return new BigDecimal(Veri.oku(sql, d));
    }

    @Test
    public void bosMasayaKategoridenVeBagliBirimdenUrunEklenipMutfagaGonderilerekKaydedilir() {
        Oturum.ac();
        MainActivity ma = Oturum.masalar();
        Satis_2 satis = ac(ma, 14);
        assertNotNull(Veri.oku("SELECT ID FROM POS_ACIK WHERE POS_MASA = 14 AND PC_ID = 1"));
        grup(satis, "İçecekler");
        urun(satis, "Ayran");
        notlariGec();
        urun(satis, "Kola");
        ListView birimler = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bagliUrunList);
        assertEquals(2, birimler.getCount());
        sec(birimler, "Kola 1L");
        notlariGec();
        assertEquals(2, satirSayisi(satis));
        assertEquals(Genel.Formatla(new BigDecimal("80")), ((TextView) satis.findViewById(R.id.bakiyeText)).getText().toString());

        kaydet(satis, 1);
        String id = Veri.oku("SELECT ID FROM POS_GECICI WHERE MASA = 14 AND KAPANDI = 0");
        assertNotNull(id);
        assertEquals(0, sayi("SELECT TUTAR FROM POS_GECICI WHERE ID = ?", id).compareTo(new BigDecimal("80")));
        assertEquals("200", Veri.oku("SELECT PERSONEL FROM POS_GECICI WHERE ID = ?", id));
        assertEquals("1", Veri.oku("SELECT GUN_NO FROM POS_GECICI WHERE ID = ?", id));
        assertEquals("2", Veri.oku("SELECT COUNT(*) FROM POS_GECICI_DETAY WHERE POS_GECICI = ?", id));
        assertEquals(id, Veri.oku("SELECT M_PS FROM POS_YAZ_KONTROL WHERE M = 14"));
        assertNull(Veri.oku("SELECT ID FROM POS_ACIK"));

        shadowOf(ma).receiveResult(new Intent(ma, Satis_2.class), android.app.Activity.RESULT_OK, null);
        android.widget.GridView grid = ma.findViewById(R.id.MASALAR_GRD);
        assertEquals(Long.parseLong(id), (long) ((Masalar) grid.getAdapter().getItem(3)).getFISID());
    }
}
