package com.branoza.restaurantgarson;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import data.Sabitler;
import sqlserver.TdsSunucu;

/**
 * The device's part in runs: a connected Wi-Fi with a good signal, as the host provides it.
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
    }

    /** The settings a user enters in Ayarlar for the SQL Server stand-in. */
    public static void sunucuAyarla() {
        wifiBagla();
        Sabitler.SERVER = TdsSunucu.baslat().adres();
        Sabitler.DBNAME = TdsSunucu.VERITABANI;
        Sabitler.USERNAME = TdsSunucu.KULLANICI;
        Sabitler.PASSWORD = TdsSunucu.SIFRE;
        Genel.connManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
