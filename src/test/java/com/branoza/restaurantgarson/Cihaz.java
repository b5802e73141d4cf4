package com.branoza.restaurantgarson;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import data.Sabitler;
import sqlserver.TdsSunucu;

/**
 * The device's part in runs: a connected Wi-Fi with a good signal and an NFC reader, as the host
 * provides them.
 */
public class Cihaz {
    public static void wifiBagla() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setRssi(-45);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
    }

    /** The settings a user enters in Ayarlar for the SQL Server stand-in. */
    public static void sunucuAyarla() {
        wifiBagla();
        TdsSunucu.baslat().sifirla();
        Sabitler.SERVER = TdsSunucu.baslat().adres();
        Sabitler.DBNAME = TdsSunucu.VERITABANI;
        Sabitler.USERNAME = TdsSunucu.KULLANICI;
        Sabitler.PASSWORD = TdsSunucu.SIFRE;
        Genel.connManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * A first run against a fresh stand-in database: Login opens Ayarlar, the stand-in's details are entered with the given boxes
     * ticked and saved. Gives the settings screen, finished.
     */
    public static Ayarlar ayarlariKaydet(int... kutular) {
        wifiBagla();
        TdsSunucu.baslat().sifirla();
        Robolectric.buildActivity(Login.class).setup();
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class).setup().get();
        ((EditText) ayarlar.findViewById(R.id.SERVER_TXT)).setText(TdsSunucu.baslat().adres());
        ((EditText) ayarlar.findViewById(R.id.DATABASE_ADI_TXT)).setText(TdsSunucu.VERITABANI);
        ((EditText) ayarlar.findViewById(R.id.KULLANICI_ADI_TXT)).setText(TdsSunucu.KULLANICI);
        ((EditText) ayarlar.findViewById(R.id.SIFRE_TXT)).setText(TdsSunucu.SIFRE);
        for (int kutu : kutular)
            ((CheckBox) ayarlar.findViewById(kutu)).setChecked(true);
        ayarlar.kaydetClick(null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return ayarlar;
    }

    /** The first view of the given type under kok. */
    public static <T extends View> T bul(View kok, Class<T> tip) {
        if (tip.isInstance(kok))
            return tip.cast(kok);
        if (kok instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) kok).getChildCount(); i++) {
                T v = bul(((ViewGroup) kok).getChildAt(i), tip);
                if (v != null)
                    return v;
            }
        return null;
    }

    /** Runs the main looper until the condition holds, as the app's background work ends. */
    public static void bekle(java.util.function.BooleanSupplier kosul) {
        for (int i = 0; i < 300 && !kosul.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        if (!kosul.getAsBoolean())
            throw new AssertionError("zaman aşımı");
    }

    /**
     * Each test gets a new external storage folder; FileProvider keeps the roots it resolved in a
     * static cache, which a device never needs to forget.
     */
    public static void dosyaSaglayiciSifirla() throws Exception {
        java.lang.reflect.Field onbellek = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        onbellek.setAccessible(true);
        ((java.util.Map<?, ?>) onbellek.get(null)).clear();
    }
}
