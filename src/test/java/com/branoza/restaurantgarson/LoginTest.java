/*
 * Runs Robolectric tests of the Login screen. They check that a first start with nothing saved
 * opens Ayarlar, that saved settings are loaded back into Sabitler and Genel, that the keypad
 * fills and clears the code field, that a code without a licence is rejected, that products load
 * for name search, and that long presses on the logo export and clear the warning log. Most tests
 * begin with Cihaz.ayarlariKaydet; the last one only sets up Wi-Fi and points the app at an
 * unreachable server.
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
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import data.DataLayer;
import data.Sabitler;
import sqlserver.TdsSunucu;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void ilkAcilistaAyarlarAcilirVeTusTakimiGorunur() {
        Cihaz.wifiBagla();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Intent sonraki = shadowOf(login).getNextStartedActivity();
        // With no saved settings Login goes straight to Ayarlar, but it still builds all ten digit
        // buttons.
        assertEquals(Ayarlar.class.getName(), sonraki.getComponent().getClassName());
        for (int id : new int[]{R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9})
            assertNotNull(login.findViewById(id));
    }

    @Test
    public void kaydedilenAyarlarGeriYuklenirVeMenudenAyarlarAcilir() {
        Cihaz.ayarlariKaydet(R.id.mutfak);
        // These globals are overwritten so the asserts below can only pass if Login restores them
        // from the saved settings; the box ticked above must come back as mutfakDinle true.
        Sabitler.SERVER = "";
        Sabitler.MUTFAK = 0;
        Genel.mutfakDinle = false;
        Genel.POS_SIFRE_UZUNLUGU = 0;

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(TdsSunucu.baslat().adres(), Sabitler.SERVER);
        assertEquals(TdsSunucu.VERITABANI, Sabitler.DBNAME);
        assertTrue(Genel.mutfakDinle);
        // Login puts the code length back to 4, replacing the 0 set above.
        assertEquals(4, (int) Genel.POS_SIFRE_UZUNLUGU);

        login.onOptionsItemSelected(new RoboMenuItem(R.id.ayarlar));
        assertEquals(Ayarlar.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personelKoduLisansYoksaTemizlenir() {
        Cihaz.ayarlariKaydet();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        TextView sifre = login.findViewById(R.id.sifre_TXT);

        // Submitting an empty code shows no toast at all.
        login.girisClick(null);
        assertNull(ShadowToast.getLatestToast());

        login.findViewById(R.id.bt1).performClick();
        login.findViewById(R.id.bt2).performClick();
        // Each keypad button appends its digit, and textBosalt empties the field.
        assertEquals("12", sifre.getText().toString());
        login.textBosalt(null);
        assertEquals("", sifre.getText().toString());

        // Once four digits are entered the code is submitted without girisClick. With no licence,
        // Login shows lisansYok, clears the field and starts no screen.
        for (int id : new int[]{R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4})
            login.findViewById(id).performClick();
        assertEquals(login.getString(R.string.lisansYok), ShadowToast.getTextOfLatestToast());
        assertEquals("", sifre.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Back asks for confirmation first; the positive answer finishes the activity after the
        // looper runs.
        login.onBackPressed();
        AlertDialog soru = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.soru_uygulama_kapat), shadowOf(soru).getMessage().toString());
        soru.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
    }

    @Test
    public void urunAdiIleAramaIcinUrunlerYuklenir() throws Exception {
        Cihaz.ayarlariKaydet(R.id.urunAdiIleAraChk);
        // The map is cleared so the loop below only ends after Login has refilled it in the
        // background; it waits at most 100 × 50 ms, about 5 s.
        Genel.prmtListStok.clear();
        Robolectric.buildActivity(Login.class).setup();
        for (int i = 0; i < 100 && !Genel.prmtListStok.containsKey("Ayran"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("8690001", Genel.prmtListStok.get("Ayran"));
        assertFalse(Genel.prmtListStok.isEmpty());
    }

    /**
     * Two long presses on the logo start the export. The helper expects a chooser wrapping an
     * ACTION_SEND whose stream URI comes from the app's file provider, and exactly one file named
     * like logcat_YYYYMMDD_HHMM.txt in the export folder. It deletes that file so the next call
     * again finds exactly one.
     */
    private String disaAktar(Login login) throws Exception {
        View resim = login.findViewById(R.id.imageView1);
        resim.performLongClick();
        resim.performLongClick();
        Intent secici = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, secici.getAction());
        Intent posta = secici.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, posta.getAction());
        Uri dosya = posta.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.branoza.restaurantgarson.provider", dosya.getAuthority());
        File[] dosyalar = new File(Environment.getExternalStorageDirectory(), "ERP12_Garson").listFiles();
        assertEquals(1, dosyalar.length);
        assertTrue(dosyalar[0].getName().matches("logcat_\\d{8}_\\d{4}\\.txt"));
        String icerik = new String(Files.readAllBytes(dosyalar[0].toPath()));
        assertTrue(dosyalar[0].delete());
        return icerik;
    }

    @Test
    public void ikinciUzunBasmaLoguPostalarDorduncusuTemizler() throws Exception {
        Cihaz.wifiBagla();
        // The exported file is shared through FileProvider, whose cached roots must match this
        // test's storage folder.
        Cihaz.dosyaSaglayiciSifirla();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Takes the Ayarlar start of this first run off the queue, so that disaAktar sees the
        // chooser as the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An unreachable server makes DataLayer.isConnect log a warning under the Datalayer tag;
        // the export must contain it and must leave out every info line.
        Sabitler.SERVER = "127.0.0.1:1";
        new DataLayer().isConnect();

        String log = disaAktar(login);
        assertTrue(log, log.contains("W/Datalayer"));
        assertFalse(log.contains("I/"));

        // The third and fourth long presses clear the log, and the sleep lets the clearing finish,
        // so the next export must no longer hold the warning.
        View resim = login.findViewById(R.id.imageView1);
        resim.performLongClick();
        resim.performLongClick();
        Thread.sleep(500);
        assertFalse(disaAktar(login).contains("W/Datalayer"));
    }
}
