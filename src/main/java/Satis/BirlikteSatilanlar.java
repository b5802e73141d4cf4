/*
 * Loads, caches and filters the BirlikteSatilanUrunler entries for the current price list. The
 * constructor calls POS_BIRLIKTE_SATILAN_URUNLER_TERMINAL, joins the JSON text that the rows carry
 * in their first column, and has Gson parse it into the static Liste. Instance replaces the object
 * once the cache is older than Genel.YenilemeSuresi minutes. GetList picks the entries for one
 * stock and unit and returns clones of them.
 */
package Satis;

import com.branoza.restaurantgarson.Genel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import data.DataLayer;

import java.lang.reflect.Type;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BirlikteSatilanlar {
    private static BirlikteSatilanlar _birlikteSatilanlar;
    private static Date cacheTime;
    public static BirlikteSatilanlar Instance()
    {
        Calendar cal = Calendar.getInstance();
        Date currentDate = cal.getTime();
        if(cacheTime == null)
            cacheTime = Calendar.getInstance().getTime();
        long diff = currentDate.getTime()  - cacheTime.getTime();
        long minute = (diff / 1000) / 60;

        // A new instance starts with an empty NotList, so remembered misses are retried after each
        // refresh.
        if (_birlikteSatilanlar == null || minute > Genel.YenilemeSuresi) {
            _birlikteSatilanlar = new BirlikteSatilanlar();
            cacheTime = Calendar.getInstance().getTime();
        }
        return _birlikteSatilanlar;
    }

    private static ArrayList<BirlikteSatilanUrunler> Liste;

    private BirlikteSatilanlar()
    {
        // When a list is already loaded and the Wi-Fi signal is under 20 percent, the query is
        // skipped and the old Liste stays.
        if(Liste != null)
            if(Genel.GetWifiSignalPercent() < 20)
                return;

        ResultSet rs=null;
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("FIYAT_AD", String.valueOf(Genel.stokFiyatAd));
            DataLayer dataLayer = new DataLayer();
            rs = dataLayer.getResultSet("POS_BIRLIKTE_SATILAN_URUNLER_TERMINAL", parameters);
            if(rs==null)
            {
                return;
            }
            // Column 1 of each row is appended as it is, so pieces such as "[{..}," and "{..}]"
            // join into one array under an unquoted key that Gson's JsonParser accepts.
            StringBuilder br = new StringBuilder("{" + "BirlikteSatilanUrunler" + ":");
            while (rs.next()){
                br.append(rs.getString(1));
            }
            br.append("}");
            Genel.closeResulset(rs);

            // No rows, or a single null column, give these two texts. In that case Liste keeps its
            // earlier value, as it also does for an empty array.
            if (!br.toString().equals("{BirlikteSatilanUrunler:}") && !br.toString().equals("{BirlikteSatilanUrunler:null}")){
                String json = br.toString();
                JsonParser jsonParser=new JsonParser();
                JsonElement elementMain=jsonParser.parse(json);
                JsonArray arrAnagroupMain=((JsonObject)elementMain).getAsJsonArray("BirlikteSatilanUrunler");
                int lenAnaGrup=arrAnagroupMain.size();

                if(lenAnaGrup>0)
                {
                    Gson gson = new Gson();
                    Type type_birlikteSatilanlar = new TypeToken<ArrayList<BirlikteSatilanUrunler>>(){}.getType();
                    Liste=gson.fromJson(arrAnagroupMain, type_birlikteSatilanlar);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            Genel.closeResulsets(rs);
        }
    }

    /**
     * Per-instance record of stock and unit pairs that had no matches.
     */
    private ArrayList<String> NotList = new ArrayList<>();
    public ArrayList<BirlikteSatilanUrunler> GetList(long stokId, ArrayList<String> combo, Long pmioranid)
    {
        ArrayList<BirlikteSatilanUrunler> list = new ArrayList<>();
        // combo is cleared before either early return, so it always holds exactly the names of the
        // entries returned.
        combo.clear();
        if(Liste == null) return new ArrayList<>();
        if(NotList.contains(stokId + "/" + pmioranid)) return list;
        for (BirlikteSatilanUrunler urun : Liste){
            // STOK_BIRIM 0 matches every unit. For stokId 12 and pmioranid 3, entries with STOK 12
            // and unit 0 or 3 qualify; a null pmioranid matches only unit 0.
            if(urun.getStok().equals(stokId) && (urun.getStokBirim().equals(0L) || urun.getStokBirim().equals(pmioranid))){
                // Title-cases the group name on the cached entry itself, so Liste keeps the
                // change. The clone below carries the title-cased name.
                urun.setBirlikteSatilanSecimGrubu(Genel.toTitleCase(urun.getBirlikteSatilanSecimGrubu()));
                try{
                    list.add(urun.clone());
                }catch (CloneNotSupportedException e){
                    e.printStackTrace();
                }
                combo.add(urun.getAd());
            }
        }
        // Records the miss as a key such as "12/3", so later calls with the same pair skip the
        // scan and return an empty list.
        if(list.size() == 0)
            NotList.add(stokId + "/" + pmioranid);
        return list;
    }
}
