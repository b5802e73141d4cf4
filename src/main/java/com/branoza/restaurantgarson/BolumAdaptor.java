/*
 * Feeds a list of Bolum objects to an Android list view, showing each item's getAD text in the
 * activity_bolum layout and using its getID as the row id. The caller's list is kept by reference,
 * not copied.
 */
package com.branoza.restaurantgarson;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Bölüm listesini listeye doldurmak için adaptor class
 */

public class BolumAdaptor extends BaseAdapter {

    private Activity activity;
    private List<Bolum> liste;

    public BolumAdaptor(Activity act, List<Bolum> list) {
        activity = act;
        liste = list;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Bolum getItem(int pos) {
        return liste.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return liste.get(pos).getID();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its AD text is overwritten; a new layout is
        // inflated only when no view is passed in.
        View vi = convertView;
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            vi = inflater.inflate(R.layout.activity_bolum, null);
        }


        Bolum deger = liste.get(pos);

        TextView t1 = (TextView) vi.findViewById(R.id.AD);
        t1.setText(deger.getAD());

        return vi;

    }
}
