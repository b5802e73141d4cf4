/*
 * Represents one product group whose ID, AD, USTID, SIRA and RENK Gson fills in Grups, and which
 * loads its products on demand. GetUrun reloads through GetStockToData when nothing is loaded yet
 * or when this instance's cacheTime is older than Genel.YenilemeSuresi minutes. GetStockToData
 * picks a procedure by ID and parses the JSON from the rows into EkranStok objects. It turns each
 * one into a Stoklar coloured by RenkDuzenle, or by the group's RENK when that gives nothing.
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

public final class Grup {
    public Long ID = 0L; // * Urunleri Ekrana Cizebilmek Icin ID -1 secilerek hizli menu listesi olusturuluyor.
    public String AD = "";
    public Long USTID = 0L;
    public Integer SIRA = 0;
    public String RENK = "";
    /**
     * Stays null until a load returns at least one product. A later load that returns none keeps
     * the earlier list.
     */
    private ArrayList<Stoklar> uruns = null;

    public ArrayList<Stoklar> GetUrun(){
        // On the first call cacheTime becomes now, so the age is 0 and only a null uruns triggers
        // a load. While no product is found, every call queries again.
        if (cacheTime == null)
            cacheTime = Calendar.getInstance().getTime();
        Calendar cal = Calendar.getInstance();
        Date currentDate = cal.getTime();
        long diff = currentDate.getTime() - cacheTime.getTime();
        long minute = (diff / 1000) / 60;
        if(uruns == null || minute > Genel.YenilemeSuresi) {
            GetStockToData();
            cacheTime = Calendar.getInstance().getTime();
        }

        return uruns;
    }

    private Date cacheTime;

    public boolean GetStockToData()
    {
        boolean donus = false;
        ResultSet rs = null;
        try {
            Map<String, String> parameters = new HashMap<>();
            if(ID == -1)
            {   // * Urunleri Ekrana Cizebilmek Icin ID -1 secilerek hizli menu listesi olusturuluyor.
                parameters.put("FIYAT", String.valueOf(Genel.stokFiyatAd));
                parameters.put("POS_MENU", String.valueOf(Genel.defaultMenu));
                DataLayer dataLayer = new DataLayer();
                rs = dataLayer.getResultSet("POS_SATIS_EKRANI_URUN_HIZLI_YENI_TERMINAL", parameters);
            }
            else
            {
                // Any ID other than -1 is sent as GRUP, together with the price list, location and
                // PC group.
                parameters.put("GRUP", ID.toString());
                parameters.put("FIYAT", Genel.stokFiyatAd.toString());
                parameters.put("LOKASYON", Genel.getLokasyon().toString());
                parameters.put("PC_GRUP", Genel.pcUstId);
                DataLayer dataLayer = new DataLayer();
                rs = dataLayer.getResultSet("POS_SATIS_EKRANI_URUN_TERMINAL", parameters);
            }
            if(rs==null)
            {
                return donus;
            }
            StringBuilder br = new StringBuilder("{" + "EkranStok" + ":");
            while (rs.next()){
                br.append(rs.getString(1));
            }
            br.append("}");
            Genel.closeResulset(rs);
            // No rows, or a null column, give these texts and leave uruns as it was. donus becomes
            // true only once a product is added.
            if (!br.toString().equals("{EkranStok:}") && !br.toString().equals("{EkranStok:null}")){
                String json = br.toString();
                JsonParser jsonParser=new JsonParser();
                JsonElement elementMain=jsonParser.parse(json);
                JsonArray arrAnagroupMain=((JsonObject)elementMain).getAsJsonArray("EkranStok");
                Gson gson = new Gson();
                Type type_ekranStoks = new TypeToken<ArrayList<EkranStok>>(){}.getType();
                ArrayList<EkranStok> liste = gson.fromJson(arrAnagroupMain, type_ekranStoks);
                // A non-empty result replaces uruns with a fresh list, so new products are never
                // appended to old ones.
                if(liste.size() > 0)
                    uruns = new ArrayList<Stoklar>();
                for (EkranStok ekranStok : liste) {
                    String cs = RenkDuzenle(ekranStok.RENK);
                    if(cs.equals(""))
                        cs = RENK;
                    Stoklar stok = new Stoklar(ekranStok.ID, ekranStok.AD, ekranStok.BARKOD, ekranStok.FIYAT, cs, ekranStok.ALTURUN_SAYISI);
                    uruns.add(stok);
                    donus = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Genel.closeResulset(rs);
        }
        return donus;
    }

    /**
     * Turns "r;g;b" decimals into a hex colour, so "255; 0;16" gives "#ff0010". Empty or null
     * input, no ';', fewer than three parts or a non-number give "". A part above 255 gives three
     * hex digits, for example 300 becomes 12c.
     */
    private String RenkDuzenle(String rgb)
    {
        try {
            if (rgb.equals("") || !rgb.contains(";"))
                return "";
            String[] renks = rgb.split(";");
            String colorCode = String.format("#%02x%02x%02x", Integer.valueOf(renks[0].trim()), Integer.valueOf(renks[1].trim()), Integer.valueOf(renks[2].trim()));
            return colorCode;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
