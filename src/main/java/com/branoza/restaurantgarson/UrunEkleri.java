/*
 * Shows a screen of general product notes. It calls POS_STOK_EKNOTU_GENEL through DataLayer, turns
 * each returned row into an UrunEkleriSec and lists them through UrunEkleriSecAdapter.
 */
package com.branoza.restaurantgarson;

import Satis.UrunEkleriSec;
import Satis.UrunEkleriSecAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import data.DataLayer;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UrunEkleri extends Activity{
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urun_ekleri);

        ListView listView=findViewById(R.id.EKLER_LST);

        List<UrunEkleriSec> urunEkleriSecList=new ArrayList<>();

        ResultSet rs = null;
        try {
            // Left empty because the call passes no parameters.
            HashMap<String, String> params = new HashMap<>();

            DataLayer dataLayer=new DataLayer();
            rs=dataLayer.getResultSet("POS_STOK_EKNOTU_GENEL", params);
            if (rs!=null)
                while (rs.next()){
                    // Two leading spaces indent each name in the list. A general note belongs to
                    // no product and costs nothing extra.
                    urunEkleriSecList.add(new UrunEkleriSec(rs.getLong("ID"),"  "+rs.getString("AD"),Genel.SIFIR,null));
                }
        }catch (Exception ex){
            // A failed read is only printed. The adapter is set after the try, so the rows read so
            // far, possibly none, are still shown.
            ex.printStackTrace();
        }
        finally {
            Genel.closeResulset(rs);
        }

        listView.setAdapter(new UrunEkleriSecAdapter(UrunEkleri.this,urunEkleriSecList));

    }
}
