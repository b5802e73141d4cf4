package data;

import android.util.Log;

/**
 * Writes errors to the Android log at warning level, where the log export reads them back. It
 * never throws, as it is called from catch blocks and static initializers.
 */
public class ErrorLog {
    public static void write(String kaynak, String metot, String hataTipi, String mesaj) {
        write(kaynak, metot, hataTipi, mesaj, "");
    }

    public static void write(String kaynak, String metot, String hataTipi, String mesaj, String detay) {
        try {
            Log.w(String.valueOf(kaynak), metot + " | " + hataTipi + " | " + mesaj + " | " + detay);
        } catch (Throwable ignored) {
        }
    }
}
