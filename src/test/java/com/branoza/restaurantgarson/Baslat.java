/*
 * Runs as an ordinary JUnit test so the app can be started on the host machine. The only failure
 * it can report is a thrown exception; everything else is printed to standard output or saved as a
 * PNG for a person to look at.
 */
package com.branoza.restaurantgarson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import sqlserver.TdsSunucu;

/**
 * The app's start under Robolectric (README): starts the SQL Server stand-in, opens the launcher,
 * Login, prints the texts it shows
 * and the screen it starts, and writes a screenshot to target/start/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Baslat {

    @Test
    public void baslat() throws Exception {
        // Gives Login a connected Wi-Fi with a strong signal and NFC hardware before the activity
        // starts.
        Cihaz.wifiBagla();
        // Prints the address, database and login that would be entered on the settings screen to
        // reach the local TDS server.
        System.out.println("== SQL Server stand-in: " + TdsSunucu.baslat().adres() + " / " + TdsSunucu.VERITABANI
                + " / " + TdsSunucu.KULLANICI + " / " + TdsSunucu.SIFRE);
        Activity login = Robolectric.buildActivity(Login.class).setup().visible().get();
        System.out.println("== " + login.getTitle());
        yaz(login.getWindow().getDecorView());
        // Login may start another screen while it is being set up; getNextStartedActivity returns
        // null when it started none.
        Intent sonraki = shadowOf(login).getNextStartedActivity();
        if (sonraki != null)
            System.out.println("== started: " + sonraki.getComponent().getShortClassName());
        File png = new File("target/start/login.png");
        png.getParentFile().mkdirs();
        View root = login.getWindow().getDecorView();
        // NATIVE graphics mode lets draw produce real pixels. The bitmap takes the decor view's
        // laid-out size, which needs the visible() call above so the view has been measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and skips a hidden view together with its whole subtree. It
     * prints every non-empty TextView, which also covers buttons and edit fields because they are
     * TextView subclasses.
     */
    private static void yaz(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                yaz(((ViewGroup) view).getChildAt(i));
    }
}
