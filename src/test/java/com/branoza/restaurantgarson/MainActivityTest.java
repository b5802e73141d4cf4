package com.branoza.restaurantgarson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity ac() {
        Oturum.ac();
        return goster();
    }

    private MainActivity goster() {
        MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return ma;
    }

    private GridView grid(MainActivity ma) {
        return ma.findViewById(R.id.MASALAR_GRD);
    }

    private int konum(MainActivity ma, String ad) {
        ListAdapter a = grid(ma).getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (((Masalar) a.getItem(i)).getAD().equals(ad) || String.valueOf(((Masalar) a.getItem(i)).getID()).equals(ad))
                return i;
        throw new AssertionError(ad);
    }

    private View karo(MainActivity ma, String ad) {
        return grid(ma).getAdapter().getView(konum(ma, ad), null, grid(ma));
    }

    private void tikla(MainActivity ma, String ad) {
        int i = konum(ma, ad);
        grid(ma).performItemClick(karo(ma, ad), i, grid(ma).getAdapter().getItemId(i));
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses a table and gives the option codes of its menu. */
    private List<Long> uzunBas(MainActivity ma, String ad) {
        int i = konum(ma, ad);
        ma.onItemLongClick(grid(ma), karo(ma, ad), i, grid(ma).getAdapter().getItemId(i));
        ListView secenekler = (ListView) Cihaz.bul(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        List<Long> kodlar = new ArrayList<>();
        for (int k = 0; k < secenekler.getCount(); k++)
            kodlar.add(secenekler.getAdapter().getItemId(k));
        return kodlar;
    }

    private void sec(long kod) {
        ListView secenekler = Cihaz.bul(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        for (int k = 0; k < secenekler.getCount(); k++)
            if (secenekler.getAdapter().getItemId(k) == kod)
                secenekler.performItemClick(secenekler.getAdapter().getView(k, null, secenekler), k, kod);
        ShadowLooper.idleMainLooper();
    }

    private String mesaj() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void evet() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void masalarDurumlarinaGoreRenklenirVeCekmeceBolumSecer() {
        Oturum.ac();
        Veri.siparis(5001, 11, 10, false);
        Veri.siparis(5002, 12, 45, false);
        Veri.siparis(5003, 13, 100, true);
        MainActivity ma = goster();
        assertEquals(4, grid(ma).getAdapter().getCount());
        assertEquals(R.drawable.sifir_otuz, shadowOf(karo(ma, "S1").findViewById(R.id.MASANO).getBackground()).getCreatedFromResId());
        assertEquals(Color.BLACK, ((TextView) karo(ma, "S1").findViewById(R.id.MASANO)).getCurrentTextColor());
        assertEquals(R.drawable.otuz_atmis, shadowOf(karo(ma, "S2").findViewById(R.id.MASANO).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.arti_doksan, shadowOf(karo(ma, "S3").findViewById(R.id.MASANO).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, karo(ma, "S3").findViewById(R.id.kilit).getVisibility());
        assertEquals(View.INVISIBLE, karo(ma, "S2").findViewById(R.id.kilit).getVisibility());
        assertEquals(R.drawable.ic_bos_masa, shadowOf(karo(ma, "S4").findViewById(R.id.MASANO).getBackground()).getCreatedFromResId());

        ListView cekmece = (ListView) ma.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals(2, cekmece.getCount());
        cekmece.performItemClick(cekmece.getAdapter().getView(1, null, cekmece), 1, 1);
        assertEquals("  Bahçe", ma.getActionBar().getTitle().toString());
        assertEquals(2, grid(ma).getAdapter().getCount());
    }

    @Test
    public void garsonSadeceKendiBolumunuGorur() {
        Oturum.ac();
        Genel.elTerminalindeSadeceKendiBolumunuGorur = true;
        Genel.tanimliBolumId = 20L;
        MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView cekmece = (ListView) ma.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals(1, cekmece.getCount());
        assertEquals(2, grid(ma).getAdapter().getCount());
    }

    @Test
    public void masaAcilirBaskaCihazdakiVeTahsilattakiReddedilir() {
        MainActivity ma = ac();
        tikla(ma, "S4");
        Intent satis = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Satis_2.class.getName(), satis.getComponent().getClassName());
        assertEquals(Long.valueOf(14), Genel.secilenMasa);

        Veri.yaz("INSERT INTO PC_AD VALUES (9, 'TABLET', 'Tablet', 0)");
        Veri.yaz("INSERT INTO POS_ACIK (POS_MASA, PC_ID, TARIH, KULLANICI_ADI, TAHSILAT) VALUES (13, 9, CURRENT_TIMESTAMP, 'Mehmet', 0)");
        Veri.yaz("INSERT INTO POS_ACIK (POS_MASA, PC_ID, TARIH, KULLANICI_ADI, TAHSILAT) VALUES (12, 9, CURRENT_TIMESTAMP, 'Kasa', 1)");
        tikla(ma, "S3");
        assertTrue(mesaj(), mesaj().startsWith(ma.getString(R.string.masabaskakullanicidaacik)) && mesaj().contains("Mehmet"));
        tikla(ma, "S2");
        assertTrue(mesaj(), mesaj().startsWith(ma.getString(R.string.masatahsilatta)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void adiSorulanMasaAdlandirilirVeAcilir() {
        MainActivity ma = ac();
        ListView cekmece = (ListView) ma.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        cekmece.performItemClick(cekmece.getAdapter().getView(1, null, cekmece), 1, 1);
        tikla(ma, "21");
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ad.findViewById(R.id.masaAdiEditText)).setText("Ali Bey");
        ad.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Ali Bey", Veri.oku("SELECT AD FROM POS_MASA WHERE ID = 21"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tikla(ma, "21");
        ad = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ad.findViewById(R.id.masaAdiEditText)).setText("Ali Bey 2");
        ad.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Ali Bey 2", Veri.oku("SELECT AD FROM POS_MASA WHERE ID = 21"));
        assertEquals(Satis_2.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
