/*
 * Drives the ways NavigationDrawerFragment opens a table from MainActivity: a code typed in its
 * card dialog, a card picked from that dialog's dropdown, a QR-menu JSON payload, a camera barcode
 * and an NFC tag. Each path is checked by the Satis_2 intent it starts. The helpers work as one
 * flow: cekmece finds the drawer fragment, kartYaz opens the card dialog and optionally submits a
 * code, and satis takes the next started activity and asserts it is Satis_2. Since satis consumes
 * the queue of started activities, each opening is checked before the next one is triggered.
 */
package com.branoza.restaurantgarson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerFragmentTest {

    private NavigationDrawerFragment cekmece(MainActivity ma) {
        // The cast fails if the fragment at R.id.navigation_drawer is not the drawer fragment.
        return (NavigationDrawerFragment) ma.getFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    /** The card dialog from the drawer's menu, and a code typed in it with Enter. */
    private Dialog kartYaz(MainActivity ma, String kod) {
        // Choosing the barcode_scanner item opens the card dialog, which is then taken as the
        // latest dialog.
        cekmece(ma).onOptionsItemSelected(new RoboMenuItem(R.id.barcode_scanner));
        Dialog kart = ShadowDialog.getLatestDialog();
        AutoCompleteTextView alan = kart.findViewById(R.id.AutoComplete_KART_KODU);
        // With a null code the dialog is left open and untouched, so callers can use its dropdown
        // adapter or start the camera while it is showing.
        if (kod != null) {
            alan.setText(kod);
            alan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            // Running the main looper lets the work triggered by Enter finish before the caller
            // checks the started activity or a toast.
            ShadowLooper.idleMainLooper();
        }
        return kart;
    }

    private Intent satis() {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // openings; a null intent here throws before the class name is compared.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Satis_2.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void kartDiyalogundanMasaVeHesapAcilir() {
        Oturum.ac();
        MainActivity ma = Oturum.masalar();
        kartYaz(ma, "M11");
        Intent i = satis();
        // Code M11 opens table 11 and still passes the code along as KartBarkodu.
        assertEquals(11L, i.getLongExtra("MasaId", 0));
        assertEquals("M11", i.getStringExtra("KartBarkodu"));

        kartYaz(ma, "K5001");
        i = satis();
        // The default of -1 makes this fail if MasaId were missing, so a card code must put an
        // explicit 0 for "no table".
        assertEquals(0L, i.getLongExtra("MasaId", -1));
        assertEquals("K5001", i.getStringExtra("KartBarkodu"));

        kartYaz(ma, "C101");
        assertEquals("C101", satis().getStringExtra("KartBarkodu"));

        kartYaz(ma, "K5002");
        // K5002 is refused with the low-balance toast and YOK1 with the not-found toast; the null
        // check below shows that neither started an activity.
        assertEquals(ma.getString(R.string.kartBakiyesiYetersiz), ShadowToast.getTextOfLatestToast());
        kartYaz(ma, "YOK1");
        assertEquals(ma.getString(R.string.okutulanKartKoduBulunamadi), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A prepaid card added after the tables screen loaded; the next assertions expect it among
        // the dropdown entries.
        Veri.yaz("INSERT INTO CARI (ID, AD, ON_ODEMELI_KART, KARTNO, BAKIYE) VALUES (104, 'Ön Ödemeli Kart', 1, 'K5003', 100)");
        AutoCompleteTextView alan = kartYaz(ma, null).findViewById(R.id.AutoComplete_KART_KODU);
        // Position 0 holds "Boş Kart", so real cards start at position 1.
        assertEquals("Boş Kart", alan.getAdapter().getItem(0));
        // The item-click listener is called directly, with a ListView carrying the same adapter as
        // its parent and with position and id both set to sira.
        android.widget.ListView secenekler = new android.widget.ListView(ma);
        secenekler.setAdapter(alan.getAdapter());
        java.util.Set<String> kartlar = new java.util.HashSet<>();
        // Positions 1 and 2 are picked in turn; a set is used so the check does not depend on
        // their order.
        for (int sira = 1; sira <= 2; sira++) {
            alan.getOnItemClickListener().onItemClick(secenekler, null, sira, sira);
            ShadowLooper.idleMainLooper();
            kartlar.add(satis().getStringExtra("KartBarkodu"));
        }
        // two customers of the same name each open their own card
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("K5001", "K5003")), kartlar);
    }

    @Test
    public void qrMenuKameraVeNfcIleMasaAcilir() throws Exception {
        Oturum.ac();
        MainActivity ma = Oturum.masalar();
        // The payload names table 13 and two product rows; Satis_2 receives them in the same order
        // as the serializable "Rows" extra.
        cekmece(ma).MasaAcmaIslemleri("{\"tableId\":13,\"rows\":[{\"barkod\":\"8690001\",\"quantity\":2},{\"barkod\":\"8690003\",\"quantity\":1}]}");
        Intent i = satis();
        assertEquals(13L, i.getLongExtra("MasaId", 0));
        ArrayList<QrMenuDetayClass> satirlar = (ArrayList<QrMenuDetayClass>) i.getSerializableExtra("Rows");
        assertEquals(2, satirlar.size());
        assertEquals("8690001", satirlar.get(0).getBarkod());

        // The camera permission is granted and the card dialog is opened before kameraBarkodOku is
        // called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Dialog kart = kartYaz(ma, null);
        ma.kameraBarkodOku(null);
        // The private callbackContinuousBarcodeScan callback is fed a QR result directly; the
        // value "M11" opens table 11, just as the typed code did.
        BarcodeCallback kamera = ReflectionHelpers.getField(cekmece(ma), "callbackContinuousBarcodeScan");
        kamera.barcodeResult(new BarcodeResult(new Result("M11", null, null, BarcodeFormat.QR_CODE), null));
        ShadowLooper.idleMainLooper();
        assertEquals(11L, satis().getLongExtra("MasaId", 0));

        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(ma);
        // A tag is built through Tag's static createMockTag with a fixed id, one tech entry and an
        // empty extras bundle; the test expects it to open table 12.
        Tag etiket = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ReflectionHelpers.ClassParameter.from(byte[].class, new byte[]{0x78, 0x56, 0x34, 0x12}),
                ReflectionHelpers.ClassParameter.from(int[].class, new int[]{1}),
                ReflectionHelpers.ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ReflectionHelpers.ClassParameter.from(long.class, 0L));
        // The tag is dispatched on another thread that is joined, and then the main looper is run,
        // so any work posted back to the main thread is done before the assertion.
        Thread okuyucu = new Thread(() -> ((ShadowNfcAdapter) org.robolectric.shadow.api.Shadow.extract(nfc)).dispatchTagDiscovered(etiket));
        okuyucu.start();
        okuyucu.join();
        ShadowLooper.idleMainLooper();
        assertEquals(12L, satis().getLongExtra("MasaId", 0));
    }
}
