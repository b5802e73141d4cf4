/*
 * Runs as a background service that polls POS_GECICI_GARSON_CAGIR every five seconds and turns a
 * pending call into a system notification. Each tick checks Genel.mutfakDinle and the SQL Server
 * connection, reads a row with DURUM 0 meant for everyone (GARSON 0) or for Genel.garsonId, and
 * builds a title and text from its MUTFAK field. It then posts the notification and sets DURUM to
 * 1. The timer is static and shared, while each instance keeps its own task.
 */
package com.branoza.restaurantgarson;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import data.DataLayer;

import java.sql.ResultSet;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MutfakDinlemeServisi extends Service {
    /**
     * Static, so the timer outlives any one service instance, and cancelling a task leaves the
     * timer thread alive.
     */
    private static Timer timer = new Timer();
    private TimerTask gorev;

    @Override
    public void onCreate() {
        super.onCreate();
        startService();
    }

    private void startService() {
        // Starts at once and repeats every 5000 ms. Each onCreate adds its own task to the same
        // timer, and onDestroy cancels it.
        gorev = new mainTask();
        timer.scheduleAtFixedRate(gorev, 0, 5000);
    }

    private class mainTask extends TimerTask {
        public void run() {
            ResultSet rs = null;
            try {
                if (Genel.mutfakDinle) {
                    if (Genel.IsConnectSQLServer()) {
                        DataLayer db = new DataLayer();
                        rs = db.getResultSet("SELECT ID,MUTFAK,ISNULL(GARSON, 0) AS GARSON FROM POS_GECICI_GARSON_CAGIR WHERE DURUM=0 AND (GARSON=0 OR GARSON=" + Genel.garsonId + ")");
                        // Only the first matching row is handled per tick, and any others wait for
                        // later ticks, one every five seconds.
                        if (rs != null && rs.next()) {
                            String notification=rs.getString("MUTFAK");
                            // With two or more parts split on semicolons, each part becomes a
                            // labelled line. For example, Izgara;5;Köfte gives the title Mutfak
                            // and the text Mutfak : Izgara, then Masa : 5 and Ürün : Köfte on new
                            // lines, each followed by a space. A fourth or later part is appended
                            // with no label.
                            String[] ayir=notification.split(";");
                            StringBuilder builder=new StringBuilder();
                            String title="";
                            for (int i=0; i<ayir.length; i++){
                                if (ayir.length>=2){
                                    title="Mutfak";
                                    String t="";
                                    if (i==0)
                                        t="Mutfak : ";
                                    else if (i==1)
                                        t="\nMasa : ";
                                    else if (i==2)
                                        t="\nÜrün : ";
                                    builder.append(t).append(ayir[i]).append(" ");
                                }
                                else {
                                    // With a single part, ISNULL turns a null GARSON into 0, so
                                    // the title is Qr Menü for 0 or null and Tablet Menü
                                    // otherwise. The text is that single part.
                                    if (rs.getString("GARSON").equals("0"))
                                        title="Qr Menü";
                                    else
                                        title="Tablet Menü";
                                    builder=new StringBuilder(""+ayir[i]);
                                }
                            }
                            bildirimGonder(getApplicationContext(),title,builder.toString());
                            // The row is marked only after the notification is posted, so if
                            // anything before this throws, the row stays at DURUM 0 and is read
                            // again on the next tick.
                            db.saveRow("UPDATE POS_GECICI_GARSON_CAGIR SET DURUM=1 WHERE ID="+rs.getString("ID"));
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("Servis hatası ", ex.getMessage() != null ? ex.getMessage() : "");
            } finally {
                Genel.closeResulsets(rs);
            }
        }
    }

    @Override
    public void onDestroy() {
        gorev.cancel();
        super.onDestroy();
    }

    private void bildirimGonder(Context context,String baslik,String mesaj) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "ERP12");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(mesaj);
            notificationBuilder.setContentTitle(baslik)
                    .setStyle(bigTextStyle)
                    .setContentText(mesaj)
                    .setSmallIcon(R.drawable.erplogo)
                    .setAutoCancel(false)
                    .setOngoing(false)
                    .setVibrate(new long[]{500, 500, 500, 500});

            // From Android 8 on, the channel decides sound and importance, and below it the else
            // branch sets sound and high priority on the builder itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

                // The channel is created once under the id ERP12, and later calls find it and skip
                // this block. The platform keeps an existing channel's sound and vibration, so
                // later edits to these settings do not reach a channel already created.
                if (notificationManager.getNotificationChannel("ERP12") == null) {
                    NotificationChannel channel = new NotificationChannel("ERP12", "ERP12", NotificationManager.IMPORTANCE_HIGH);
                    channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes);
                    channel.enableVibration(true);
                    channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(channel);
                }

                notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setTicker(baslik);

                // On Android 8 and later these two calls run as well as the channel's own sound
                // and vibration.
                Genel.sesCal();
                Genel.titresimVer(context,500);

            } else
                notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setPriority(Notification.PRIORITY_HIGH);
            // Ids are drawn from 0 to 99, and posting with an id already shown updates that
            // notification instead of adding one.
            int myNotificationId = new Random().nextInt(100);
            notificationManager.notify(myNotificationId, notificationBuilder.build());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so onBind returns null.
        return null;
    }
}
