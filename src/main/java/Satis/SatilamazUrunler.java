/*
 * Caches the barcodes in POS_SATILMAZ for the current location and answers whether a given barcode
 * is among them. Instance replaces the singleton, whose constructor rewrites the shared static
 * list, and Contains reads that list.
 */
package Satis;

import com.branoza.restaurantgarson.Genel;

import data.DataLayer;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

public class SatilamazUrunler {

    private static SatilamazUrunler _satilamazUrunler;
    private static ArrayList<String> Liste;
    private static java.util.Date cacheTime;

    /**
     * The list is replaced only after a full read. A null result set or an exception keeps the
     * previous list, which may still be null, in which case Instance retries on its next call.
     */
    private SatilamazUrunler() {

        // With a list already loaded, a signal under 20 percent skips the reload.
        if (Liste != null)
            if (Genel.GetWifiSignalPercent() < 20)
                return;

        ResultSet rs = null;

        try {
            // Genel.getLokasyon() is concatenated directly into the SQL text.
            rs = new DataLayer().getResultSet("SELECT BARKOD FROM POS_SATILMAZ WHERE LOKASYON=" + Genel.getLokasyon());

            if (rs == null)
                return;

            ArrayList<String> liste = new ArrayList<>();
            while (rs.next())
                liste.add(rs.getString("BARKOD"));
            Liste = liste;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Genel.closeResulset(rs);
        }
    }

    public static SatilamazUrunler Instance() {
        if (cacheTime == null)
            cacheTime = Calendar.getInstance().getTime();

        // Refreshes after a fixed 30 minutes, not Genel.YenilemeSuresi, or while no list could be
        // read. Minutes are truncated by integer division.
        if (_satilamazUrunler == null || Liste == null || ((java.util.Calendar.getInstance().getTime().getTime() - cacheTime.getTime()) / 1000 / 60)
                > 30) {
            _satilamazUrunler = new SatilamazUrunler();
            cacheTime = Calendar.getInstance().getTime();
        }
        return _satilamazUrunler;
    }

    /**
     * Exact, case-sensitive match via equals, with no trimming. It answers false while no list has
     * been read.
     */
    public boolean Contains(String Barkod) {
        return Liste != null && Liste.contains(Barkod);
    }
}
