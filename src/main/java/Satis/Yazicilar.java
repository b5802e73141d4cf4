/*
 * Loads the POS_YAZICI_ADLAR table once into a static list and answers printer lookups from it.
 * Instances() makes the single object on first use, and only that first construction runs the
 * query. If the query gives no result set, Liste stays null, so lookups return null or an empty
 * list. Every lookup walks the list in the same order.
 */
package Satis;

import com.branoza.restaurantgarson.Genel;

import data.DataLayer;

import java.sql.ResultSet;
import java.util.ArrayList;

public class Yazicilar {

    private static Yazicilar _yazicilar;
    private static ArrayList<Yazici> Liste;

    public static Yazicilar Instances() {
        if (_yazicilar == null) {
            _yazicilar = new Yazicilar();
        }
        return _yazicilar;
    }

    private Yazicilar() {
        if (Liste != null)
            return;

        ResultSet rs = null;
        try {
            DataLayer dl = new DataLayer();
            String sql = "SELECT ID, AD, ACIKLAMA FROM POS_YAZICI_ADLAR";
            rs = dl.getResultSet(sql);
            if (rs != null) {
                Liste = new ArrayList<Yazici>();
                while (rs.next()) {
                    String aciklama = rs.getString("ACIKLAMA");
                    // A null or blank description goes through the two-argument constructor, so it
                    // is stored as null.
                    if (aciklama != null && !aciklama.trim().isEmpty()) {
                        Liste.add(new Yazici(rs.getLong("ID"), rs.getString("AD"), aciklama));
                    } else {
                        Liste.add(new Yazici(rs.getLong("ID"), rs.getString("AD")));
                    }
                }
            }
        } catch (Exception ex) {
            // Liste is assigned before the loop, so a failure partway through keeps the rows read
            // so far.
            ex.printStackTrace();
        } finally {
            Genel.closeResulset(rs);
        }
    }

    public Yazici isFind(Long id) {
        if (Yazicilar.Liste != null && Yazicilar.Liste.size() > 0) {
            for (Yazici y : Yazicilar.Liste) {
                // y.id is a primitive long, so the Long argument is unboxed and compared by value.
                if (y.id == id) {
                    return y;
                }
            }
        }
        return null;
    }


    public ArrayList<String> getYaziciAdlar() {
        ArrayList<String> toplamSonuc = new ArrayList<>();

        if (Yazicilar.Liste != null && Yazicilar.Liste.size() > 0) {
            String yaziciGorunenAd;
            for (Yazici y : Yazicilar.Liste) {
                yaziciGorunenAd = y.ad;
                if (y.aciklama != null && !y.aciklama.trim().isEmpty()) {
                    // For example, ad "Bar" with aciklama " upstairs " gives "Bar (upstairs)".
                    yaziciGorunenAd += " (" + y.aciklama.trim() + ")";
                }
                toplamSonuc.add(yaziciGorunenAd);
            }
        }
        return toplamSonuc;
    }

    public String getAdToIndex(int index) {
        if (Yazicilar.Liste != null && Yazicilar.Liste.size() > 0) {
            // An index taken from getYaziciAdlar maps back to the plain name, because both follow
            // the list order. An index at or past the size returns null.
            if (index < Yazicilar.Liste.size()) {
                return Yazicilar.Liste.get(index).ad;
            }
        }
        return null;
    }

}
