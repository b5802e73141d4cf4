/*
 * Builds and caches the list of product groups for the current location. The object is rebuilt
 * once it is older than Genel.YenilemeSuresi minutes or after clearCahce. The constructor parses
 * the JSON that POS_TERMINAL_STOK_GRUP returns in its rows' first column into Grup objects. It
 * puts a HIZLI MENÜ group with ID -1 first, turns each RENK into a hex colour and loads every
 * group's products immediately.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class Grups
{
    private static Grups _grups;
    private static Date cacheTime;
    public static Grups Instance()
    {
        Calendar cal = Calendar.getInstance();
        Date currentDate = cal.getTime();
        if(cacheTime == null)
            cacheTime = Calendar.getInstance().getTime();
        long diff = currentDate.getTime()  - cacheTime.getTime();
        long minute = (diff / 1000) / 60;

        if (_grups == null || minute > Genel.YenilemeSuresi) {
            _grups = new Grups();
            cacheTime = Calendar.getInstance().getTime();
        }
        return _grups;
    }

    /**
     * Only drops the instance and keeps cacheTime; the next Instance call rebuilds because _grups
     * is null.
     */
    public static void clearCahce()
    {
        _grups = null;
    }

    /**
     * Stays null when the query fails, returns nothing, or parses to an empty list.
     */
    public ArrayList<Grup> grups = null;
    private Grups() {
        ResultSet rs = null;
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("LOKASYON", String.valueOf(Genel.getLokasyon()));
            DataLayer dataLayer = new DataLayer();
            rs = dataLayer.getResultSet("POS_TERMINAL_STOK_GRUP", parameters);
            if (rs == null) {return;}
            StringBuilder br = new StringBuilder("{" + "Grup" + ":");
            while (rs.next()) {
                br.append(rs.getString(1));
            }
            br.append("}");
            Genel.closeResulset(rs);
            if (br.toString().equals("{Grup:}") || br.toString().equals("{Grup:null}")) {
                return;
            }
            String json = br.toString();
            JsonParser jsonParser = new JsonParser();
            JsonElement elementMain = jsonParser.parse(json);
            JsonArray arrAnagroupMain = ((JsonObject) elementMain).getAsJsonArray("Grup");
            Gson gson = new Gson();
            Type type_gruptype = new TypeToken<ArrayList<Grup>>() {
            }.getType();
            ArrayList<Grup> list = gson.fromJson(arrAnagroupMain, type_gruptype);
            if (list.size() <= 0) return;
            grups = new ArrayList<Grup>();


            Grup grp = new Grup();
            grp.ID = -1L;
            grp.AD = "HIZLI MENÜ";
            grp.SIRA = 0;
            grp.USTID = 0L;
            grp.RENK = "#FF0000";
            // The -1 group is listed only when GetStockToData found at least one product.
            if(grp.GetStockToData())
                grups.add(grp);

            for (Grup g : list) {
                // A blank RENK becomes black, and "0;128;255" becomes "#0080ff". A value without
                // ';' or with bad parts also ends as "#000000", through the catch.
                if (g.RENK.trim().length() <= 0)
                    g.RENK = "#000000";
                else try {
                    if (g.RENK.equals("") || !g.RENK.contains(";"))
                        g.RENK = "#000000";
                    String[] renks = g.RENK.split(";");
                    g.RENK = String.format("#%02x%02x%02x", Integer.valueOf(renks[0].trim()), Integer.valueOf(renks[1].trim()), Integer.valueOf(renks[2].trim()));
                } catch (Exception e) {
                    g.RENK = "#000000";
                    e.printStackTrace();
                }
                // Loads products for every group now, one query each. The group is added even when
                // no products came back.
                g.GetStockToData();
                grups.add(g);
            }

        } catch (Exception ex){
            ex.printStackTrace();
        } finally {
            Genel.closeResulset(rs);
        }
    }
}
