package com.branoza.restaurantgarson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import data.Sabitler;
import sqlserver.TdsSunucu;

@RunWith(RobolectricTestRunner.class)
public class AyarlarTest {

    @Test
    public void baglantiTestiLokasyonlariDoldururVeSecilenLokasyonKaydedilir() {
        Cihaz.ayarlariKaydet();
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class).setup().get();
        ayarlar.baglantiKontrolClick(null);
        assertEquals(ayarlar.getString(R.string.baglantiVar), ShadowToast.getTextOfLatestToast());
        Spinner lokasyon = ayarlar.findViewById(R.id.spinnerLokasyonSecimi);
        assertEquals(3, lokasyon.getCount());
        assertEquals("Sahil", lokasyon.getItemAtPosition(2));
        lokasyon.setSelection(2);
        ayarlar.kaydetClick(null);

        Sabitler.LOKASYON = 0L;
        Robolectric.buildActivity(Login.class).setup();
        assertEquals(Long.valueOf(2), Sabitler.LOKASYON);
    }

    @Test
    public void cevapVermeyenSunucudaBaglantiYok() {
        Cihaz.ayarlariKaydet();
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class).setup().get();
        ((EditText) ayarlar.findViewById(R.id.SERVER_TXT)).setText("127.0.0.1:1");
        ayarlar.baglantiKontrolClick(null);
        assertEquals(ayarlar.getString(R.string.baglantiyok), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((Spinner) ayarlar.findViewById(R.id.spinnerLokasyonSecimi)).getLayoutParams().height);
    }

    @Test
    public void odtuLimitiUzunBasmaylaKaydedilir() {
        Cihaz.ayarlariKaydet();
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class).setup().get();
        ayarlar.findViewById(R.id.versionNumber).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Cihaz.bul(dialog.getWindow().getDecorView(), EditText.class).setText("150");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, new BigDecimal("150").compareTo(Sabitler.ODTU_LIMIT));
        SQLiteDatabase db = ayarlar.openOrCreateDatabase("POSKASA.db", 0, null);
        Cursor c = db.rawQuery("SELECT ODTU_LIMIT FROM AYARLAR", null);
        assertTrue(c.moveToFirst());
        assertEquals(150, c.getInt(0));
        c.close();
    }
}
