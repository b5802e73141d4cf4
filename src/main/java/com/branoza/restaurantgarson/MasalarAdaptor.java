/*
 * Backs a list of Masalar, inflating a new activity_masalar view for each position and colouring
 * it from the table's state. An empty table gets the empty-table background. An open table gets
 * one of four backgrounds chosen by the minutes since SON_TARIH, plus a lock when adisyonYazildi
 * is 1. refresh swaps the whole list and asks the view to redraw.
 */
package com.branoza.restaurantgarson;

import android.app.Activity;
import android.graphics.Color;
import android.net.ParseException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MasalarAdaptor extends BaseAdapter {

    private List<Masalar> liste;
    private Activity activity;

    /**
     * Hold the date strings from the last open table drawn by getView, and each such call
     * overwrites them.
     */
    String gelenTarih,gununTarihi;

    public MasalarAdaptor(Activity activity,List<Masalar> liste){
        this.activity=activity;
        this.liste=liste;
    }
    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int i) {
        return liste.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The table ID serves as the row id and is unboxed from Long.
        return liste.get(i).getID();
    }

    public void refresh(List<Masalar> liste) {
        this.liste = liste;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater act=activity.getLayoutInflater();
        // convertView is not reused, so no state from an earlier row's view carries over.
        view=act.inflate(R.layout.activity_masalar,null);
        Masalar masalar=liste.get(i);
        TextView MASANO=view.findViewById(R.id.MASANO);
        MASANO.setTextColor(Color.WHITE);
        TextView kilit=view.findViewById(R.id.kilit);
        // FISID 0 means the table has no open receipt.
        if (masalar.getFISID()==0){
            MASANO.setBackgroundResource(R.drawable.ic_bos_masa);
            kilit.setVisibility(View.INVISIBLE);
            if (masalar.getMasaAdiSorulur()==1)
                masalar.setAD("");
        }
        else {

            if (masalar.getAdisyonYazildi()==1)
                kilit.setVisibility(View.VISIBLE);
            else
                kilit.setVisibility(View.INVISIBLE);

            Date aktifTarih=null,gelenDate=null;
            // The current time from Genel.GetCurrentDate and SON_TARIH are both read with this one
            // pattern.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                gununTarihi=Genel.GetCurrentDate();
                aktifTarih=dateFormat.parse(Genel.GetCurrentDate());
                gelenTarih=masalar.getSON_TARIH();
                gelenDate=dateFormat.parse(gelenTarih);

            }catch (java.text.ParseException ex){
                ex.printStackTrace();
            }
            catch (ParseException ex){
                ex.printStackTrace();
            }
            // Whole minutes since SON_TARIH, truncated, so 95 seconds gives 1. For example, 45
            // minutes fails the 30 test and meets the 60 test, giving otuz_atmis, while exactly 90
            // still gets atmis_doksan.
            long dakika= ((aktifTarih.getTime()-gelenDate.getTime())/60000);
            if (dakika<=30){
                MASANO.setBackgroundResource(R.drawable.sifir_otuz);
                // Only the first band switches the text to black, and the others keep the white
                // set above.
                MASANO.setTextColor(Color.BLACK);
            } else if (dakika<=60){
                MASANO.setBackgroundResource(R.drawable.otuz_atmis);
            } else  if (dakika<=90){
                MASANO.setBackgroundResource(R.drawable.atmis_doksan);
            } else
                MASANO.setBackgroundResource(R.drawable.arti_doksan);
        }
        // A name longer than three characters after trimming gets text size 16, while a short
        // number keeps the layout's size.
        if (masalar.getAD().trim().length()>3){
            MASANO.setTextSize(16);
        }
        MASANO.setText(masalar.getAD());

        return view;
    }
}
