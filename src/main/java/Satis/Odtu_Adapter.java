/*
 * Backs an Android list with ODTU rows. Each row shows its ADISOYADI followed by its UYENO, and
 * UYENO doubles as the item id.
 */
package Satis;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branoza.restaurantgarson.R;

import java.util.ArrayList;

public class Odtu_Adapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<ODTU> liste;

    public Odtu_Adapter(Activity activity, ArrayList<ODTU> liste) {
        this.activity = activity;
        // The caller's list is kept by reference, so later changes to it show after
        // notifyDataSetChanged.
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public ODTU getItem(int i) {
        return liste.get(i);
    }

    @Override
    public long getItemId(int i) {
        return liste.get(i).getUYENO();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so rows are never
        // recycled.
        convertView = activity.getLayoutInflater().inflate(R.layout.activity_cari, null);

        ODTU item = liste.get(i);

        ((TextView) convertView.findViewById(R.id.AD)).setText(String.format("%s %d", item.getADISOYADI(), item.getUYENO()));

        return convertView;
    }
}
