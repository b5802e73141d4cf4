/*
 * Feeds MenuSeceneklerTanimlar entries to a list view. Each row is Android's built-in
 * simple_list_item_1 layout, whose single text line shows the option's caption.
 */
package secenekler;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the options of the table long-press menu. The item id is the option's code, which the
 * caller switches on.
 */
public class MenuSeceneklerAdapter extends BaseAdapter {
    private Activity activity;
    private List<MenuSeceneklerTanimlar> liste;

    public MenuSeceneklerAdapter(Activity activity, List<MenuSeceneklerTanimlar> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public MenuSeceneklerTanimlar getItem(int position) {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        return liste.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call without reusing convertView; passing parent with
        // attachToRoot false gives the row its layout params without adding it to parent.
        View view = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(liste.get(position).getAd());
        return view;
    }
}
