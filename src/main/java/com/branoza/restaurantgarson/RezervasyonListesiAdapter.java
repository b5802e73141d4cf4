/*
 * Lists reservations, inflating a new activity_rezervasyon_listesi_satir row for each position.
 * Each row shows the table name, guest name, phone, date with a padded time, and note. The
 * reservation number serves as the row id.
 */
package com.branoza.restaurantgarson;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class RezervasyonListesiAdapter extends BaseAdapter {
    private List<RezervasyonList> liste;
    private Activity activity;


    public RezervasyonListesiAdapter(Activity activity, List<RezervasyonList> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public RezervasyonList getItem(int position) {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        return liste.get(position).getRezervasyonNo();
    }

    /**
     * DefaultLocale is suppressed for the String.format below, which only joins two strings.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_rezervasyon_listesi_satir, null);
        RezervasyonList rezervasyonList = liste.get(position);

        TextView textViewMasaAdi = view.findViewById(R.id.textViewMasaAd);
        textViewMasaAdi.setText(rezervasyonList.getMasaAdi());
        TextView textViewAd = view.findViewById(R.id.textViewAd);
        textViewAd.setText(rezervasyonList.getAd());
        TextView textViewTelefon = view.findViewById(R.id.textViewTelefon);
        textViewTelefon.setText(rezervasyonList.getTelefon());
        // getSaat must contain at least one colon. Hour and minute are padded to two digits and
        // anything after the minute is dropped, so 9:5 becomes 09:05 and 14:30:00 becomes 14:30.
        String[] saat = rezervasyonList.getSaat().split(":");
        String saat12 = saat[0].length() == 1 ? "0".concat(saat[0]) : saat[0];
        saat12 = saat12.concat(":");
        saat12 = saat12.concat(saat[1].length() == 1 ? "0".concat(saat[1]) : saat[1]);
        TextView textViewDateTime = view.findViewById(R.id.textViewDateTime);
        // The date appears as getTarih returns it, followed by a space and the padded time.
        textViewDateTime.setText(String.format("%s %s", rezervasyonList.getTarih(), saat12));
        TextView textViewNot = view.findViewById(R.id.textViewNot);
        textViewNot.setText(rezervasyonList.getNot());

        return view;
    }
}
