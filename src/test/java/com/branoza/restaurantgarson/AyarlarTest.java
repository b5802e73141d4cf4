/*
 * Runs Robolectric tests of the Ayarlar settings screen against the local TDS server from
 * TdsSunucu. They check that a connection test fills the location spinner and that Login restores
 * the chosen location, that an unreachable address reports no connection, that a long press on the
 * version number saves a limit, and that the update download ends in an install. Each test first
 * calls Cihaz.ayarlariKaydet, which resets the server data and saves working settings.
 */
package com.branoza.restaurantgarson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import data.Sabitler;
import guncelleme.GuncellemeSunucu;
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
        // Three entries are expected, with "Sahil" at position 2; saving that position must later
        // come back as location id 2.
        assertEquals(3, lokasyon.getCount());
        assertEquals("Sahil", lokasyon.getItemAtPosition(2));
        lokasyon.setSelection(2);
        ayarlar.kaydetClick(null);

        // Zeroing the in-memory value first means the assert below can only pass if Login reads
        // the location back from the saved settings.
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
        // A layout height of 0 is how the screen keeps the location spinner out of sight when
        // there is no connection.
        assertEquals(0, ((Spinner) ayarlar.findViewById(R.id.spinnerLokasyonSecimi)).getLayoutParams().height);
    }

    @Test
    public void odtuLimitiUzunBasmaylaKaydedilir() {
        Cihaz.ayarlariKaydet();
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class).setup().get();
        ayarlar.findViewById(R.id.versionNumber).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cihaz.bul returns the first EditText in the dialog, which is the limit entry.
        Cihaz.bul(dialog.getWindow().getDecorView(), EditText.class).setText("150");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(0, new BigDecimal("150").compareTo(Sabitler.ODTU_LIMIT));
        // Reads the app's local POSKASA.db directly, so the test proves the limit was written to
        // the AYARLAR table and not only set in Sabitler.
        SQLiteDatabase db = ayarlar.openOrCreateDatabase("POSKASA.db", 0, null);
        Cursor c = db.rawQuery("SELECT ODTU_LIMIT FROM AYARLAR", null);
        assertTrue(c.moveToFirst());
        assertEquals(150, c.getInt(0));
        c.close();

        // a cleared field keeps the limit
        ayarlar.findViewById(R.id.versionNumber).performLongClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        Cihaz.bul(dialog.getWindow().getDecorView(), EditText.class).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, new BigDecimal("150").compareTo(Sabitler.ODTU_LIMIT));
    }

    /**
     * Sets the download address and the fallback BAYI_LINK_ADRESI, grants the storage permissions
     * and makes sure Download exists. It then confirms the update dialog, waits for an
     * ACTION_INSTALL_PACKAGE intent whose URI comes from the app's file provider, and checks that
     * Download/12Garson.apk equals the stub APK byte for byte.
     */
    private void guncelle(String indirmeAdresi) throws Exception {
        Sabitler.GUNCELLEME_ADRESI = indirmeAdresi;
        Sabitler.BAYI_LINK_ADRESI = GuncellemeSunucu.baslat().adres() + "/api/ApiMobil?version=Garson_v";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();

        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class).setup().get();
        ayarlar.guncelVersiyonIndirClick(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs off the main thread. Cihaz.bekle polls up to 300 times, 50 ms apart
        // with the looper idled between checks, and fails after about 15 s.
        Cihaz.bekle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent kurulum = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, kurulum.getAction());
        assertEquals("com.branoza.restaurantgarson.provider", kurulum.getData().getAuthority());
        assertArrayEquals(Files.readAllBytes(new File("stubs/guncelleme/dosyalar/Garson_v81.apk").toPath()),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Download/12Garson.apk").toPath()));
    }

    @Test
    public void guncelSurumIndirilirKurulumBaslarVeBulunamazsaBayiLinkiKullanilir() throws Exception {
        Cihaz.ayarlariKaydet();
        // Needed before guncelle, because its install intent hands the file out through
        // FileProvider from this test's storage folder.
        Cihaz.dosyaSaglayiciSifirla();
        // Both calls expect the same install intent and the same APK bytes, once with the download
        // path and once with a different path, with BAYI_LINK_ADRESI, set inside guncelle, as the
        // other source.
        guncelle(GuncellemeSunucu.baslat().adres() + "/Garson/download.php?version=");
        guncelle(GuncellemeSunucu.baslat().adres() + "/yok?version=");
    }
}
