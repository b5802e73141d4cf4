/*
 * Caches, for the whole process, the POS_MASA rows at the current location that have a non-empty
 * MASA_KART_NO, each with its ID, its AD and the AD of the row its USTID points to. Lookups go by
 * card code or by id. Instance replaces the singleton when none exists or when its age is more
 * than Genel.YenilemeSuresi whole minutes, and each new instance runs GetData to rewrite the
 * shared static list.
 */
package Satis;

import com.branoza.restaurantgarson.Genel;

import data.DataLayer;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

public class MasaKartKodlari {
    private static MasaKartKodlari _masaKartKodlari;
    private static ArrayList<MasaAdKod> Liste;
    private static java.util.Date cacheTime;

    private MasaKartKodlari() {
        GetData();
    }

    /**
     * cacheTime is set on the first call, so the first age check gives zero. Minutes are
     * truncated: with YenilemeSuresi 10, an age of 10 min 59 s gives 10 and keeps the cache, while
     * 11 min rebuilds it.
     */
    public static MasaKartKodlari Instance() {

        if (cacheTime == null)
            cacheTime = Calendar.getInstance().getTime();

        if (_masaKartKodlari == null ||
                ((java.util.Calendar.getInstance().getTime().getTime() - cacheTime.getTime()) / 1000 / 60)
                        > Genel.YenilemeSuresi) {
            _masaKartKodlari = new MasaKartKodlari();
            cacheTime = Calendar.getInstance().getTime();
        }
        return _masaKartKodlari;
    }

    /**
     * Kod is trimmed and upper-cased to match the stored form, so " a12 " finds "A12". Kod must be
     * non-null once a list is loaded.
     */
    public MasaAdKod Get(String Kod) {

        if (Liste != null)
            for (MasaAdKod item : Liste)
                if (item.kartKodu.equals(Kod.trim().toUpperCase()))
                    return item;

        // Not found, or no list yet: callers get an empty object, never null.
        return new MasaAdKod();
    }

    public MasaAdKod Get(long Id) {

        if (Liste != null)
            for (MasaAdKod item : Liste)
                if (item.id == Id)
                    return item;

        return new MasaAdKod();
    }

    /**
     * Once a list exists, a signal under 20 percent skips the query and keeps the old list.
     * Instance still resets cacheTime, so the next attempt waits a full period.
     */
    private void GetData() {

        if (Liste != null)
            if (Genel.GetWifiSignalPercent() < 20)
                return;

        ResultSet rs = null;

        try {
            // The inner join drops rows whose USTID matches no row, so such rows can never be
            // found.
            rs = new DataLayer().getResultSet("SELECT M.MASA_KART_NO, M.ID, M.AD, B.AD AS BOLUM_AD " +
                    "FROM POS_MASA M " +
                    "INNER JOIN POS_MASA AS B ON M.USTID=B.ID " +
                    "WHERE ISNULL(M.MASA_KART_NO,'')<>'' AND M.LOKASYON=" + Genel.getLokasyon());

            if (rs == null)
                return;

            // The list is replaced only when a result set comes back and is read in full. A null
            // result or a failed read keeps the previous list.
            ArrayList<MasaAdKod> liste = new ArrayList<>();
            while (rs.next()) {
                liste.add(new MasaAdKod(rs.getLong("ID"),
                        rs.getString("MASA_KART_NO").trim().toUpperCase(),
                        rs.getString("AD"),
                        rs.getString("BOLUM_AD")));
            }
            Liste = liste;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Genel.closeResulset(rs);
        }
    }
}
