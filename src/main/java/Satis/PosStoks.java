/*
 * Caches the stock items of one price list for the whole process and looks them up by barcode and
 * price-list id. The constructor loads the full list from POS_STOK_ARAMA_TERMINAL, which returns
 * JSON text, and parses it with Gson. Instance rebuilds on the Genel.YenilemeSuresi age rule. On a
 * cache miss, GetPosStok queries POS_STOK_ARAMA for the single item and appends it to the cache.
 * Every returned item has FIYAT freshly set from LISTE_FIYATI, using the DovizKurlari rate where
 * needed.
 */
package Satis;

import android.widget.Toast;

import com.branoza.restaurantgarson.Genel;
import com.branoza.restaurantgarson.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import data.DataLayer;
import data.DovizKurlari;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PosStoks {
    private static PosStoks posStoks;
    private static ArrayList<PosStok> Liste;
    private static java.util.Date cacheTime;

    private PosStoks() {

        // With a list already loaded, a signal under 20 percent keeps it unrefreshed.
        if (Liste != null)
            if (Genel.GetWifiSignalPercent() < 20)
                return;

        ResultSet rs = null;

        try {
            Map<String, String> mapObject = new HashMap<>();

            // The price list comes from Genel.cari unless that value is 0, in which case
            // Genel.stokFiyatAd is used. Any exception here is printed and leaves the old list in
            // place.
            if (Genel.cari.getStokFiyatAd().longValue() == 0L)
                mapObject.put("FIYAT_AD", String.valueOf(Genel.stokFiyatAd));
            else
                mapObject.put("FIYAT_AD", String.valueOf(Genel.cari.getStokFiyatAd()));

            rs = new DataLayer().getResultSet("POS_STOK_ARAMA_TERMINAL", mapObject);

            if (rs == null)
                return;

            // Each row's first column is appended, so JSON split over several rows joins back into
            // one text. For example, "[{..." and "...}]" become {PosStok:[{...}]}.
            StringBuilder json = new StringBuilder("{PosStok:");

            while (rs.next())
                json.append(rs.getString(1));

            json.append("}");
            Genel.closeResulset(rs);

            // No rows, or a single null column, leaves the old list untouched.
            if (json.toString().equals("{PosStok:}") || json.toString().equals("{PosStok:null}"))
                return;

            JsonObject jsonObject = (JsonObject) new JsonParser().parse(json.toString());
            JsonArray posStoks = jsonObject.getAsJsonArray("PosStok");

            // An empty array also keeps the old list, so the list is replaced only with at least
            // one item.
            if (posStoks.size() > 0)
                Liste = new Gson().fromJson(posStoks, new TypeToken<ArrayList<PosStok>>() {
                }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Genel.closeResulsets(rs);
        }
    }

    /**
     * Same rule as the other caches: rebuild when missing or when older than YenilemeSuresi whole
     * minutes.
     */
    public static PosStoks Instance() {
        if (cacheTime == null)
            cacheTime = Calendar.getInstance().getTime();

        if (posStoks == null || ((java.util.Calendar.getInstance().getTime().getTime() - cacheTime.getTime()) / 1000 / 60)
                > Genel.YenilemeSuresi) {
            posStoks = new PosStoks();
            cacheTime = Calendar.getInstance().getTime();
        }
        return posStoks;
    }

    /**
     * Maps the current POS_STOK_ARAMA row by column name. The cursor must already be on a row.
     */
    private PosStok getPosStok(ResultSet rs) throws SQLException {
        PosStok vDataObject = new PosStok();

        vDataObject.ID = rs.getLong("Id");
        vDataObject.AD = rs.getString("Ad");
        vDataObject.BARKOD = rs.getString("Barkod");
        vDataObject.CARPAN = rs.getBigDecimal("Carpan");
        vDataObject.DEPARTMAN = rs.getLong("Depaertman");
        vDataObject.DOVIZ_AD = rs.getLong("DovizAd");
        vDataObject.FIYAT = rs.getBigDecimal("Fiyat");
        // Reads the same Fiyat column as FIYAT, so LISTE_FIYATI keeps the unconverted price that
        // GetPosStok later converts.
        vDataObject.LISTE_FIYATI = rs.getBigDecimal("Fiyat");
        vDataObject.FIYAT_AD = rs.getLong("FiyatAd");
        vDataObject.GARSONIYE = rs.getBoolean("Garsoniye");
        vDataObject.ISKONTO = rs.getString("Iskonto");
        vDataObject.ISKONTO_TUTAR = rs.getBigDecimal("IskontoTutar");
        vDataObject.KDV_DAHILMI = rs.getBoolean("KdvDahilmi");
        vDataObject.KDV_PAREKENDE = rs.getBigDecimal("KdvParekende");
        vDataObject.MARS = rs.getBoolean("Mars");
        vDataObject.POSTA_TUTAR_SUREDEN_HESAPLANIR = rs.getBoolean("TutarSuredenHesaplanir");
        vDataObject.PUAN = rs.getBigDecimal("Puan");
        vDataObject.PUAN_VEREMEZ = rs.getBoolean("PuanVermez");
        vDataObject.SERINO_ZORUNLU = rs.getBoolean("SerinoZorunlu");
        vDataObject.SIRA = rs.getInt("Sira");
        vDataObject.SON_ALIS_FIYAT = rs.getBigDecimal("SonAlisFiyati");
        vDataObject.STOK_BIRIM = rs.getLong("StokBirimId");
        vDataObject.STOK_BIRIM_AD = rs.getString("StokBirimAd");
        vDataObject.STOK_GRUP = rs.getLong("StokGrup");
        vDataObject.YAZICI = rs.getInt("Yazici");
        vDataObject.YAZICI_2 = rs.getInt("Yazici2");
        vDataObject.YAZICI_3 = rs.getInt("Yazici3");

        return vDataObject;
    }

    /**
     * SoruSor is passed on to GetData, where it controls the Sureden parameter.
     */
    public PosStok GetPosStok(String Barkod, long FiyatId, int SoruSor) {

        PosStok vDataObject = null;

        // A match needs an exact, case-sensitive barcode and the same FIYAT_AD. A null or empty
        // cache is replaced by a new list so GetData has somewhere to append.
        if (Liste != null && Liste.size() > 0) {
            for (PosStok item : Liste) {
                if (item.BARKOD.equals(Barkod) && item.FIYAT_AD == FiyatId) {
                    vDataObject = item;
                    break;
                }
            }
        } else
            Liste = new ArrayList<>();

        // Cache miss: a single-item database lookup, which may return null.
        if (vDataObject == null)
            vDataObject = GetData(Barkod, FiyatId, SoruSor);

        // Currency 1 is the local currency; other currencies are converted with the current rate
        if (vDataObject != null && vDataObject.DOVIZ_AD != 1L)
            vDataObject.FIYAT = vDataObject.LISTE_FIYATI.multiply(DovizKurlari.Instance().getKur(vDataObject.DOVIZ_AD));
        else if (vDataObject != null)
            vDataObject.FIYAT = vDataObject.LISTE_FIYATI;

        // FIYAT is recomputed from LISTE_FIYATI on every call and written into the cached object
        // itself, so repeated lookups do not compound. A LISTE_FIYATI of 10 at rate 30 gives 300
        // each time. Null means not found or no connection.
        return vDataObject;
    }

    /**
     * Only Sureden == 1 sends the "Sureden" parameter. Any other value omits it.
     */
    private PosStok GetData(String Barkod, long FiyatId, int Sureden) {

        PosStok vDataObject;
        ResultSet rs = null;

        try {
            Map<String, String> mapObject = new HashMap<>();
            mapObject.put("FiyatId", String.valueOf(FiyatId));
            mapObject.put("Barkod", Barkod);

            if (Sureden == 1)
                mapObject.put("Sureden", "1");

            rs = new DataLayer().getResultSet("POS_STOK_ARAMA", mapObject);

            // A null result set is treated as a connection failure: beep, toast and return null. A
            // query with no rows returns null silently. Toast needs a Looper thread, so this path
            // expects the UI thread.
            if (rs == null) {

                Genel.sesCal();
                Toast.makeText(Genel.act, Genel.act.getApplicationContext().getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
                return null;
            } else if (!rs.next())
                return null;

            vDataObject = getPosStok(rs);
            // Appending lets the next lookup for the same barcode and price list hit the cache.
            // Liste is non-null here because GetPosStok ensures it first.
            Liste.add(vDataObject);

            return vDataObject;
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            Genel.closeResulsets(rs);
        }
        return null;
    }
}
