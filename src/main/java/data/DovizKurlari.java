/*
 * Keeps a static map from currency id to its newest rate, filled by one SQL query, and a static
 * timestamp of when that map was built. Instance() builds the object on first use and builds a new
 * one, which queries again, once the cache is older than Genel.YenilemeSuresi minutes. Because the
 * map is static, every holder of an older instance also sees the newest rates.
 */
package data;

import com.branoza.restaurantgarson.Genel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches the latest rate of each currency from DOVIZ_KURLARI, in the column that
 * Genel.DOVIZ_KUR_SECIMI chooses. One instance is shared and rebuilt at most once per refresh
 * period.
 */
public class DovizKurlari {
    private static DovizKurlari _dovizKurlari;
    private static Map<Long, BigDecimal> kurlar;
    private static java.util.Date cacheTime;

    private DovizKurlari() {
        GetData();
    }

    public static DovizKurlari Instance() {

        // The first call only starts the clock; the instance is still null, so the check below
        // builds it anyway.
        if (cacheTime == null)
            cacheTime = Calendar.getInstance().getTime();

        // Elapsed time is cut to whole minutes by integer division. With a period of 5, an age of
        // 5 min 59 s gives 5 and keeps the cache, while 6 min 0 s gives 6 and rebuilds it.
        if (_dovizKurlari == null ||
                ((Calendar.getInstance().getTime().getTime() - cacheTime.getTime()) / 1000 / 60)
                        > Genel.YenilemeSuresi) {
            _dovizKurlari = new DovizKurlari();
            cacheTime = Calendar.getInstance().getTime();
        }
        return _dovizKurlari;
    }

    /**
     * An unknown currency gives 1, so that a price is never zeroed.
     */
    public BigDecimal getKur(long dovizAd) {
        BigDecimal kur = kurlar == null ? null : kurlar.get(dovizAd);
        return kur == null ? Genel.BIR : kur;
    }

    private void GetData() {

        // Once some rates are cached, a Wi-Fi signal under 20 percent keeps the old map and skips
        // the query.
        if (kurlar != null)
            if (Genel.GetWifiSignalPercent() < 20)
                return;

        ResultSet rs = null;

        try {
            // The rate column is chosen by Genel.dovizKurSecim and spliced into the SQL text; the
            // correlated subquery keeps, for each currency, only the rows at that currency's
            // latest TARIH.
            rs = new DataLayer().getResultSet("SELECT K.DOVIZ_AD, K." + Genel.dovizKurSecim(Genel.DOVIZ_KUR_SECIMI) + " AS KUR " +
                    "FROM DOVIZ_KURLARI K " +
                    "WHERE K.TARIH = (SELECT MAX(TARIH) FROM DOVIZ_KURLARI WHERE DOVIZ_AD = K.DOVIZ_AD)");

            // A null result keeps any earlier map.
            if (rs == null)
                return;

            // A new map is started for each query, so a currency missing from the latest result
            // falls back to 1 in getKur.
            kurlar = new HashMap<>();
            while (rs.next()) {
                kurlar.put(rs.getLong("DOVIZ_AD"), rs.getBigDecimal("KUR"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Genel.closeResulset(rs);
        }
    }
}
