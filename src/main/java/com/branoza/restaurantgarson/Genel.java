/*
 * Holds the app's shared state as public static fields, such as the selected table, section and
 * waiter, the chosen products and add-ons, and settings flags that screens set and read, together
 * with a set of static helpers. The helpers cover number, date and discount handling, error
 * dialogs with a tone and vibration, closing Cursors and JDBC result chains, exporting and
 * clearing logcat, Wi-Fi status, rotation locking and the camera permission request. A value
 * written by one screen stays visible to every other until something overwrites it. act and
 * connManager must be assigned before the Wi-Fi helpers are called.
 */
package com.branoza.restaurantgarson;

import Cari.Cari_2;

import Satis.ODTU;
import Satis.SecilenUrunler;
import Satis.UrunEkleriSecilen;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import data.DataLayer;
import data.Sabitler;
import data.TeraziBayraklari;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Genel {

    /**
     * @param metin yazılan metin
     * @return metinin sayı olup olmadıöını kontrol eder, eğer sayı ise true döner
     */
    public static boolean IsNumeric(String metin) {

        // Accepts an optional sign, optional digits, an optional dot and at least one digit, so
        // "-12.5" and ".5" match while "5.", "1e3" and "" do not; metin must be non-null because
        // matches is called on it directly.
        return metin.matches("[-+]?\\d*\\.?\\d+");

    }

    public static final int timeout = 5;

    //SQL bağlantısında kullanılacak metodlardan birisi
    public static boolean baglantiVarmi = false;
    /**
     * Read only through getLokasyon, which prefers Sabitler.LOKASYON whenever that holds a
     * non-zero value.
     */
    private static Long Lokasyon;
    /**
     * Must be assigned before GetWifiSignalPercent runs, since that method reaches the Wi-Fi
     * service through this activity's application context.
     */
    public static Activity act;
    public static Map<String, String> KIM_NERDE = new HashMap<String, String>();
    /**
     * Hazır ve iptal adisyon satırlarını, satış ekranında liste halinde göstermek için kullanılır.
     */
    public static ArrayList<ResultSet> KIM_ICERIK = new ArrayList<ResultSet>();
    /**
     * Must be assigned before IsWifiConnect is called, which uses it without a null check.
     */
    public static ConnectivityManager connManager;
    /**
     * Bu değişken true ise eğer, mutfak bildirimlerini masalar menüsünden takibe alır
     */
    public static boolean mutfakDinle = false;
    public static boolean isMutfagaYazilmamisIptal = false;
    public static String secilenMasaAdi; // seçilen masanın adını belirtir
    public static Long secilenMasa;
    public static Long garsonId;
    public static String garsonAd;
    public static Long secilenBolumId;
    public static Long tanimliBolumId; // atanan bölümler tanımlanıyor
    public static Long tanimliBolumId2;
    public static Long tanimliBolumId3;
    public static String secilenBolumAdi;
    public static String kartIleOkutulanBolumAdi;
    public static Long stokFiyatAd = 1016L;
    public static Long varsayilanFiyatAd;
    public static Long varsayilanDoviz = 1L;
    public static Map<Integer, String> secilenSandalyeler = new HashMap<>();
    public static List<Bolum> bolumListesi = new ArrayList<>();

    public static Long varsayilanCari;
    public static ListView list;
    public static GridView masa;
    public static boolean AltUrunSecildigindeEkraniKapat;
    public static boolean kisiSayisiZorunluMu;
    public static boolean elTerminalindeSadeceKendiBolumunuGorur;
    public static boolean masayaBirdenFazlaGarsonSiparisi;
    public static boolean masalariGorurMu;
    public static boolean masaCikisindaSifreEkraniAc;
    public static boolean masaCikisindaMutfagaOtomatikYazdir;
    public static boolean masadaTutarGozuksun;
    public static boolean masabolme = false;
    public static Long secilenBolumIdQr;
    public static String secilenBolumAdiQr;
    public static boolean masaTasima; //Bir masadaki urunler diğer masaya taşınabilir
    public static Long tasinacakMasa; //Bu masa seçili ve içindeki ürünler değişecek
    public static boolean masaBol = false; //Bu masadaki ürünler ayrılacak ve secilenMasaya aktarılacak
    public static ArrayList<String> bolunecekPosGecici = new ArrayList<String>();

    public static String miktar = "1";

    public static List<String> silinecekSatirlarEkSorgu = new ArrayList<String>();
    public static List<SecilenUrunler> secilenUrunlerListesi = new ArrayList<SecilenUrunler>();
    public static List<SecilenUrunler> bolunecekSecilenUrunlerListesi = new ArrayList<SecilenUrunler>();
    public static List<UrunEkleriSecilen> secilenEkler = new ArrayList<UrunEkleriSecilen>();
    public static List<UrunEkleriSecilen> secilenSilinecekEkler = new ArrayList<UrunEkleriSecilen>();
    public static ArrayList<ODTU> odtuListe = null;
    public static SecilenUrunler urunAciklamaItem;
    public static AlertDialog acikDialog;
    public static EditText editTextAciklama;
    public static TextView textViewSayiGir;
    public static int secilenView;
    public static boolean satisEkranindaFiyatGozukur; // Satiş ekranında fiyat gözüksun
    public static Cari_2 cari = new Cari_2();
    public static boolean masaTasi = false;
    public static boolean satistaDegisiklikVarMi = false; // Satış ekranında değişiklik varsa urun onaylanmasa dahi çıkışta uyarı vermek için yapıldı.
    public static ArrayList<Cari_2> cariListesi = new ArrayList<Cari_2>();
    public static String pcId = "0";
    public static String pcUstId = "0";
    public static Integer mars;
    /**
     * SIFIR is declared above MASA_TUTARI, and static fields initialise in text order, so
     * MASA_TUTARI starts as zero rather than null; YUZ is the divisor used in indirim_yuzdesi.
     */
    public static BigDecimal SIFIR = new BigDecimal("0");
    public static BigDecimal BIR = new BigDecimal("1");
    public static BigDecimal YUZ = new BigDecimal("100");
    public static BigDecimal BIN = new BigDecimal("1000");
    public static BigDecimal fiyat_carpani = new BigDecimal("1");
    public static long defaultMenu = 0L;
    public static boolean isCariSecim = false;
    public static Integer POS_SIFRE_UZUNLUGU = 6;

    /**
     * alış 1
     * satış 2
     * EfektifAlış 3
     * EfektifSatış 4
     */
    public static Integer DOVIZ_KUR_SECIMI = 0;

    /**
     * Returns Sabitler.LOKASYON when it is non-null and not 0, otherwise the value last passed to
     * setLokasyon, which may still be null.
     */
    public static Long getLokasyon() {
        if (Sabitler.LOKASYON != null && !Sabitler.LOKASYON.equals(0L))
            return Sabitler.LOKASYON;
        else
            return Lokasyon;
    }

    public static void setLokasyon(Long lokasyon) {
        Lokasyon = lokasyon;
    }

    /**
     * Satış sıralamasında gun no kullanlıyor mu
     * 0 ise kullanılmıyor
     * 1 ise kullanılıyor
     */
    public static int GUN_NO_GUNLUK_VERILIR = 0;

    /**
     * Satışta kullanılan masa tutarı
     */
    public static BigDecimal MASA_TUTARI = Genel.SIFIR;
    public static boolean postaBirimCarpanlariniGosterme = false;
    public static int YenilemeSuresi = 240;
    public static Map<String, String> prmtListStok = new HashMap<>(); //Ürün seçildiğinde teraziye gönderilmesi için...
    public static ArrayList<Long> masaAdiSorulacakBolumler = new ArrayList<>();
    public static boolean adisyonYazdirma;
    public static boolean mutfakYazdirma;
    /**
     * Taken from TeraziBayraklari.getInstance once, when Genel is first loaded.
     */
    public static TeraziBayraklari TERAZI_BAYRAKLARI = TeraziBayraklari.getInstance();
    public static boolean postaSatirBirlestirme = false;
    public static String carpan5;
    public static String carpan6;
    public static String carpan7;
    public static String POS_GARSONIYE_URUNU = "";
    public static long ACTIVE_GROUP = -2;

    /**
     * Ondalıklı sayıları iki basamaklı ve nokta ondalıklı olarak formatlar.
     *
     * @param d tutar
     * @return formatlanmış tutar
     */
    public static String Formatla(BigDecimal d) {

        // ENGLISH locale gives a dot as decimal mark and commas for grouping, and HALF_UP with
        // exactly two fraction digits rounds ties upward, so 1234.5 becomes "1,234.50" and 2.345
        // becomes "2.35".
        NumberFormat nf = DecimalFormat.getInstance(Locale.ENGLISH);
        nf.setRoundingMode(RoundingMode.HALF_UP);
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);


        return nf.format(d);


    }

    /**
     * @return SQL Server bağlantısı varsa true döner
     */
    public static boolean IsConnectSQLServer() {

        // A new DataLayer is built on each call and the answer is whatever its isConnect reports.
        return new DataLayer().isConnect();

    }

    /**
     * @return şu anki tarihi geri döner
     */
    public static String GetCurrentDate() {
        Calendar c = Calendar.getInstance();
        // With three y letters SimpleDateFormat still prints the full year, and the single H gives
        // an unpadded hour, unlike the HH used in gununTarihiSaatli.
        SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd H:mm:ss");

        return df.format(c.getTime());
    }

    /**
     * @return şu anki gün tarih ve saatini geri döner
     */
    public static String gununTarihiSaatli() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd HH:mm");

        return df.format(c.getTime());
    }

    /**
     * @return günün tarihini str olarak yyyy-MM-dd formatında gönderir
     */
    public static String gununTarihi() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd");

        return df.format(c.getTime());
    }

    /**
     * @return günün saati H:mm:ss formatında döner
     */
    public static String GetCurrentTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("H:mm:ss");

        return df.format(c.getTime());
    }

    /**
     * Secilen kur cinsini verir
     *
     * @param DOVIZ_KUR_SECIMI kur cinsi ( 1, 2, 3, 4 )
     * @return kur cinsi ( ALIS, SATIS, EFEKTIF_ALIS, EFEKTIF_SATIS )
     */
    public static String dovizKurSecim(Integer DOVIZ_KUR_SECIMI) {
        String dolar = "";
        // Only 1, 3 and 4 get their own names; 2, the default field value 0 and any other number
        // all fall to "SATIS".
        switch (DOVIZ_KUR_SECIMI) {
            case 1:
                dolar = "ALIS";
                break;
            case 3:
                dolar = "EFEKTIF_ALIS";
                break;
            case 4:
                dolar = "EFEKTIF_SATIS";
                break;
            default:
                dolar = "SATIS";
                break;
        }
        return dolar;
    }


    public static void kategoriYaz(ActionBar bar, CharSequence data) {
        // A screen without an action bar is silently skipped.
        if (bar == null) return;

        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        bar.setDisplayShowTitleEnabled(true);

        bar.setTitle(data);
    }

    public static int GetWifiSignalPercent() { //yüzdesel wifi değerini alır

        int signalLevel = 0;
        WifiManager wifiManager;
        WifiInfo wifiInfo;
        // Depends on act having been set beforehand; with no Wi-Fi service the method returns 0.
        wifiManager = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {

            wifiInfo = wifiManager.getConnectionInfo();
            int rssi = wifiInfo.getRssi();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Asking for 101 levels makes the platform map the RSSI onto 0 through 100, which
                // reads directly as a percentage.
                signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 101);
            } else {
                // -100 ile -55 dBm arası sinyal 0-100 aralığına çevrilir
                int wifiLevelMaxVal = 100;
                int dbmInterval = 45;
                if (rssi <= -100) {
                    signalLevel = 0;
                } else if (rssi >= -55) {
                    signalLevel = wifiLevelMaxVal;
                } else {
                    float inputRange = (wifiLevelMaxVal - 0);
                    float outputRange = (-55 - (-100));
                    // Linear scale over the 45 dBm span: an RSSI of -77 gives (23 * 100) / 45 =
                    // 51.1, truncated to 51.
                    signalLevel = (int) (((float) (rssi - (-100)) * inputRange) / outputRange);
                }

            }
            return signalLevel;
        }
        return 0;
    }

    /**
     * @return wifi i açık mı diye kontrol eder
     */
    public static boolean IsWifiConnect() {
        // True only when a Wi-Fi NetworkInfo exists and reports connected; a missing entry counts
        // as not connected.
        NetworkInfo network = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return !(network == null || !network.isConnected());

    }

    /**
     * Logcat kayıtlarını dosyaya yazar ve e-posta ile gönderir
     *
     * @param context
     */
    public static void SendLogcatMail(Context context) {
        // Makes sure the ERP12_Garson folder exists under external storage first; if it cannot be
        // created, an error dialog is shown and nothing is sent.
        File outputFile = new File(Environment.getExternalStorageDirectory() +
                "/ERP12_Garson/");
        // if file doesnt exists, then create it
        if (!outputFile.exists()) {
            if (!outputFile.mkdir()) {
                Genel.mesajVer("Dosya oluşturulamadı", context);
                return;
            }
        }
        outputFile = new File(Environment.getExternalStorageDirectory(),
                "logcat.txt");
        try {
            // logcat -d dumps warnings and above (*:W) to logcat.txt at the storage root and exits;
            // it is waited for, so the copy below reads the whole dump.
            Runtime.getRuntime().exec(
                    "logcat -d -f " + outputFile.getAbsolutePath() + " *:W").waitFor();
            Runtime.getRuntime().exec("logcat -d *:W");

        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }


        // The target name is built from gununTarihiSaatli with colons and dashes removed and the
        // space turned into an underscore, so it holds the date digits, an underscore, then hour
        // and minute digits.
        File logcatFile = new File(Environment.getExternalStorageDirectory() + "/ERP12_Garson/logcat_" + gununTarihiSaatli().replace(":", "").replace("-", "").replace(" ", "_").trim() + ".txt");

        try {
            // Copies the temporary dump into the dated file 1024 bytes at a time; any failure
            // shows the error dialog and returns before a mail is prepared.
            FileInputStream in = new FileInputStream(outputFile);
            OutputStream out = new FileOutputStream(logcatFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            out.flush();

            out.close();
            in.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            Genel.mesajVer("Dosya oluşturulamadı", context);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Genel.mesajVer("Dosya oluşturulamadı", context);
            return;
        }

        // The temporary dump at the storage root is removed once its copy is written, leaving only
        // the dated file.
        if (outputFile.exists())
            outputFile.delete();


        Uri pdfUri = Uri.fromFile(logcatFile);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the file is shared as a content URI through the app's FileProvider,
            // whose authority is the application id plus ".provider".
            pdfUri = FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".provider", logcatFile);
        }


        // A send intent carrying the log file as a stream, with the current date and time in the
        // subject, is offered through a chooser so the user picks the mail app.
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        mailIntent.setType("text/html");
        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Geri Bildirim(" + GetCurrentDate() + ")");
        mailIntent.putExtra(Intent.EXTRA_TEXT, "Garson Log Dosyasi");
        mailIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);

        context.startActivity(Intent.createChooser(mailIntent, "Geri Bildirim"));

    }

    /**
     * Log dosyasını siler ve logcat kayıtlarını temizler
     *
     * @param context
     */
    public static void LogTemizle(Context context) {
        try {
            File outputFile = new File(Environment.getExternalStorageDirectory(),
                    "logcat.txt");
            if (outputFile.exists()) {
                if (outputFile.delete())
                    Toast.makeText(context, "Log dosyası silindi", Toast.LENGTH_LONG).show();
                else Toast.makeText(context, "Log silineMEdi", Toast.LENGTH_LONG).show();
            }
            // Clears the device log buffer; any exception here or in the delete shows the failure
            // toast.
            Runtime.getRuntime().exec("logcat -c");

        } catch (Exception e) {
            Toast.makeText(context, "Log silineMEdi", Toast.LENGTH_LONG).show();
        }
    }

    public static void closeCursor(Cursor cursor) {
        try {
            // Closes only an open cursor and swallows any exception, so it is safe to call with
            // null or an already closed cursor.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeResulset(ResultSet rs) {
        Statement stmt = null;
        Connection con = null;
        try {

            if (rs != null && !rs.isClosed()) {
                // The Statement is reached only through an open ResultSet, so a null or already
                // closed rs leaves the Statement and Connection untouched.
                stmt = rs.getStatement();
                rs.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (stmt != null && !stmt.isClosed()) {
                // The Connection is taken from the Statement before that Statement is closed.
                con = stmt.getConnection();
                stmt.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The Connection is closed as well, so a caller must not reuse it after passing one of
            // its result sets here; each step sits in its own try so one failure does not stop the
            // later closes.
            if (con != null && !con.isClosed()) {
                con.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void closeResulsets(ResultSet... rss) {
        // Each result set is closed independently with closeResulset; calling it with no arguments
        // does nothing.
        for (ResultSet r : rss)
            closeResulset(r);
    }

    public static void mesajVer(String mesaj, Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.hata_mesaji));
        alertDialogBuilder.setMessage(mesaj);
        // The dialog can only be left with the OK button, not with back or an outside tap.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(context.getString(R.string.tamam),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // Every error dialog also plays the alert tone and vibrates for 500 ms.
        sesCal();
        titresimVer(context, 500);
    }

    public static void titresimVer(Context context, long miliSaniye) { //telefonu titresim yapmak istersek
        try {
            // Any exception, for example from the vibrator service, is printed and ignored so a
            // failed vibration never interrupts the caller.
            Vibrator vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(miliSaniye);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sesCal() {
        final ToneGenerator toneGen;
        try {
            // Stream -1 is used from Lollipop on, and the notification stream before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                toneGen = new ToneGenerator(-1, 200); // varsayılan ses akışı
            else
                toneGen = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 200);

            toneGen.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1000);
            // The generator is released on the main thread once the 1000 ms tone has had time to
            // play, freeing its audio resources.
            new Handler(Looper.getMainLooper()).postDelayed(toneGen::release, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BigDecimal indirim_yuzdesi(String s) { //al 10 öde 9 s=10
        if (s == null || s.trim().length() <= 0) {
            return Genel.SIFIR;
        }
        //string degeri X veya + karakterine gore bol.
        //gelen "10+20", "10x20", "10" gibi stringleri bol, sayıları çıkart
        s = s.replace("+", "x");
        s = s.replace(",", ".");
        // The remaining share starts at 100 and each listed rate removes that percentage of what
        // is left.
        BigDecimal indirim = YUZ;
        try {
            // "+" was turned into "x" above, so "10+20" and "10x20" both split into 10 and 20, and
            // commas become dots so "12,5" parses as 12.5.
            String[] indirimler = s.split("x");
            // bu indirimler dizisinde ilk değer kesilen parça oranı
            // digerleri orantılı koparılıyor
            for (int t = 0; t <= indirimler.length - 1; t++) {
                if (indirimler[t].trim().length() > 0) {
                    // Trace for "10x20": 100 minus 1 * 10 leaves 90, then 90 minus 0.9 * 20 leaves
                    // 72; the division keeps eight decimals.
                    indirim = indirim.subtract(indirim.divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(new BigDecimal(indirimler[t].trim())));
                }
            }
            // Returns the total discount as a percentage, so "10x20" gives 28 (at scale 8) and a
            // single "10" gives 10.
            return Genel.YUZ.subtract(indirim);

        } catch (Exception p) {
            // Any part that is not a number makes new BigDecimal throw, and the whole result
            // becomes zero.
            return Genel.YUZ.subtract(Genel.YUZ);
        } finally {
            Genel.YUZ.subtract(indirim);
        }
    }

    public static String toTitleCase(String s) {

        if (s == null) {
            return null;
        }

        // next marks that the following non-space character starts a word, so the very first
        // letter is capitalised.
        boolean next = true;
        StringBuilder sb = new StringBuilder(s);

        int n = sb.length();

        for (int i = 0; i < n; i++) {

            char c = sb.charAt(i);

            // Only the first letter of a word is title-cased and the rest lowercased; whitespace
            // runs are kept, so "hELLO  wORLD" becomes "Hello  World".
            if (next) {

                if (!Character.isWhitespace(c)) {
                    sb.setCharAt(i, Character.toTitleCase(c));
                    next = false;
                }

            } else {

                if (Character.isWhitespace(c)) {
                    next = true;
                } else {
                    sb.setCharAt(i, Character.toLowerCase(c));
                }
            }
        }
        return sb.toString();
    }

    /**
     * @param activity
     * @param lock     true ise ekran mevcut yönünde kilitlenir, false ise döndürme serbest bırakılır
     */
    public static void lockDeviceRotation(Activity activity, boolean lock) {
        if (lock) {
            // Locks to the sensor variant of the current orientation, so the screen may still flip
            // 180 degrees but not switch between portrait and landscape.
            int currentOrientation = activity.getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            // Unlocking also clears FLAG_NOT_TOUCHABLE so the window takes touches again, then
            // hands rotation back to the user setting on API 18+ or the full sensor before.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }

    public static void sesCalBarkodOku() {
        final ToneGenerator toneGen;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                toneGen = new ToneGenerator(-1, 100); // varsayılan ses akışı
            else
                toneGen = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);

            // A shorter, quieter cue than sesCal: 125 ms at generator volume 100, released after
            // the same 125 ms.
            toneGen.startTone(ToneGenerator.TONE_CDMA_SOFT_ERROR_LITE, 125);
            new Handler(Looper.getMainLooper()).postDelayed(toneGen::release, 125);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean applicationPermissionControl(Activity activity) {
        boolean isPermit = true;
        // Below API 23 permissions are granted at install, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionList = new ArrayList<>();

            // Control for camera
            int permissionCheckCamera = ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA);
            // Only the camera permission is checked; a denied one is queued for the request and
            // makes the result false.
            if (permissionCheckCamera == PackageManager.PERMISSION_DENIED) {
                permissionList.add(Manifest.permission.CAMERA);
                isPermit = false;
            }

            // Asking for permission
            if (permissionList.size() > 0) {
                // The answer arrives later in the activity's permission result callback with
                // request code 1559; this call does not wait for it.
                activity.requestPermissions(permissionList.toArray(new String[0]), 1559);
            }
        }

        // False means a request was just made, not that the user refused; true means the camera
        // was already allowed.
        return isPermit;
    }
}
