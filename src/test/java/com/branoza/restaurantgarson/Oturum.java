package com.branoza.restaurantgarson;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import data.Sabitler;

/**
 * The settings saved with the given boxes ticked and loaded by Login, and what a login of the
 * seeded waiter 200 (code 1234) would set, for tries and tests of the jobs
 * behind the licence check: the stand-in refuses the licence, so no test logs in.
 */
public class Oturum {
    public static void ac(int... kutular) {
        Cihaz.ayarlariKaydet(kutular);
        Robolectric.buildActivity(Login.class).setup();
        Sabitler.LOKASYON = 0L;
        Genel.setLokasyon(1L);
        Genel.kisiSayisiZorunluMu = false;
        Genel.stokFiyatAd = 1L;
        Genel.cari.setStokFiyatAd(1L);
        Genel.garsonId = 200L;
        Genel.garsonAd = "Ayşe Garson";
        Genel.tanimliBolumId = 0L;
        Genel.tanimliBolumId2 = 0L;
        Genel.tanimliBolumId3 = 0L;
        Genel.secilenBolumId = 0L;
        Genel.secilenBolumAdi = "";
        Genel.masaTasima = true;
        Genel.masabolme = true;
        Genel.adisyonYazdirma = true;
        Genel.mutfakYazdirma = true;
        Genel.masaCikisindaMutfagaOtomatikYazdir = false;
        Genel.masaCikisindaSifreEkraniAc = false;
        Genel.elTerminalindeSadeceKendiBolumunuGorur = false;
        Genel.masayaBirdenFazlaGarsonSiparisi = false;
        Genel.isCariSecim = true;
        Genel.masadaTutarGozuksun = true;
        Genel.satisEkranindaFiyatGozukur = true;
        Genel.masalariGorurMu = true;
        Genel.isMutfagaYazilmamisIptal = true;
        Genel.pcId = "1";
        Genel.pcUstId = "0";
        Genel.masaAdiSorulacakBolumler = new ArrayList<>();
        Genel.masaAdiSorulacakBolumler.add(20L);
        Genel.defaultMenu = 1L;
        Genel.varsayilanCari = 100L;
        Genel.varsayilanFiyatAd = 1L;
        Genel.carpan5 = "2.500";
        Genel.carpan6 = "3.000";
        Genel.carpan7 = "4.000";
        Genel.mars = 1;
        Genel.DOVIZ_KUR_SECIMI = 2;
        Genel.TERAZI_BAYRAKLARI.setTartim(27);
        Genel.TERAZI_BAYRAKLARI.setTutar(25);
        Genel.TERAZI_BAYRAKLARI.setAdet(26);
        Genel.baglantiVarmi = true;
        Genel.masaBol = false;
        Genel.masaTasi = false;
    }

    /** The tables screen as a login opens it, once its catalogue caches are loaded. */
    public static MainActivity masalar() {
        MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.app.Dialog yukleniyor = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Cihaz.bekle(() -> !yukleniyor.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return ma;
    }
}
