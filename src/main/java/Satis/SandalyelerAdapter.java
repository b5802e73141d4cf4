/*
 * Shows an Integer-to-String map as list rows in ascending key order. The key serves as the item
 * id, and row colours alternate.
 */
package Satis;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branoza.restaurantgarson.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

//Seçilen Sandalye bilgilerini yazdırmak için kullanılır
public class SandalyelerAdapter extends BaseAdapter {

    /**
     * A snapshot of the map, so changes made to the map afterwards do not show.
     */
    private ArrayList<Map.Entry<Integer, String>> secilenSandalyeler = new ArrayList<>();

    public SandalyelerAdapter(Map<Integer, String> map) {
        // Sorting by natural order means no key may be null, or TreeMap throws.
        this.secilenSandalyeler.addAll(new TreeMap<>(map).entrySet());
        // Gelen Map Key'e göre sıralanır
    }

    @Override
    public int getCount() {
        return secilenSandalyeler.size();
    }

    @Override
    public Map.Entry<Integer, String> getItem(int i) {
        return secilenSandalyeler.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The Integer key is widened to long, so key 7 gives id 7.
        return Long.valueOf(getItem(i).getKey());
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Inflates a fresh view each time with the parent's layout params, not attached, and
        // ignores convertView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sandalyeler, parent, false);
        Map.Entry<Integer, String> sandalye = getItem(i);

        // Positions 0, 2, 4 use CornFlowerBlueLight, and 1, 3, 5 use CornFlowerBlue.
        if(i % 2 == 0)
            view.findViewById(R.id.LayoutSandalyeItem).setBackgroundResource(R.color.CornFlowerBlueLight);
        else
            view.findViewById(R.id.LayoutSandalyeItem).setBackgroundResource(R.color.CornFlowerBlue);

        ((TextView) view.findViewById(R.id.ID)).setText(String.valueOf(sandalye.getKey()));
        ((TextView) view.findViewById(R.id.AD)).setText(sandalye.getValue() != null ? sandalye.getValue() : "");

        return view;
    }
}
