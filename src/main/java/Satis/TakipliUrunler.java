/*
 * Keeps a lazily created singleton over the barcodes and quantities read once from
 * POSTA_STOK_TAKIBI_YAPILANLAR, and finds an entry by barcode.
 */
package Satis;

import com.branoza.restaurantgarson.Genel;

import data.DataLayer;

import java.sql.ResultSet;
import java.util.ArrayList;

public class TakipliUrunler {

    private static TakipliUrunler _takipliUrunler;
    /**
     * Static and filled at most once. Because the singleton is never replaced, a failed first load
     * is not retried.
     */
    private static ArrayList<TakipliUrun> Liste;

    public static TakipliUrunler Instances() {
        if (_takipliUrunler == null){
            _takipliUrunler = new TakipliUrunler();
        }
        return _takipliUrunler;
    }

    private TakipliUrunler() {

        // Returns early when the list is already loaded, so a second construction does not query
        // again.
        if (Liste != null){
            return;
        }

        ResultSet rs = null;
        try {
            DataLayer dataLayer = new DataLayer();
            rs = dataLayer.getResultSet("SELECT FK_BARKOD, MIKTAR FROM POSTA_STOK_TAKIBI_YAPILANLAR");
            if (rs != null) {

                // Created only when a result set came back, so Liste stays null if the query
                // returned nothing at all.
                Liste = new ArrayList<>();

                while (rs.next()) {
                    // JDBC getInt returns 0 for a SQL NULL, so a missing MIKTAR is stored as 0.
                    Liste.add(new TakipliUrun(rs.getString("FK_BARKOD"), rs.getInt("MIKTAR")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Genel.closeResulset(rs);
        }

    }

    /**
     * Does a linear search and returns the first entry whose barcode equals the argument. Returns
     * null when nothing matches or when the list is null or empty.
     */
    public TakipliUrun isFind(String barkod) {

        if (Liste != null && Liste.size() > 0) {
            for (TakipliUrun takipliUrun : Liste) {
                if (takipliUrun.barkod.equals(barkod)){
                    return takipliUrun;
                }
            }
        }
        return null;
    }


}
