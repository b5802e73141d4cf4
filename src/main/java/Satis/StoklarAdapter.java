/*
 * Supplies the product tiles for an Android list or grid. Each call to getView inflates a fresh
 * row, paints it with the product's colour and shows its name. It shows the formatted price only
 * when Genel.satisEkranindaFiyatGozukur is set, and otherwise collapses the price view.
 */
package Satis;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoza.restaurantgarson.Genel;
import com.branoza.restaurantgarson.R;

import java.util.List;

public class StoklarAdapter extends BaseAdapter {

    private List<Stoklar> liste;
    private Activity activity;

    public StoklarAdapter(Activity c, List<Stoklar> l) {
        super();
        this.activity = c;
        this.liste = l;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Stoklar getItem(int position) {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unboxes the product's Long ID, so a product with a null ID throws here.
        return liste.get(position).getID();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Always inflates a new row and ignores the recycled view passed in, so every scroll
        // allocates new views.
        View satir = activity.getLayoutInflater().inflate(R.layout.activity_stoklar, null);
        Stoklar s = liste.get(position);
        // Color.parseColor throws IllegalArgumentException for text it cannot read, and a null
        // renk also fails here.
        satir.findViewById(R.id.anaLyt).setBackgroundColor(Color.parseColor(s.getRenk()));
        ((TextView) satir.findViewById(R.id.AD)).setText(s.getAD());
        if (Genel.satisEkranindaFiyatGozukur) {
            ((TextView) satir.findViewById(R.id.fiyat)).setText(Genel.Formatla(s.getFiyat()));
        } else {
            // Hides the price by giving its view zero width and height instead of changing its
            // visibility.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
            satir.findViewById(R.id.fiyat).setLayoutParams(lp);
        }

        return satir;
    }
}
