/*
 * Checks that DataLayer.save writes an order header and its detail rows in one transaction, and
 * that one failing row undoes the whole save. Each test builds rows with satir, whose TABLO key
 * picks the table. Detail rows put FOREGEN_KEY in POS_GECICI, and the first test expects them to
 * carry the header's saved id. The first test also compares the database's session count before
 * and after the save.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoza.restaurantgarson.Cihaz;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void setUp() {
        Cihaz.sunucuAyarla();
    }

    /**
     * Fixed keys come first (IS=S, IU=1, TABLO, ID=0), then alanlar is read as name, value pairs,
     * so a pair may overwrite a fixed key; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private Map<String, String> satir(String tablo, String... alanlar) {
        Map<String, String> m = new HashMap<>();
        m.put("IS", "S");
        m.put("IU", "1");
        m.put("TABLO", tablo);
        m.put("ID", "0");
        for (int i = 0; i < alanlar.length; i += 2)
            m.put(alanlar[i], alanlar[i + 1]);
        return m;
    }

    /**
     * Session count read through Veri, used to prove that save leaves no extra connection open.
     */
    private static int oturumlar() {
        return Integer.parseInt(com.branoza.restaurantgarson.Veri.oku("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"));
    }

    @Test
    public void siparisVeSatirlariTekIslemdeKaydedilir() throws Exception {
        List<Map<String, String>> liste = new ArrayList<>();
        liste.add(satir("POS_GECICI", "MASA", "12", "KISI", "2", "PERSONEL", "200", "TARIH", "2026-12-17 9:05:00", "TUTAR", "55.00000000"));
        liste.add(satir("POS_GECICI_DETAY", "POS_GECICI", "FOREGEN_KEY", "STOK", "1", "MIKTAR", "1", "FIYAT", "20", "KDV_DAHILMI", "True"));
        liste.add(satir("POS_GECICI_DETAY", "POS_GECICI", "FOREGEN_KEY", "STOK", "2", "MIKTAR", "1", "FIYAT", "35", "KDV_DAHILMI", "True"));
        int baglantilar = oturumlar();
        String kayit = new DataLayer().save(liste, false);
        // the schema read for each row closes its connection
        Cihaz.bekle(() -> oturumlar() <= baglantilar);
        assertTrue(oturumlar() <= baglantilar);

        ResultSet rs = new DataLayer().getResultSet("SELECT G.ID, G.TUTAR, D.STOK, D.KDV_DAHILMI FROM POS_GECICI G, POS_GECICI_DETAY D WHERE D.POS_GECICI = G.ID AND G.MASA = 12 ORDER BY D.STOK");
        assertTrue(rs.next());
        long id = rs.getLong("ID");
        // save answers the header's id as text, and both joined detail rows must carry that id.
        assertEquals(kayit, String.valueOf(id));
        // compareTo rather than equals, since the stored 55.00000000 has another scale than 55.
        assertEquals(0, rs.getBigDecimal("TUTAR").compareTo(new java.math.BigDecimal("55")));
        assertTrue(rs.getBoolean("KDV_DAHILMI"));
        assertTrue(rs.next());
        assertEquals(2, rs.getLong("STOK"));
        assertEquals(id, rs.getLong("ID"));
    }

    @Test
    public void hataliSatirTumKaydiGeriAlir() throws Exception {
        List<Map<String, String>> liste = new ArrayList<>();
        liste.add(satir("POS_GECICI", "MASA", "13", "PERSONEL", "200"));
        // SAAT 'yarin' cannot be read as a time, so this row fails; the header before it must not
        // remain.
        liste.add(satir("POS_GECICI_DETAY", "POS_GECICI", "FOREGEN_KEY", "STOK", "1", "SAAT", "yarin"));
        assertEquals("E", new DataLayer().save(liste, false));
        assertEquals(0, new DataLayer().getInt("SELECT COUNT(*) FROM POS_GECICI WHERE MASA = 13"));
    }
}
