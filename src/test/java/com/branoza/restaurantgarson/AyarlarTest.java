package com.branoza.restaurantgarson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sqlserver.TdsSunucu;

@RunWith(RobolectricTestRunner.class)
public class AyarlarTest {

    private Ayarlar ayarlarAc(String server, String sifre) {
        Cihaz.wifiBagla();
        Robolectric.buildActivity(Login.class).setup();
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class).setup().get();
        ((EditText) ayarlar.findViewById(R.id.SERVER_TXT)).setText(server);
        ((EditText) ayarlar.findViewById(R.id.DATABASE_ADI_TXT)).setText(TdsSunucu.VERITABANI);
        ((EditText) ayarlar.findViewById(R.id.KULLANICI_ADI_TXT)).setText(TdsSunucu.KULLANICI);
        ((EditText) ayarlar.findViewById(R.id.SIFRE_TXT)).setText(sifre);
        return ayarlar;
    }

    @Test
    public void baglantiTestiSunucuyaBaglanirVeLokasyonlariDoldurur() {
        Ayarlar ayarlar = ayarlarAc(TdsSunucu.baslat().adres(), TdsSunucu.SIFRE);
        ayarlar.baglantiKontrolClick(null);
        assertEquals(ayarlar.getString(R.string.baglantiVar), ShadowToast.getTextOfLatestToast());
        Spinner lokasyon = ayarlar.findViewById(R.id.spinnerLokasyonSecimi);
        assertEquals(3, lokasyon.getCount());
        assertEquals("Merkez", lokasyon.getItemAtPosition(1));
        assertTrue(lokasyon.getLayoutParams().height > 0);
    }

    @Test
    public void yanlisSifreBaglantiYokDer() {
        Ayarlar ayarlar = ayarlarAc(TdsSunucu.baslat().adres(), "yanlis");
        ayarlar.baglantiKontrolClick(null);
        assertEquals(ayarlar.getString(R.string.baglantiyok), ShadowToast.getTextOfLatestToast());
    }
}
