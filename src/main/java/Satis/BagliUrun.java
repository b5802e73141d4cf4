/*
 * Keeps a cached, static map from a stock id to the Stoklar rows that
 * POS_SATIS_EKRANI_BAGLI_BIRIM_TERMINAL returns for the current price list and PC group. Instance
 * builds a new object, and so a reload, once the cache is older than Genel.YenilemeSuresi minutes.
 * The map outlives each instance, and rows are grouped by runs of equal ID.
 */
package Satis;

import com.branoza.restaurantgarson.Genel;

import data.DataLayer;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BagliUrun {
    private static BagliUrun _bagliUrun;
    private static Date cacheTime;

    public static BagliUrun Instance() {
        Calendar cal = Calendar.getInstance();
        Date currentDate = cal.getTime();
        if (cacheTime == null)
            cacheTime = Calendar.getInstance().getTime();
        // Counts whole minutes, truncated: 150000 ms gives 150 s and then 2. A rebuild needs
        // strictly more than YenilemeSuresi.
        long diff = currentDate.getTime() - cacheTime.getTime();
        long minute = (diff / 1000) / 60;

        if (_bagliUrun == null || minute > Genel.YenilemeSuresi) {
            _bagliUrun = new BagliUrun();
            cacheTime = Calendar.getInstance().getTime();
        }
        return _bagliUrun;
    }

    private static Map<Long, ArrayList<Stoklar>> Liste;

    private BagliUrun() {
        GetData();
    }

    /**
     * Returns null for an absent id. A map must have loaded at least once, because a null Liste
     * throws here.
     */
    public ArrayList<Stoklar> GetById(long id) {
        if (Liste.containsKey(id))
            return Liste.get(id);
        else
            return null;
    }

    private void GetData() {
        // When a map already exists and the Wi-Fi signal is under 20 percent, the reload is
        // skipped and the old map is kept.
        if (Liste != null)
            if (Genel.GetWifiSignalPercent() < 20)
                return;

        ResultSet rs = null;
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("FIYAT", String.valueOf(Genel.stokFiyatAd));
            parameters.put("PC_GRUP", Genel.pcUstId);
            DataLayer dataLayer = new DataLayer();
            rs = dataLayer.getResultSet("POS_SATIS_EKRANI_BAGLI_BIRIM_TERMINAL", parameters);
            long stokId = 0;
            ArrayList<Stoklar> urunList = new ArrayList<Stoklar>();
            if (rs != null) {
                Liste = new HashMap<>();
                while (rs.next()) {
                    long sid = rs.getLong("ID");
                    // For rows 5, 5, 7 the first row sets stokId to 5. The third row differs, so
                    // the first two rows are stored under 5 and a new list starts. A later run of
                    // an ID already seen replaces its earlier list.
                    if (urunList.size() == 0) stokId = sid;
                    if (stokId != sid) {
                        Liste.put(stokId, urunList);
                        urunList = new ArrayList<Stoklar>();
                        stokId = sid;
                    }
                    Stoklar urun = new Stoklar(sid,
                            rs.getString("AD"),
                            rs.getString("BARKOD"),
                            rs.getBigDecimal("FIYAT"),
                            "#000000", 1);
                    urunList.add(urun);
                }
                // Stores the last run. With no rows at all, this puts an empty list under key 0.
                Liste.put(stokId, urunList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Genel.closeResulset(rs);
        }
    }
}
