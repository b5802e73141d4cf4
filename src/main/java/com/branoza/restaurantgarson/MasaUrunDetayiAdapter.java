/*
 * Lists UrunDetayTanimlar items as rows with a checkbox, quantity and name, and keeps the
 * selection on the items themselves through setSecili. Items already collected (isTahsilEdildi)
 * are shown checked and disabled, and never change. After every row bind and every toggle, the
 * getDahilTutar values of selected, uncollected items are summed and written, formatted by
 * Genel.Formatla, into the secilenTutar text view found two levels above the list.
 */
package com.branoza.restaurantgarson;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Masa Urun Detayi listesini listeye doldurmak için adaptor class
 */

public class MasaUrunDetayiAdapter extends BaseAdapter {


    private List<UrunDetayTanimlar> urunler;
    /**
     * Turned off while a row tap changes the checkbox itself, so the checkbox listener ignores
     * that change and the item is not toggled twice.
     */
    private boolean isCheckListener = true;

    public MasaUrunDetayiAdapter(List<UrunDetayTanimlar> _urunler) {
        urunler = _urunler;
    }
    @Override
    public int getCount() {
        return urunler.size();
    }

    @Override
    public Object getItem(int i) {
        return urunler.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // A new row is inflated on every call and the recycled view is ignored, so each row gets
        // fresh listeners.
        final View v = layoutInflater.inflate(R.layout.urun_listesi, viewGroup, false);

        final CheckBox checkboxUrun = (CheckBox) v.findViewById(R.id.checkboxUrun);

        // The checked state is restored before the listener is attached, so these setChecked calls
        // never reach checkBoxOnClick.
        if (urunler.get(i).isSecili())
            checkboxUrun.setChecked(true);
        else
            checkboxUrun.setChecked(false);

        if (urunler.get(i).isTahsilEdildi())
        {
            checkboxUrun.setChecked(true);
            checkboxUrun.setEnabled(false);
        }

        checkboxUrun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isCheckListener)
                {
                    // b is the new state, so passing !b makes checkBoxOnClick store b on the item;
                    // setting the checkbox to the value it already has fires no second change.
                    checkBoxOnClick(i, checkboxUrun, viewGroup, true, !b);
                }
            }
        });

        v.findViewById(R.id.urunSatirLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCheckListener = false;
                // A tap on the row reads the current state and flips it, with the flag down so the
                // resulting checkbox change is not handled again.
                checkBoxOnClick(i, checkboxUrun, viewGroup, false, false);
                isCheckListener = true;
            }
        });


        ((TextView) v.findViewById(R.id.MIKTAR)).setText(urunler.get(i).getMiktar());

        ((TextView) v.findViewById(R.id.AD)).setText(urunler.get(i).getAd() != null
                ? urunler.get(i).getAd() : "");

        // The total is recalculated each time a row is bound, keeping it in step with the items
        // after scrolling or a data change.
        secilenleriTopla(viewGroup);

        return v;
    }

    private void checkBoxOnClick(int i, CheckBox checkboxUrun, ViewGroup viewGroup,
                                 boolean isClickedFromCheckBox, boolean isChecked) {

        if (!isClickedFromCheckBox)
            isChecked = checkboxUrun.isChecked();

        // Collected items are skipped entirely, so their checkbox and selection stay as they are.
        if (!urunler.get(i).isTahsilEdildi())
        {
            checkboxUrun.setChecked(!isChecked);
            urunler.get(i).setSecili(!isChecked);
            secilenleriTopla(viewGroup);
        }
    }

    private void secilenleriTopla(ViewGroup viewGroup) {
        BigDecimal buTutar = Genel.SIFIR;
        for (UrunDetayTanimlar ud : urunler)
        {
            // Only items both selected and not yet collected count: two selected items of 10.00
            // and 5.50, one of them collected, give "10.00" or "5.50".
            if (ud.isSecili() && !ud.isTahsilEdildi())
            {
                buTutar = buTutar.add(ud.getDahilTutar());
            }
        }

        // Depends on the layout: the list view's grandparent must contain a secilenTutar view, or
        // this lookup finds nothing and setText fails.
        View parent = (View) viewGroup.getParent().getParent();
        TextView secilenTutar = (TextView) parent.findViewById(R.id.secilenTutar);

        secilenTutar.setText(Genel.Formatla(buTutar));
    }

}
