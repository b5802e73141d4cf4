/*
 * Checks that after a login with the kitchen box ticked, opening the tables screen starts
 * MutfakDinlemeServisi, and that the service turns unhandled rows of POS_GECICI_GARSON_CAGIR into
 * notifications. The test seeds three calls, builds the service from the intent the screen
 * started, and follows progress by counting rows whose DURUM became 1 (islenen). It reads the
 * notifications back through bildirim. It also checks that a call for another waiter stays at
 * DURUM 0 and that no row is handled once the service is destroyed.
 */
package com.branoza.restaurantgarson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.ResultSet;

import sqlserver.TdsSunucu;

@RunWith(RobolectricTestRunner.class)
public class MutfakDinlemeServisiTest {

    @Test
    public void mutfakKutusuIsaretliyseCagrilarBildirimOlur() throws Exception {
        Oturum.ac(R.id.mutfak);
        try (Connection c = TdsSunucu.baslat().baglanti()) {
            // Emptying the table first makes islenen count only the rows seeded here, so the
            // expected counts of 1 and 2 hold.
            c.createStatement().execute("DELETE FROM POS_GECICI_GARSON_CAGIR");
            // Three calls, all with DURUM 0: a semicolon-separated kitchen call for waiter 200
            // (the waiter Oturum.ac sets), a free-text call with GARSON 0, and a call for waiter
            // 201.
            c.createStatement().execute("INSERT INTO POS_GECICI_GARSON_CAGIR (MUTFAK, GARSON, DURUM) VALUES "
                    + "('Izgara;5;Köfte', 200, 0), ('Masa 3 hesap istiyor', 0, 0), ('Başka garson', 201, 0)");
        }
        Oturum.masalar();
        // The service intent must come from the tables screen opened by Oturum.masalar, not from
        // the test; the next line fails if the first started service is another class.
        Intent servis = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MutfakDinlemeServisi.class.getName(), servis.getComponent().getClassName());
        org.robolectric.android.controller.ServiceController<MutfakDinlemeServisi> dinleyici =
                Robolectric.buildService(MutfakDinlemeServisi.class, servis).create();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Cihaz.bekle(() -> islenen() == 1);
        // 'Izgara;5;Köfte' is split on ';' into three labelled lines: Mutfak Izgara, Masa 5, Ürün
        // Köfte, each followed by a space.
        assertEquals("Mutfak : Izgara \nMasa : 5 \nÜrün : Köfte ", bildirim(nm, "Mutfak"));
        Cihaz.bekle(() -> islenen() == 2);
        // The GARSON 0 row is shown under the title "Qr Menü" with its MUTFAK text unchanged.
        assertEquals("Masa 3 hesap istiyor", bildirim(nm, "Qr Menü"));
        try (Connection c = TdsSunucu.baslat().baglanti();
             ResultSet rs = c.createStatement().executeQuery("SELECT DURUM FROM POS_GECICI_GARSON_CAGIR WHERE GARSON = 201")) {
            rs.next();
            assertEquals(0, rs.getInt("DURUM"));
        }

        // a stopped service polls no more
        dinleyici.destroy();
        // Added after destroy; six seconds later the handled count must still be 2.
        Veri.yaz("INSERT INTO POS_GECICI_GARSON_CAGIR (MUTFAK, GARSON, DURUM) VALUES ('Masa 4 su istiyor', 0, 0)");
        Thread.sleep(6000);
        assertEquals(2, islenen());
    }

    /** The text of the latest notification with the title; a notification id may repeat. */
    private String bildirim(NotificationManager nm, String baslik) {
        String metin = null;
        // Every posted notification is scanned in order and each title match overwrites metin, so
        // the last match wins; null is returned when none matches.
        for (Notification n : shadowOf(nm).getAllNotifications())
            if (baslik.equals(n.extras.getString(Notification.EXTRA_TITLE)))
                metin = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        return metin;
    }

    private int islenen() {
        try (Connection c = TdsSunucu.baslat().baglanti();
             ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM POS_GECICI_GARSON_CAGIR WHERE DURUM = 1")) {
            rs.next();
            return rs.getInt(1);
        } catch (Exception e) {
            // Checked SQL errors are rethrown unchecked so islenen can be used inside the lambdas
            // given to Cihaz.bekle.
            throw new IllegalStateException(e);
        }
    }
}
