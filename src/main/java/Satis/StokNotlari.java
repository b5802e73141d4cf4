/*
 * Loads three sets of product add-on notes from the database and keeps them in a time-limited
 * singleton: one set filtered per stock id ("ozel"), one set filtered per stock id ("grup"), and
 * one set shared by all items ("genel"). Instance() rebuilds the whole object once the cache is
 * older than Genel.YenilemeSuresi minutes. The private constructor runs three named database
 * queries. It joins the first column of every row into one JSON document and deserialises it with
 * Gson. The two per-id lookups also remember ids that had no match, so repeat lookups skip the
 * scan.
 */
package Satis;

import com.branoza.restaurantgarson.Genel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import data.DataLayer;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StokNotlari {

    /**
     * The singleton and its creation time are static, so the cache is shared across the whole
     * process.
     */
    private static   StokNotlari _stokNotlari;
    private static Date cacheTime;
    /**
     * Ids already known to have no "ozel" match; NotGrupList does the same for "grup". Both are
     * dropped when Instance() builds a new object.
     */
    private ArrayList<Long> NotOzelList = new ArrayList<>();
    private  ArrayList<Long> NotGrupList = new ArrayList<>();
    private ArrayList<UrunEkleriSec> ozel,grup,genel;

    /**
     * Elapsed time is reduced to whole minutes by integer division. With YenilemeSuresi = 5, an
     * age of 5 min 59 s gives 5 and keeps the cache, while 6 min gives 6 and rebuilds it.
     */
    public static StokNotlari Instance() {

        // Seeds the timestamp on the first call so the age calculation below never reads a null
        // date.
        if (cacheTime == null){
            cacheTime = Calendar.getInstance().getTime();
        }

        if (_stokNotlari == null || (Calendar.getInstance().getTime().getTime() - cacheTime.getTime()) / 1000 / 60 > Genel.YenilemeSuresi) {
            _stokNotlari = new StokNotlari();
            cacheTime = Calendar.getInstance().getTime();
        }
        return _stokNotlari;
    }

    private StokNotlari() {
        DataLayer dataLayer = new DataLayer();
        ResultSet rs = null;


        // Each list starts empty, so a failed or empty query leaves an empty list rather than
        // null.
        ozel = new ArrayList<>();

        try {
            rs = dataLayer.getResultSet("POS_STOK_EKNOTU_OZEL_TERMINAL", null);
            if (rs != null) {
                try {
                    // The rows are expected to hold pieces of one JSON array. Wrapping them as
                    // {UrunEkleriSec:...} lets Gson read that array through the key UrunEkleriSec.
                    StringBuilder okunan= new StringBuilder();
                    okunan.append("{UrunEkleriSec:");
                    while (rs.next()) {
                        okunan.append(rs.getString(1));
                    }
                    okunan.append("}");
                    Genel.closeResulset(rs);
                    // Skips parsing when no rows came back or the only text was "null". Either way
                    // the list stays empty.
                    if (!okunan.toString().equals("{UrunEkleriSec:}") && !okunan.toString().equals("{UrunEkleriSec:null}")) {

                        JsonObject jsonObject = (JsonObject) new JsonParser().parse(okunan.toString());
                        JsonArray jarray = jsonObject.getAsJsonArray("UrunEkleriSec");
                        if (jarray.size() > 0) {
                            ozel = new Gson().fromJson(jarray, new TypeToken<ArrayList<UrunEkleriSec>>(){}.getType());
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are printed and swallowed, so a bad payload leaves the list
                    // empty instead of stopping construction.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Genel.closeResulsets(rs);
        }
        grup = new ArrayList<>();

        try {
            rs = dataLayer.getResultSet("POS_STOK_EKNOTU_STOK_GRUP_TERMINAL", null);
            if (rs != null) {
                try {
                    StringBuilder okunan= new StringBuilder();
                    okunan.append("{UrunEkleriSec:");
                    while (rs.next()) {
                        okunan.append(rs.getString(1));
                    }
                    okunan.append("}");
                    Genel.closeResulset(rs);
                    if (!okunan.toString().equals("{UrunEkleriSec:}") && !okunan.toString().equals("{UrunEkleriSec:null}")) {

                        JsonObject jsonObject = (JsonObject) new JsonParser().parse(okunan.toString());
                        JsonArray jarray = jsonObject.getAsJsonArray("UrunEkleriSec");
                        if (jarray.size() > 0) {
                            grup = new Gson().fromJson(jarray, new TypeToken<ArrayList<UrunEkleriSec>>(){}.getType());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Genel.closeResulsets(rs);
        }


        genel = new ArrayList<>();

        try {
            // Unlike the two blocks above, this one has no inner try. Parse errors here are caught
            // by the outer catch and also leave the list empty.
            rs = dataLayer.getResultSet("POS_STOK_EKNOTU_GENEL_TERMINAL", null);
            if (rs != null) {
                StringBuilder okunan= new StringBuilder();
                okunan.append("{UrunEkleriSec:");
                while (rs.next()) {
                    okunan.append(rs.getString(1));
                }
                okunan.append("}");
                Genel.closeResulset(rs);
                if (!okunan.toString().equals("{UrunEkleriSec:}") && !okunan.toString().equals("{UrunEkleriSec:null}")) {

                    JsonObject jsonObject = (JsonObject) new JsonParser().parse(okunan.toString());
                    JsonArray jarray = jsonObject.getAsJsonArray("UrunEkleriSec");
                    if (jarray.size() > 0) {
                        genel = new Gson().fromJson(jarray, new TypeToken<ArrayList<UrunEkleriSec>>(){}.getType());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Genel.closeResulsets(rs);
        }
    }

    /**
     * Returns a new list of "ozel" notes whose getPosGeciciStok() equals the given id. If the id
     * has already produced no matches, it returns an empty list without scanning. After an empty
     * scan the id is recorded so later calls return early until the cache is rebuilt.
     */
    public ArrayList<UrunEkleriSec> getOzelList(long posGeciciStokId) {
        ArrayList<UrunEkleriSec> temp = new ArrayList<>();
        if (!NotOzelList.contains(posGeciciStokId)) {
            for (UrunEkleriSec t : ozel) {
                if (t.getPosGeciciStok().equals(posGeciciStokId)) {
                    temp.add(t);
                }
            }
            if (temp.size() == 0) {
                NotOzelList.add(posGeciciStokId);
            }
        }
        return temp;
    }

    /**
     * Same lookup and negative caching as getOzelList, applied to the "grup" notes and
     * NotGrupList.
     */
    public ArrayList<UrunEkleriSec> getGrupList(long posGeciciStokId) {
        ArrayList<UrunEkleriSec> temp = new ArrayList<>();
        if (!NotGrupList.contains(posGeciciStokId)) {
            for (UrunEkleriSec t : grup) {
                if (t.getPosGeciciStok().equals(posGeciciStokId)) {
                    temp.add(t);
                }
            }
            if (temp.size() == 0) {
                NotGrupList.add(posGeciciStokId);
            }
        }
        return temp;
    }

    /**
     * Returns the cached list itself, not a copy, so changes made by a caller affect every later
     * caller until the next rebuild.
     */
    public ArrayList<UrunEkleriSec> getGenelList() {
        return genel;
    }

}
