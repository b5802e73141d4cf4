/*
 * Feeds a list of Cari_2 records to an Android list view and shows each record's name in one row
 * inflated from activity_cari. Every call reads the list reference passed to the constructor, not
 * a copy of it.
 */
package Cari;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branoza.restaurantgarson.R;

import java.util.List;

public class Cari_Adapter extends BaseAdapter {

    private List<Cari_2> liste;
    private Activity activity;

    public Cari_Adapter(Activity activity, List<Cari_2> lst) {
        super();
        this.activity = activity;
        this.liste = lst;
    }

    @Override
    public int getCount() {
        return this.liste.size();
    }

    @Override
    public Cari_2 getItem(int position) {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unboxes the record's Long id, so a record with a null id throws here.
        return liste.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        final Cari_2 cari = liste.get(position);

        // Inflates a new row on every call, with convertView unused and no parent passed.
        rowView =  activity.getLayoutInflater().inflate(R.layout.activity_cari, null);

        TextView tAdi = (TextView)rowView.findViewById(R.id.AD);
        tAdi.setText(cari.getAd());

        return rowView;
    }
}
