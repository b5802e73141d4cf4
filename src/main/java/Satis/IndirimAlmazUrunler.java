/*
 * Loads the ids of active STOK rows with INDIRIM_VERMEZ set to 1 once and never refreshes them.
 * isFind answers lookups with a linear scan.
 */
package Satis;

import com.branoza.restaurantgarson.Genel;

import data.DataLayer;

import java.sql.ResultSet;
import java.util.ArrayList;

public class IndirimAlmazUrunler {
    private static IndirimAlmazUrunler _indirimAlmazUrunler;

    public static IndirimAlmazUrunler Instances() {
        if (_indirimAlmazUrunler == null)
            _indirimAlmazUrunler = new IndirimAlmazUrunler();
        return _indirimAlmazUrunler;
    }

    private static ArrayList<IndirimAlmazUrun> Liste;

    private IndirimAlmazUrunler() {
        if (Liste != null) return;

        ResultSet rs = null;
        try {
            DataLayer dataLayer = new DataLayer();
            rs = dataLayer.getResultSet("SELECT ID FROM STOK WHERE AKTIF=1 AND COALESCE(INDIRIM_VERMEZ,0)=1");
            // If the query yields nothing or fails, Liste stays null. Because the cached instance
            // is never rebuilt, isFind then returns null for every id.
            if (rs != null) {
                Liste = new ArrayList<>();
                while (rs.next()) {
                    Liste.add(new IndirimAlmazUrun(rs.getLong("ID")));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Genel.closeResulset(rs);
        }
    }

    public IndirimAlmazUrun isFind(Long id) {
        if (Liste != null && Liste.size() > 0) {
            for (IndirimAlmazUrun indirimAlmazUrun : Liste) {
                // The comparison is numeric because id is unboxed. A null id throws here when the
                // list is non-empty.
                if (indirimAlmazUrun.id == id)
                    return indirimAlmazUrun;
            }
        }
        return null;
    }
}
