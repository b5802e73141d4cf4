package com.branoza.restaurantgarson;

import Satis.BirlikteSatilanUrunler;
import Satis.BirlikteSatilanlar;
import Satis.PosStok;
import Satis.ResultListedeVarmi;
import Satis.SecilenUrunler;
import Satis.SecilenUrunlerAdapter;
import Satis.UrunEkleriSecilen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import data.Sabitler;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Satis_2 extends Activity implements AdapterView.OnItemClickListener {

    private Long ID;
    private ListView listViewSiparisler;

    long secilenFiyatId;

    /**
     * When rows is null or empty, the OK path and the direct path may add a note to the new line.
     */
    ArrayList<QrMenuDetayClass> rows = null;

    /**
     * A nonzero happy-hours rate changes the discount string of new lines. The two flags decide
     * whether the rate replaces the item discount and whether points are kept.
     */
    private Integer posHappyHoursOran = 0;
    private boolean isPosHappyHoursPuanKazanma = true;
    private boolean isPosHappyHoursIndirimlerAlma = true;
    private String happyHoursData = "";
    AlertDialog alertDialogBirlikteSatilan = null;

    /**
     * Adds the chosen stock item to the order, either by merging it into a matching line or by
     * creating a new one. When the item has items sold together, a selection dialog first decides
     * the new line's extras.
     */
    public void satirEkle(PosStok secilenStok) {
        TextView SANDALYE_EDT = findViewById(R.id.SANDALYE_EDT);

        long STOK_ID = secilenStok.ID;
        String barkod = secilenStok.BARKOD;
        BigDecimal miktar = Genel.miktar.equals("D") ? new BigDecimal(2) : new BigDecimal(Genel.miktar);
        // The result is the new table total, not just this line's amount: FIYAT * miktar *
        // fiyat_carpani / Genel.YUZ * (Genel.YUZ - discount) + MASA_TUTARI. For example, FIYAT 10,
        // miktar 2, fiyat_carpani 1, Genel.YUZ 100, discount 10 and MASA_TUTARI 50 give
        // 10*2*1/100*90 + 50 = 68.
        BigDecimal tutar = (((((((secilenStok.FIYAT.multiply(miktar)).multiply(Genel.fiyat_carpani)).divide(Genel.YUZ, 8, RoundingMode.HALF_UP)).multiply(Genel.YUZ.subtract(Genel.indirim_yuzdesi(secilenStok.ISKONTO))))).add(Genel.MASA_TUTARI)));

        // The prepaid-card check runs before any state is changed. Returning here leaves
        // MASA_TUTARI, the order list and the change flag untouched.
        if (Genel.cari.getOnOdemeliKart()) {
            BigDecimal kartBakiyesi = Genel.cari.getCariBakiye();

            if (tutar.compareTo(kartBakiyesi) > 0) {
                Genel.sesCal();
                Toast.makeText(this, getString(R.string.kartBakiyesiYetersiz), Toast.LENGTH_LONG).show();
                return;
            } else
                ((TextView) findViewById(R.id.kalanBakiyeText)).setText(Genel.Formatla(kartBakiyesi.subtract(tutar)));
        }

        // MASA_TUTARI is raised here for every path below, including the dialog path. That path
        // adds the extras' prices later, and only when OK is pressed.
        Genel.MASA_TUTARI = tutar;
        ((TextView) Genel.act.findViewById(R.id.bakiyeText)).setText(Genel.Formatla(Genel.MASA_TUTARI));

        ResultListedeVarmi result = null;

        // Lines priced by time are never merged. Other lines merge only when
        // Genel.postaSatirBirlestirme is on.
        if (!secilenStok.POSTA_TUTAR_SUREDEN_HESAPLANIR && Genel.postaSatirBirlestirme){
            // The chair field must hold a whole number, or Long.valueOf throws.
            result = StokEklenmisMi(barkod, miktar, Long.valueOf(SANDALYE_EDT.getText().toString()));
        }


        if (result != null && result.isFind) {
            SecilenUrunler secilen = Genel.secilenUrunlerListesi.get(result.index);

            // Merging adds the current multiplier to the existing line's multiplier instead of
            // changing its quantity. The line amount is then recomputed without MASA_TUTARI.
            secilen.setFiyat_carpani(secilen.getFiyat_carpani().add(Genel.fiyat_carpani));
            secilen.settutar(((secilen.getFiyat_carpani().multiply(secilen.getFiyat()).multiply(secilen.getMiktar())).divide(Genel.YUZ, 8, RoundingMode.HALF_UP)).multiply(Genel.YUZ.subtract(Genel.indirim_yuzdesi(secilen.getIskonto()))));

            SecilenUrunlerAdapter adapter = new SecilenUrunlerAdapter(Satis_2.this, Genel.secilenUrunlerListesi);
            listViewSiparisler.setAdapter(adapter);
            // The list scrolls to the merged row so the change is visible.
            listViewSiparisler.setSelection(result.index);

            setDefaultMiktar();
            qrMenuSatirEkle(true);
        } else {

            Long EVRAK_ID = 0L;
            Long POS_ID = 0L;
            Long CARI_ID = 0L;
            String iskontoStr;
            // When isPosHappyHoursIndirimlerAlma is false, the happy-hours rate replaces the item
            // discount. Otherwise a nonzero rate is appended with "+": ISKONTO "10" and rate 5
            // give "10+5".
            if (!isPosHappyHoursIndirimlerAlma) {
                iskontoStr = String.valueOf(posHappyHoursOran);
            } else {
                if (posHappyHoursOran == 0) {
                    iskontoStr = secilenStok.ISKONTO;
                } else {
                    iskontoStr = secilenStok.ISKONTO + "+" + posHappyHoursOran;
                }
            }
            BigDecimal PUAN = Genel.SIFIR;
            // Points are carried onto the line only when isPosHappyHoursPuanKazanma is false.
            // Otherwise PUAN stays zero.
            if (!isPosHappyHoursPuanKazanma) {
                PUAN = secilenStok.PUAN;
            }
            String YAZICI = String.valueOf(secilenStok.YAZICI);
            String YAZICI_2 = String.valueOf(secilenStok.YAZICI_2);
            String YAZICI_3 = String.valueOf(secilenStok.YAZICI_3);
            BigDecimal KDV_PAREKENDE = secilenStok.KDV_PAREKENDE;
            Long DOVIZ_AD_ID = secilenStok.DOVIZ_AD;
            BigDecimal mDOVIZ_FIYAT = secilenStok.FIYAT;
            boolean KDV_DAHILMI = secilenStok.KDV_DAHILMI;
            BigDecimal SON_ALIS_FIYAT = secilenStok.SON_ALIS_FIYAT;
            Long DEPARTMAN_ID = secilenStok.DEPARTMAN;
            Long STOK_BIRIM_ID = secilenStok.STOK_BIRIM;
            boolean YENIIKRAM = false;
            BigDecimal ED_TUTAR = Genel.SIFIR;
            boolean SERVISE_GITTIMI = false;
            String SAAT = Genel.GetCurrentTime();
            Long KISI_SAYISI = 1L;
            Long SANDALYE = Long.valueOf(SANDALYE_EDT.getText().toString());
            String STOK_AD = secilenStok.AD;
            String GARSON = Genel.garsonAd;

            Long ISLEM_DURUMU = 0L;
            String STOK_BIRIM_AD = secilenStok.STOK_BIRIM_AD;
            Integer SIRA = secilenStok.SIRA;
            Integer SATIRIPTAL = 0;
            boolean MARS = false;

            BigDecimal SABIT_CARPAN = secilenStok.CARPAN;
            boolean GARSONIYE = secilenStok.GARSONIYE;

            // The item's MARS flag is used only when Genel.mars is 1.
            if (Genel.mars == 1) {
                MARS = secilenStok.MARS;
            }

            // Time-priced items set the shared multiplier to 1/60 at scale 2, which is 0.02. This
            // runs after tutar and MASA_TUTARI were already computed with the previous multiplier,
            // so only dekontUtar and the new line use 0.02.
            if (secilenStok.POSTA_TUTAR_SUREDEN_HESAPLANIR) {
                Genel.fiyat_carpani = Genel.BIR.divide(new BigDecimal("60"), 2, RoundingMode.HALF_UP);
            }
            BigDecimal fiyat;
            // A net price is grossed up as FIYAT / Genel.YUZ * (Genel.YUZ + KDV). With Genel.YUZ
            // 100, a price of 50 and KDV 8 give 54.
            if (KDV_DAHILMI) {
                fiyat = mDOVIZ_FIYAT;
            } else {
                fiyat = mDOVIZ_FIYAT.divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.YUZ.add(KDV_PAREKENDE));
            }

            // The receipt amount is the gross price * miktar * multiplier, with no discount and no
            // table total.
            BigDecimal dekontUtar = (fiyat.multiply(miktar)).multiply(Genel.fiyat_carpani);
            //  LOAD BIRLIKTE SATILAN LAR
            ArrayList<String> excludeSolo = new ArrayList<>();
            // excludeSolo is read again at the end, where it decides whether the note is added.
            List<BirlikteSatilanUrunler> birlikteSatilanlarListe = BirlikteSatilanlar.Instance().GetList(STOK_ID, excludeSolo, STOK_BIRIM_ID);

            if (birlikteSatilanlarListe.size() > 0) {


                List<BirlikteSatilanUrunler> secilenBirlikteSatilanlar = new ArrayList<>();
                LinearLayout mainLayout = new LinearLayout(Satis_2.this);
                mainLayout.setOrientation(LinearLayout.VERTICAL);

                List<String> groups = new ArrayList<>();
                // Items are sorted by group name so each group's items are next to each other. The
                // loop opens a new panel the first time a name appears and adds the previous panel
                // to mainLayout.
                Collections.sort(birlikteSatilanlarListe, new Comparator<BirlikteSatilanUrunler>() {
                    @Override
                    public int compare(BirlikteSatilanUrunler v1, BirlikteSatilanUrunler v2) {
                        return v1.getBirlikteSatilanSecimGrubu().compareTo(v2.getBirlikteSatilanSecimGrubu());
                    }
                });


                LinearLayout linearLayoutUrunler = null;
                for (int ii = 0; ii < birlikteSatilanlarListe.size(); ii++) {
                    BirlikteSatilanUrunler b;
                    try {
                        // The row is built from a clone, while the checkbox listener works on the
                        // list's own element at the same index.
                        b = birlikteSatilanlarListe.get(ii).clone();
                    } catch (Exception ee) {
                        Genel.mesajVer(ee.getMessage(), Satis_2.this);
                        return;
                    }

                    String groupName = b.getBirlikteSatilanSecimGrubu().trim();
                    if (groupName.isEmpty()) {
                        // Items with a blank group name are shown under "Genel".
                        groupName = "Genel";
                    }
                    if (!groups.contains(groupName)) {
                        groups.add(groupName);
                        if (linearLayoutUrunler != null) {
                            mainLayout.addView(linearLayoutUrunler);
                        }

                        linearLayoutUrunler = new LinearLayout(Satis_2.this);
                        linearLayoutUrunler.setOrientation(LinearLayout.VERTICAL);
                        // A group panel starts collapsed with 0x0 layout params. The title's click
                        // handler treats height 0 as collapsed.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);


                        linearLayoutUrunler.setLayoutParams(params);
                        // Integer.parseInt on the long group id throws when the id does not fit in
                        // an int. Group id 0 is mapped to panel id 1 so that its negated title id
                        // is -1 rather than 0.
                        linearLayoutUrunler.setId(Integer.parseInt(String.valueOf(b.getBirlikteSatilanSecimGrubuId() == 0 ? 1 : b.getBirlikteSatilanSecimGrubuId())));

                        // the title's id is the negated id of its group panel, so a click can find the panel
                        TextView textViewTitle = new TextView(Satis_2.this);
                        textViewTitle.setText(String.format("+ %s", groupName));
                        textViewTitle.setId(Integer.parseInt(String.valueOf(b.getBirlikteSatilanSecimGrubuId() == 0 ? -1 : -b.getBirlikteSatilanSecimGrubuId())));

                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params2.setMargins(40, 0, 0, 20);
                        textViewTitle.setLayoutParams(params2);
                        textViewTitle.setTextSize(22);
                        textViewTitle.setTextColor(getResources().getColor(R.color.blueLight));


                        textViewTitle.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                LinearLayout myRelativeLayout = null;
                                try {
                                    LinearLayout btA = ((LinearLayout) v.getParent());
                                    myRelativeLayout = (LinearLayout) btA.findViewById(Math.abs(v.getId()));
                                } catch (Exception ep) {
                                    ep.printStackTrace();
                                }

                                if (myRelativeLayout == null) {
                                    Toast.makeText(Satis_2.this, getString(R.string.sql_hata_3), Toast.LENGTH_LONG).show();
                                } else {


                                    TextView tv_ = (TextView) v;

                                    if (myRelativeLayout.getLayoutParams().height == 0) {
                                        // substring(2) strips the "+ " or "- " prefix that the
                                        // title text always starts with.
                                        String txt = tv_.getText().toString().substring(2);
                                        tv_.setText(String.format("- %s", txt));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        myRelativeLayout.setLayoutParams(params);
                                    } else {
                                        String txt = tv_.getText().toString().substring(2);
                                        tv_.setText(String.format("+ %s", txt));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
                                        myRelativeLayout.setLayoutParams(params);
                                    }

                                }
                            }
                        });
                        mainLayout.addView(textViewTitle);
                    }

                    String birlikteSatilanName = b.getAd();
                    final CheckBox isimChkBox = new CheckBox(Satis_2.this);
                    isimChkBox.setText(birlikteSatilanName);
                    isimChkBox.setTextSize(14);
                    // The checkbox id is the item's index in the sorted birlikteSatilanlarListe.
                    // The checked listener uses it to fetch the item, so the list must not be
                    // re-sorted or changed while the dialog is open.
                    isimChkBox.setId(ii);
                    isimChkBox.setTag(b.getBirlikteSatilanSecimGrubuId());
                    if (b.getSecili() == 1) {
                        isimChkBox.setChecked(true);
                        secilenBirlikteSatilanlar.add(b);
                    }
                    final List<BirlikteSatilanUrunler> listBirlikteSatilanlar = birlikteSatilanlarListe;


                    isimChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                            BirlikteSatilanUrunler b = listBirlikteSatilanlar.get(arg0.getId());

                            LinearLayout linearLayout = (LinearLayout) arg0.getParent();
                            // This relies on the row layout built below: the checkbox at child 0,
                            // the quantity field at child 1, and the optional price label at child
                            // 2.
                            EditText editMiktar = (EditText) linearLayout.getChildAt(1);
                            String miktarStr = editMiktar.getText().toString().trim();
                            if (!miktarStr.isEmpty()) {
                                try {
                                    b.setMiktar(new BigDecimal(miktarStr));
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }


                            // A pick-one item's quantity must be greater than zero and no larger
                            // than Genel.fiyat_carpani. The OK button checks group totals against
                            // dmiktar instead.
                            if (isChecked && b.isBunlardanBiriSecilir()) {
                                if (b.getMiktar().compareTo(Genel.fiyat_carpani) > 0) {
                                    arg0.setChecked(false);
                                    Genel.mesajVer("Bu gruptaki se\u00E7ilen \u00FCr\u00FCn miktarı satırdaki \u00FCr\u00FCn miktarından fazla olamaz",
                                            Satis_2.this);
                                    return;
                                } else if (b.getMiktar().compareTo(Genel.SIFIR) <= 0) {
                                    arg0.setChecked(false);
                                    Genel.mesajVer("Miktar sıfır olamaz",
                                            Satis_2.this);
                                    return;
                                }
                            }

                            boolean isInIsChecked = false;
                            int indexIsChecked = 0;
                            // One pass does two things. It finds b's position if b is already
                            // selected, and it adds b's quantity to each other selected pick-one
                            // item of the same group. The check is rejected as soon as one such
                            // sum exceeds Genel.fiyat_carpani.
                            for (int i = 0; i < secilenBirlikteSatilanlar.size(); i++) {


                                if (b.getId().equals(secilenBirlikteSatilanlar.get(i).getId())) {
                                    isInIsChecked = true;
                                    indexIsChecked = i;
                                }


                                if (isChecked && b.isBunlardanBiriSecilir() && b.getBirlikteSatilanSecimGrubuId() == secilenBirlikteSatilanlar.get(i).getBirlikteSatilanSecimGrubuId() &&
                                        secilenBirlikteSatilanlar.get(i).isBunlardanBiriSecilir()) {

                                    BigDecimal birinciGruptaki = secilenBirlikteSatilanlar.get(i).getMiktar();
                                    BigDecimal sonuc = birinciGruptaki.add(b.getMiktar());
                                    if (sonuc.compareTo(Genel.fiyat_carpani) > 0) {
                                        arg0.setChecked(false);
                                        Genel.mesajVer("Bu gruptaki se\u00E7ilen \u00FCr\u00FCn miktarı satırdaki \u00FCr\u00FCn miktarından fazla olamaz",
                                                Satis_2.this);
                                        return;
                                    }
                                }
                            }
                            // The selection is toggled by membership. An item already in the list
                            // is removed, and a new one is appended.
                            if (isInIsChecked) {
                                // varsa kaldır
                                secilenBirlikteSatilanlar.remove(indexIsChecked);

                            } else {
                                // yoksa ekle
                                secilenBirlikteSatilanlar.add(b);

                            }
                        }
                    });

                    final EditText editTextMiktar = new EditText(Satis_2.this);
                    editTextMiktar.setText(b.getMiktar().setScale(2, RoundingMode.HALF_UP).toPlainString());
                    editTextMiktar.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editTextMiktar.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    editTextMiktar.setTextSize(14);

                    // This tag is how afterTextChanged and the OK button find the field. Item ids
                    // must be unique within the dialog.
                    editTextMiktar.setTag("Miktar" + b.getId());

                    editTextMiktar.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String text = s.toString().trim();
                            // Text that is blank or only dots becomes "0". This avoids handing "."
                            // to BigDecimal and leaves the checkbox unchecked.
                            if (text.replace(".", "").trim().equals("")) {
                                text = "0";
                            }
                            LinearLayout linearLayout1 = (LinearLayout) mainLayout.findViewWithTag("Miktar" + b.getId()).getParent();
                            CheckBox chk = (CheckBox) linearLayout1.getChildAt(0);
                            // If parsing fails, the value defaults to 1, so the checkbox ends up
                            // checked.
                            BigDecimal myVal = Genel.BIR;

                            if (!text.isEmpty()) {
                                try {
                                    myVal = new BigDecimal(text);
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }

                                // Changing the checked state fires the checkbox listener, which
                                // adds or removes the item from the selection before the quantity
                                // is stored below.
                                chk.setChecked(myVal.compareTo(Genel.SIFIR) > 0);
                            }


                            BigDecimal miktarV = b.getMiktar();
                            if (!text.isEmpty()) {
                                try {
                                    miktarV = new BigDecimal(text);
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                            boolean isInIsChecked = false;
                            int indexIsChecked = 0;
                            for (int i = 0; i < secilenBirlikteSatilanlar.size(); i++) {
                                if (b.getId().equals(secilenBirlikteSatilanlar.get(i).getId())) {
                                    isInIsChecked = true;
                                    indexIsChecked = i;
                                    break;
                                }
                            }


                            if (isInIsChecked) {
                                if (b.isBunlardanBiriSecilir()) {
                                    if (miktarV.compareTo(Genel.fiyat_carpani) > 0) {
                                        chk.setChecked(false);
                                        Genel.mesajVer("Bu gruptaki seçilen ürün miktarı satırdaki ürün miktarından fazla olamaz",
                                                Satis_2.this);
                                        return;
                                    } else if (miktarV.compareTo(Genel.SIFIR) <= 0) {
                                        chk.setChecked(false);
                                        Genel.mesajVer("Miktar sıfır olamaz",
                                                Satis_2.this);
                                        return;
                                    }
                                }

                                // The typed quantity is stored only on an item that is already
                                // selected. For pick-one items it is stored only when it is
                                // greater than 0 and no more than Genel.fiyat_carpani.
                                secilenBirlikteSatilanlar.get(indexIsChecked).setMiktar(miktarV);

                            }
                        }
                    });
                    // The row weights are 0.50 / 0.25 / 0.25 when the price is shown, and 0.75 /
                    // 0.25 without it.
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f);
                    params2.setMargins(0, 0, 10, 0);
                    editTextMiktar.setLayoutParams(params2);
                    editTextMiktar.setTypeface(editTextMiktar.getTypeface(), Typeface.BOLD);


                    LinearLayout layoutElement = new LinearLayout(Satis_2.this);
                    layoutElement.setOrientation(LinearLayout.HORIZONTAL);
                    layoutElement.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                    if (Genel.satisEkranindaFiyatGozukur) {
                        final TextView textViewFiyat = new TextView(Satis_2.this);
                        textViewFiyat.setText(b.getEkFiyat().multiply(b.getMiktar()).setScale(2, RoundingMode.HALF_UP).toPlainString());
                        textViewFiyat.setTextSize(14);
                        textViewFiyat.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

                        // Tapping the price label toggles the row's checkbox.
                        textViewFiyat.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                LinearLayout parentLayout = (LinearLayout) v.getParent();
                                CheckBox chk = (CheckBox) parentLayout.getChildAt(0);

                                chk.setChecked(!chk.isChecked());
                            }
                        });
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f);
                        params.setMargins(0, 0, 10, 0);
                        textViewFiyat.setLayoutParams(params);
                        textViewFiyat.setTypeface(textViewFiyat.getTypeface(), Typeface.BOLD);


                        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.50f);
                        isimChkBox.setLayoutParams(params4);

                        layoutElement.addView(isimChkBox);
                        layoutElement.addView(editTextMiktar);
                        layoutElement.addView(textViewFiyat);
                    } else {
                        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.75f);
                        isimChkBox.setLayoutParams(params4);

                        layoutElement.addView(isimChkBox);
                        layoutElement.addView(editTextMiktar);
                    }


                    linearLayoutUrunler.addView(layoutElement);
                }

                if (linearLayoutUrunler != null) {
                    mainLayout.addView(linearLayoutUrunler);
                }

                ScrollView sv = new ScrollView(Satis_2.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                sv.setLayoutParams(layoutParams);
                sv.addView(mainLayout);

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.urunSec);


                alert.setView(sv);
                // Both buttons get null listeners here, and the real ones are attached in onShow.
                // A click then does not close the dialog on its own, so the OK handler can reject
                // a bad quantity and leave the dialog open. Each handler must call dismiss itself.
                alert.setPositiveButton(getString(R.string.tamam), null);
                alert.setNegativeButton(getString(R.string.secme), null);

                // Final copies let the dialog's anonymous listeners capture these values.
                final String AD = STOK_AD;
                final Long urunid = EVRAK_ID;
                final Long pos_id = POS_ID;
                final Long stokid = STOK_ID;
                final String Barkod = barkod;
                final BigDecimal MIKTAR = miktar;
                final Long cari = CARI_ID;
                final Long kisi = KISI_SAYISI;
                final Long sandalye = SANDALYE;
                final String iskonto = iskontoStr;
                final BigDecimal puan = PUAN;
                final String yazici = YAZICI;
                final Integer satiriptal = SATIRIPTAL;
                final BigDecimal dekontTutar = dekontUtar;
                final int mars = MARS ? 1 : 0;
                final boolean isPostaTutarSuredenHesaplanir = secilenStok.POSTA_TUTAR_SUREDEN_HESAPLANIR;
                final BigDecimal sabitCarpan = SABIT_CARPAN;
                final boolean isGarsoniye = GARSONIYE;
                alertDialogBirlikteSatilan = alert.create();
                alertDialogBirlikteSatilan.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button b = alertDialogBirlikteSatilan.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                ArrayList<UrunEkleriSecilen> ekler = new ArrayList<>();
                                StringBuilder secilenlerStr = new StringBuilder();

                                BigDecimal toplamEklenenTutar = Genel.SIFIR;
                                // The quantity is parsed again at click time. "D" stands for 2.
                                double dmiktar = Double.parseDouble(Genel.miktar.equals("D") ? "2" : Genel.miktar);

                                // Sorting by group name makes each group's items consecutive. The
                                // running total below is reset whenever the group id changes.
                                Collections.sort(secilenBirlikteSatilanlar, new Comparator<BirlikteSatilanUrunler>() {
                                    @Override
                                    public int compare(BirlikteSatilanUrunler v1, BirlikteSatilanUrunler v2) {
                                        return v1.getBirlikteSatilanSecimGrubu().compareTo(v2.getBirlikteSatilanSecimGrubu());
                                    }
                                });

                                long currentBirlikteSatilanGrubuId = -1;
                                boolean isLoop = true;

                                BigDecimal simdikiGruptakiToplamMiktar = Genel.SIFIR;
                                ArrayList<Integer> removeList = new ArrayList<>();
                                for (int k = 0; k < secilenBirlikteSatilanlar.size(); k++) {
                                    BirlikteSatilanUrunler bs;
                                    try {
                                        bs = secilenBirlikteSatilanlar.get(k).clone();
                                    } catch (Exception ee) {
                                        Genel.mesajVer(ee.getMessage(), Satis_2.this);
                                        return;
                                    }
                                    // The quantity is read again from the field at click time. An
                                    // empty field counts as "0", and that item is removed from the
                                    // selection.
                                    EditText editText = mainLayout.findViewWithTag("Miktar" + bs.getId());

                                    String miktarV = "0";
                                    if (editText != null && editText.getText() != null && !editText.getText().toString().trim().isEmpty()) {
                                        miktarV = editText.getText().toString().trim();
                                    }
                                    bs.setMiktar(new BigDecimal(miktarV));
                                    if (miktarV.equals("0")) {
                                        removeList.add(k);
                                        continue;
                                    }
                                    if (currentBirlikteSatilanGrubuId != bs.getBirlikteSatilanSecimGrubuId()) {
                                        simdikiGruptakiToplamMiktar = Genel.SIFIR;
                                        isLoop = true;
                                    }

                                    if (bs.isBunlardanBiriSecilir() && isLoop) {
                                        currentBirlikteSatilanGrubuId = bs.getBirlikteSatilanSecimGrubuId();
                                        isLoop = false;
                                    }
                                    simdikiGruptakiToplamMiktar = simdikiGruptakiToplamMiktar.add(bs.getMiktar());

                                    if (bs.isBunlardanBiriSecilir()) {
                                        // For pick-one groups, the running total must not exceed
                                        // the line quantity. With quantity 2, picks of 1 + 1 pass,
                                        // while 1 + 2 is rejected and the dialog stays open.
                                        if (simdikiGruptakiToplamMiktar.compareTo(new BigDecimal(dmiktar)) > 0) {
                                            Genel.mesajVer(bs.getBirlikteSatilanSecimGrubu().concat(" grubundaki toplam miktar, ürün miktarından fazla olamaz"), Satis_2.this);
                                            return;
                                        }
                                    }

                                    String isim = bs.getAd();
                                    secilenlerStr.append(isim);
                                    if (k != secilenBirlikteSatilanlar.size() - 1) {
                                        secilenlerStr.append("\n");
                                    }
                                    // Each extra adds fiyat_carpani * quantity * ekFiyat. For
                                    // example, multiplier 1, quantity 2 and ekFiyat 3.5 add 7.
                                    toplamEklenenTutar = toplamEklenenTutar.add((Genel.fiyat_carpani.multiply(bs.getMiktar().multiply(bs.getEkFiyat()))));
                                }

                                if (removeList.size() > 0) {
                                    for (int i = 0; i < removeList.size(); i++) {
                                        secilenBirlikteSatilanlar.remove((int) removeList.get(i));
                                    }
                                }

                                // The extras' total reaches the table total only after every group
                                // has passed validation.
                                Genel.MASA_TUTARI = Genel.MASA_TUTARI.add(toplamEklenenTutar);
                                ((TextView) Genel.act.findViewById(R.id.bakiyeText)).setText(Genel.Formatla(Genel.MASA_TUTARI));

                                // When the quantity is not 1, the name gets a prefix. Miktar "3"
                                // gives "3 X " plus the name, and "D" gives "2 X ".
                                String miktar_adi = dmiktar == 1 ? AD : new BigDecimal(dmiktar).toPlainString() + " X " + AD;

                                SecilenUrunler item = new SecilenUrunler(urunid, pos_id, stokid,
                                        Barkod,
                                        MIKTAR, miktar_adi,
                                        Genel.fiyat_carpani, Genel.secilenMasa,
                                        cari, Genel.garsonId, kisi, sandalye, secilenlerStr.toString(), iskonto,
                                        puan, yazici, false, KDV_PAREKENDE, DOVIZ_AD_ID, fiyat, true, SON_ALIS_FIYAT,
                                        DEPARTMAN_ID, STOK_BIRIM_ID, dekontTutar, ED_TUTAR, SERVISE_GITTIMI,
                                        SAAT, YENIIKRAM, GARSON, ISLEM_DURUMU, STOK_BIRIM_AD, secilenBirlikteSatilanlar,
                                        ekler, 0, YAZICI_2, YAZICI_3, SIRA, SATIRIPTAL, mars, mars, isPostaTutarSuredenHesaplanir, sabitCarpan, isGarsoniye, "", happyHoursData, secilenFiyatId);

                                // New lines are inserted at index 0, so the newest order appears
                                // first. The adapter is rebuilt to show it.
                                Genel.secilenUrunlerListesi.add(0, item);

                                SecilenUrunlerAdapter adapter = new SecilenUrunlerAdapter(Satis_2.this, Genel.secilenUrunlerListesi);
                                listViewSiparisler.setAdapter(adapter);


                                if ((rows == null || rows.size() == 0) && Sabitler.NOTU_MANUEL_GETIR == 0) {
                                    try {
                                        aciklamaEkle(item);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                setDefaultMiktar();

                                if (alertDialogBirlikteSatilan != null) {
                                    alertDialogBirlikteSatilan.dismiss();
                                }

                                qrMenuSatirEkle(true);

                            }
                        });
                        // "Secme" adds the plain line without any extras. No extra price is added
                        // to MASA_TUTARI.
                        Button b2 = alertDialogBirlikteSatilan.getButton(AlertDialog.BUTTON_NEGATIVE);
                        b2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<BirlikteSatilanUrunler> birlikteSatilanList = new ArrayList<>();
                                ArrayList<UrunEkleriSecilen> ekler = new ArrayList<>();

                                double dmiktar = Double.parseDouble(Genel.miktar.equals("D") ? "2" : Genel.miktar);
                                String miktar_adi = dmiktar == 1 ? AD : new BigDecimal(dmiktar).toPlainString() + " X " + AD;
                                SecilenUrunler item = new SecilenUrunler(urunid, pos_id, stokid,
                                        Barkod,
                                        MIKTAR, miktar_adi,
                                        Genel.fiyat_carpani, Genel.secilenMasa,
                                        cari, Genel.garsonId, kisi, sandalye, "", iskonto,
                                        puan, yazici, false, KDV_PAREKENDE, DOVIZ_AD_ID, fiyat, true, SON_ALIS_FIYAT,
                                        DEPARTMAN_ID, STOK_BIRIM_ID, dekontTutar, ED_TUTAR, SERVISE_GITTIMI,
                                        SAAT, YENIIKRAM, GARSON, ISLEM_DURUMU, STOK_BIRIM_AD, birlikteSatilanList,
                                        ekler, 0, YAZICI_2, YAZICI_3, SIRA, satiriptal, mars, mars, isPostaTutarSuredenHesaplanir, sabitCarpan, isGarsoniye, "", happyHoursData, secilenFiyatId);

                                Genel.secilenUrunlerListesi.add(0, item);

                                SecilenUrunlerAdapter adapter = new SecilenUrunlerAdapter(Satis_2.this, Genel.secilenUrunlerListesi);
                                listViewSiparisler.setAdapter(adapter);

                                // Unlike the OK path, this note check does not look at rows.
                                if (Sabitler.NOTU_MANUEL_GETIR == 0) {
                                    try {
                                        aciklamaEkle(item);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                setDefaultMiktar();
                                if (alertDialogBirlikteSatilan != null) {
                                    alertDialogBirlikteSatilan.dismiss();
                                }

                                qrMenuSatirEkle(true);
                            }
                        });
                    }
                });

                // Any earlier showing of the dialog is dismissed before the new dialog is shown.
                if (alertDialogBirlikteSatilan != null) {
                    if (alertDialogBirlikteSatilan.isShowing()) {
                        alertDialogBirlikteSatilan.dismiss();
                    }
                    alertDialogBirlikteSatilan.show();
                }
            } else {
                ArrayList<BirlikteSatilanUrunler> birlikteSatilanList = new ArrayList<>();
                ArrayList<UrunEkleriSecilen> ekler = new ArrayList<>();

                double dmiktar = Double.parseDouble(Genel.miktar.equals("D") ? "2" : Genel.miktar);
                String miktar_adi = dmiktar == 1 ? STOK_AD : new BigDecimal(dmiktar).toPlainString() + " X " + STOK_AD;
                SecilenUrunler item = new SecilenUrunler(EVRAK_ID, POS_ID, STOK_ID,
                        barkod, miktar, miktar_adi,
                        Genel.fiyat_carpani, Genel.secilenMasa,
                        CARI_ID, Genel.garsonId, KISI_SAYISI, SANDALYE, "", iskontoStr,
                        PUAN, YAZICI, false, KDV_PAREKENDE, DOVIZ_AD_ID, fiyat, true, SON_ALIS_FIYAT,
                        DEPARTMAN_ID, STOK_BIRIM_ID, dekontUtar, ED_TUTAR, SERVISE_GITTIMI,
                        SAAT, YENIIKRAM, GARSON, ISLEM_DURUMU, STOK_BIRIM_AD, birlikteSatilanList,
                        ekler, 0, YAZICI_2, YAZICI_3, SIRA, SATIRIPTAL, MARS ? 1 : 0, MARS ? 1 : 0, secilenStok.POSTA_TUTAR_SUREDEN_HESAPLANIR, SABIT_CARPAN, GARSONIYE, "", happyHoursData, secilenFiyatId);

                Genel.secilenUrunlerListesi.add(0, item);

                SecilenUrunlerAdapter adapter = new SecilenUrunlerAdapter(Satis_2.this, Genel.secilenUrunlerListesi);
                listViewSiparisler.setAdapter(adapter);

                // The note is added only when excludeSolo is still empty after the GetList call
                // above. Here it is not wrapped in a try block.
                if ((rows == null || rows.size() == 0) && Sabitler.NOTU_MANUEL_GETIR == 0 && excludeSolo.size() == 0) {
                    aciklamaEkle(item);
                }
                setDefaultMiktar();
                qrMenuSatirEkle(true);
            }
        }

        // This is reached after a merge, after a direct add, and as soon as the dialog is shown,
        // even before a button is pressed. The early returns skip it.
        Genel.satistaDegisiklikVarMi = true;

    }
}
