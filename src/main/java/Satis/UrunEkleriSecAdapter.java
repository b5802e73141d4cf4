/*
 * Shows product extras as checkbox rows and keeps two static lists in Genel in step with them. A
 * row starts checked when Genel.secilenEkler holds an entry with the same name. Checking a row
 * adds a new UrunEkleriSecilen to secilenEkler if none exists, and drops any matching entry from
 * secilenSilinecekEkler. Unchecking moves the matching entry from secilenEkler to
 * secilenSilinecekEkler. All matching is by name, not by ID.
 */
package Satis;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.branoza.restaurantgarson.Genel;
import com.branoza.restaurantgarson.R;

import java.math.BigDecimal;
import java.util.List;

public class UrunEkleriSecAdapter extends BaseAdapter {

    private final List<UrunEkleriSec> liste;
    private final Activity activity;

    public UrunEkleriSecAdapter(Activity activity, List<UrunEkleriSec> liste) {
        this.activity = activity;
        this.liste = liste;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public UrunEkleriSec getItem(int position) {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the extra's ID unboxed from Long, so every item needs a non-null ID.
        return liste.get(position).getID();
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        // A new row is inflated on every call and convertview is ignored, so no checked state or
        // listener carries over from a recycled row.
        View v = activity.getLayoutInflater().inflate(R.layout.activity_uruneklerisec, null);

        final UrunEkleriSec item = liste.get(position);

        CheckBox tName;

        tName = (CheckBox) v.findViewById(R.id.AD);
        tName.setText(item.getAD());
        // The listener is attached further down, so this reset and the checks in the loop below do
        // not touch the Genel lists.
        tName.setChecked(false);

        // The first entry with a matching name is enough to mark the row, so the scan stops there.
        for (int i = 0; i < Genel.secilenEkler.size(); i++) {
            if (Genel.secilenEkler.get(i).getAd().equals(item.getAD())) {
                tName.setChecked(true);
                break;
            }
        }

        // The price is rounded half-up to two places, so 2.345 shows as "2.35". INVISIBLE hides
        // the price but keeps its space in the row.
        if (Genel.satisEkranindaFiyatGozukur)
            ((TextView) v.findViewById(R.id.EKFIYAT)).setText(item.getEKFIYAT().setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        else
            v.findViewById(R.id.EKFIYAT).setVisibility(View.INVISIBLE);

        //İşaret değişince seçilen ve silinecek ek listelerinin güncellenmesi
        tName.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                if (isChecked) {

                    // The guard keeps secilenEkler free of duplicate names. The scan has no break,
                    // so it walks the whole list.
                    boolean var = false;

                    for (int i = 0; i < Genel.secilenEkler.size(); i++) {
                        if (Genel.secilenEkler.get(i).getAd().equals(item.getAD())) {
                            var = true;
                        }
                    }

                    // A new entry copies the extra's fields and starts with eklendi set to 0.
                    if (!var)
                        Genel.secilenEkler.add(new UrunEkleriSecilen(item.getID(), item.getAD(), item.getPosGeciciStok(), item.getEKFIYAT(), 0));

                    // If this extra was queued for deletion before, that queue entry is taken
                    // back.
                    for (int i = 0; i < Genel.secilenSilinecekEkler.size(); i++) {
                        if (Genel.secilenSilinecekEkler.get(i).getAd().equals(item.getAD())) {
                            Genel.secilenSilinecekEkler.remove(i);
                            break;
                        }
                    }
                } else {
                    // The same object moves to the delete list, so its eklendi value is kept. The
                    // break is needed because remove shifts the later indexes.
                    for (int i = 0; i < Genel.secilenEkler.size(); i++) {
                        if (Genel.secilenEkler.get(i).getAd().equals(item.getAD())) {
                            Genel.secilenSilinecekEkler.add(Genel.secilenEkler.get(i));
                            Genel.secilenEkler.remove(i);
                            break;
                        }
                    }
                }
            }
        });

        return v;
    }
}
