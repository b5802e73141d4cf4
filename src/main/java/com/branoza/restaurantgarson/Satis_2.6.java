package com.branoza.restaurantgarson;
import Satis.SandalyelerAdapter;
import Satis.SecilenUrunlerAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import data.Sabitler;
import data.TeraziBarkodKontrol;
import java.math.BigDecimal;
import java.util.TreeMap;

/**
 * This is the order screen of a table. Quantity, price multiplier, the open number-pad dialog and
 * its text field are kept in static Genel fields rather than in this activity.
 */
public class Satis_2 extends Activity implements AdapterView.OnItemClickListener {


    private ListView listViewSiparisler;
    private AutoCompleteTextView edtBarkod;
    /**
     * When true, cancelling the number pad also closes this screen. A confirmed entry clears it.
     */
    private boolean bosMasa = false;



    /**
     * This resets to one unit. The ADET label shows only the quantity, without the multiplier.
     */
    private void setDefaultMiktar() {
        Genel.miktar = "1";
        Genel.fiyat_carpani = Genel.BIR;

        ((TextView) findViewById(R.id.ADET)).setText(Genel.miktar);
    }

    /**
     * Each press of the same quantity button adds 1 to the multiplier. A different button resets
     * it to zero first. Pressing 0.5 three times shows "0.5X3", and pressing 1 after that shows
     * "1X1".
     */
    public void miktarClick(View view) {

        try {
            int id = view.getId();
            TextView miktar = (TextView) findViewById(R.id.ADET);
            if (id == R.id.bt1) {
                // After setDefaultMiktar the quantity is already "1", so this press does not reset
                // and adds 1 to Genel.BIR instead of to Genel.SIFIR.
                if (!Genel.miktar.equals("1")) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = "1";
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(new BigDecimal("1"));
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));

            } else if (id == R.id.bt05) {
                if (!Genel.miktar.equals("0.5")) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = "0.5";
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(new BigDecimal("1"));
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));

            } else if (id == R.id.bt15) {
                if (!Genel.miktar.equals("1.5")) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = "1.5";
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(new BigDecimal("1"));
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));

            } else if (id == R.id.D) {
                if (!Genel.miktar.equals("D")) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = "D";
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(new BigDecimal("1"));
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));

            } else if (id == R.id.carpan5) {
                if (!Genel.miktar.equals(Genel.carpan5)) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = Genel.carpan5;
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(new BigDecimal("1"));
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));

            } else if (id == R.id.carpan6) {
                if (!Genel.miktar.equals(Genel.carpan6)) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = Genel.carpan6;
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(new BigDecimal("1"));
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));

            } else if (id == R.id.carpan7) {
                if (!Genel.miktar.equals(Genel.carpan7)) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = Genel.carpan7;
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(new BigDecimal("1"));
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void miktarSifirlaClick(View view) {
        setDefaultMiktar();
    }

    public void degerverClick(View view) {

        // This is stored so sayiGirisi knows which field the number pad writes to.
        Genel.secilenView = view.getId();

        if (Genel.secilenView == findViewById(R.id.barkodAra).getId()
                && (Sabitler.BARKOD_OKUYUCU_KULLAN == 1 || Sabitler.URUN_ADI_ILE_ARA == 1)) {

            // A View can have only one parent, and edtBarkod is reused by every barcode dialog. It
            // is detached from the previous one because setView would otherwise throw.
            if (edtBarkod.getParent() != null) {
                ((ViewGroup) edtBarkod.getParent()).removeView(edtBarkod);
            }

            edtBarkod.setText("");
            edtBarkod.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            edtBarkod.setTextSize(35F);
            edtBarkod.setSingleLine();

            AlertDialog.Builder builder = new AlertDialog.Builder(Satis_2.this);
            builder.setView(edtBarkod);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.BARKOD) + " " + getString(R.string.veya)
                    + " " + getString(R.string.urunAdi));

            // prmtListStok maps the text shown in the suggestions to a barcode. With no entries
            // there is nothing to pick, so no listener is set.
            if (Genel.prmtListStok.size() > 0) {
                edtBarkod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3)
                    {
                        String barkod = null;

                        String sec = String.valueOf(parent.getItemAtPosition(pos));
                        if (Genel.prmtListStok.containsKey(sec)) {
                            barkod = Genel.prmtListStok.get(String.valueOf(parent.getItemAtPosition(pos)));
                        }
                        if (barkod != null) {
                            TeraziBarkodKontrol terazibarkodKontrol = new TeraziBarkodKontrol();
                            terazibarkodKontrol.SearchToBarcode(barkod);
                            // This uses the same scale handling as the Enter key path below.
                            if (terazibarkodKontrol.isScale) {
                                barkod = terazibarkodKontrol.barcode;
                                ((TextView) findViewById(R.id.ADET)).setText(String.format("%s", terazibarkodKontrol.amount.toString()));
                                Genel.fiyat_carpani = terazibarkodKontrol.amount;
                                Genel.miktar = "1";
                            }
                            stokAra(barkod,"");
                            edtBarkod.setText("");
                        }
                    }
                });
            }

            edtBarkod.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {

                    // Returning false leaves the back key to the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    // Key-up and repeat events are consumed here, so one Enter press runs the
                    // search only once.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        String barkod = edtBarkod.getText().toString().trim();
                        TeraziBarkodKontrol terazibarkodKontrol = new TeraziBarkodKontrol();
                        terazibarkodKontrol.SearchToBarcode(barkod);
                        // For a scale barcode, the weighed amount becomes the price multiplier and
                        // the quantity is set to "1". stokAra then searches with the product code
                        // taken from the barcode.
                        if (terazibarkodKontrol.isScale) {
                            barkod = terazibarkodKontrol.barcode;
                            ((TextView) findViewById(R.id.ADET)).setText(String.format("%s", terazibarkodKontrol.amount.toString()));
                            Genel.fiyat_carpani = terazibarkodKontrol.amount;
                            Genel.miktar = "1";
                        }

                        stokAra(barkod,"");
                        // The field is cleared instead of the dialog being closed, so several
                        // barcodes can be entered in a row.
                        edtBarkod.setText("");

                        return true;
                    }
                    return false;
                }
            });

            builder.setNegativeButton(getString(R.string.kapat), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            AlertDialog dialog = builder.create();

            // The dialog sits near the top with a margin of 10% of the height. It resizes for the
            // keyboard so the field and its suggestions stay visible.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.TOP);
                dialog.getWindow().getAttributes().verticalMargin = 0.1F;
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            dialog.show();
        } else {
            if (Genel.secilenView == findViewById(R.id.SANDALYE_EDT).getId()) {
                degerVerClickSandalye(); //Sandalye vs. Sayı Girer Ekran
            } else {
                View layout = LayoutInflater.from(this).inflate(R.layout.activity_sayigir, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(Satis_2.this,
                        R.style.NewDialog);
                builder.setCancelable(false);
                builder.setView(layout);
                Genel.textViewSayiGir = layout.findViewById(R.id.DEGER_TXT);
                TextView baslik = layout.findViewById(R.id.baslik);
                InputFilter inputFilter[] = new InputFilter[1];
                if (Genel.secilenView == findViewById(R.id.SANDALYE_EDT).getId()) {
                    inputFilter[0] = new InputFilter.LengthFilter(2);
                    Genel.textViewSayiGir.setFilters(inputFilter);
                    baslik.setText(getString(R.string.sandalyeSayisiGiriniz));
                }
                if (Genel.secilenView == findViewById(R.id.KISI_EDT).getId()) {
                    inputFilter[0] = new InputFilter.LengthFilter(2);
                    Genel.textViewSayiGir.setFilters(inputFilter);
                    baslik.setText(getString(R.string.kisiSayisiGiriniz));
                }
                // This is reached for barkodAra only when neither the barcode reader nor name
                // search is enabled. The barcode is then typed on the number pad, at most 13
                // characters.
                if (Genel.secilenView == findViewById(R.id.barkodAra).getId()) {
                    inputFilter[0] = new InputFilter.LengthFilter(13);
                    Genel.textViewSayiGir.setFilters(inputFilter);
                    baslik.setText(getString(R.string.barkodGiriniz));
                }

                builder.setCancelable(false);
                Genel.acikDialog = builder.create();
                Genel.acikDialog.show();
            }
        }
    }

    private void degerVerClickSandalye() {

        View layout = LayoutInflater.from(this).inflate(R.layout.activity_sayigir_sandalye, null);
        ListView listViewKullanilanSandalyeSayilari = layout.findViewById(R.id.lstSANDALYELER);
        SandalyelerAdapter sandalyelerAdapter = new SandalyelerAdapter(Genel.secilenSandalyeler);
        listViewKullanilanSandalyeSayilari.setAdapter(sandalyelerAdapter);
        // The item id from SandalyelerAdapter is written as the chair number. The shared dialog
        // references are then cleared.
        listViewKullanilanSandalyeSayilari.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) findViewById(R.id.SANDALYE_EDT)).setText(String.valueOf(id));

                Genel.acikDialog.dismiss();
                Genel.acikDialog = null;
                Genel.textViewSayiGir = null;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(Satis_2.this, R.style.NewDialog);
        builder.setCancelable(false);
        builder.setView(layout);
        Genel.textViewSayiGir = layout.findViewById(R.id.DEGER_TXT);
        InputFilter inputFilter[] = new InputFilter[1];
        // Chair numbers are limited to two digits.
        inputFilter[0] = new InputFilter.LengthFilter(2);
        Genel.textViewSayiGir.setFilters(inputFilter);
        builder.setCancelable(false);
        Genel.acikDialog = builder.create();
        Genel.acikDialog.show();
    }

    private void kaydetSatisEkrani(){
        try {
            Genel.ACTIVE_GROUP = -2L;
            ImageButton imgBtnSiparisiOnayla = findViewById(R.id.Kaydet_BTN);
            imgBtnSiparisiOnayla.setBackgroundColor(0);
            // The button is disabled before anything else, so repeated taps do not start a second
            // save.
            imgBtnSiparisiOnayla.setEnabled(false);

            if (Sabitler.TITRESIMLI_GERI_BILDIRIM == 1) {
                Genel.titresimVer(Satis_2.this, 25L);
            }
            // finish() does not end this method. With the list now cleared, execution falls into
            // the else branch below, which also resets masaBol and masaTasi.
            if (Genel.masaBol && Genel.bolunecekPosGecici.size() == 0) {
                Genel.masaBol = false;
                Genel.secilenUrunlerListesi.clear();
                finish();
            }
            if (Genel.secilenUrunlerListesi.size() > 0) {
                // A split that would move every product is refused. Selections are cleared and the
                // list is redrawn. This is the only path here that re-enables the save button.
                if (Genel.masaBol && Genel.secilenUrunlerListesi.size() == Genel.bolunecekPosGecici.size()) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.tumurunlerbaskamasayabolunemez), Toast.LENGTH_LONG).show();
                    Genel.bolunecekPosGecici.clear();

                    for (int i = 0; i < Genel.secilenUrunlerListesi.size(); i++) {
                        Genel.secilenUrunlerListesi.get(i).setSecili(0);
                    }

                    listViewSiparisler.setAdapter(new SecilenUrunlerAdapter(Satis_2.this, Genel.secilenUrunlerListesi));
                    imgBtnSiparisiOnayla.setEnabled(true);
                    imgBtnSiparisiOnayla.setBackgroundColor(Color.parseColor("#3cb371"));
                    return;
                }
                if (Genel.masaBol) {
                    Genel.satistaDegisiklikVarMi = true;
                }

                kaydetClass kydt = new kaydetClass();
                // Saving continues in kaydetClass. The screen is not closed here.
                kydt.execute(new String[0]);
            } else {
                Genel.masaBol = false;
                Genel.masaTasi = false;
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SesKayitBaslat(@SuppressWarnings("unused") View v) {
        try {

            // The action and extra key are the RecognizerIntent constants written as strings. The
            // result comes back with request code 1.
            Intent sesTanimaAcilisNiyeti = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            sesTanimaAcilisNiyeti.putExtra("android.speech.extra.LANGUAGE_MODEL", "tr");
            startActivityForResult(sesTanimaAcilisNiyeti, 1);

        } catch (ActivityNotFoundException e) {
            // When no speech recogniser is installed, the store page of the Google search app is
            // opened. The web address is used when no store app handles market links.
            final String appName = "com.google.android.googlequicksearchbox";
            try {
                //Market App
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
            }
        } catch (Exception e) {
            // Any other failure only shows a toast.
            Toast.makeText(getApplicationContext(), R.string.sesli_konusma_desteklenmiyor, Toast.LENGTH_SHORT).show();
        }
    }

    public void sayiGirisi(View v) {

        // This is the boxed key used for chair 1 lookups in secilenSandalyeler.
        Integer integer = 1;
        if (v.getId() == R.id.bt0) {
            Genel.textViewSayiGir.setText(Genel.textViewSayiGir.getText().toString().concat("0"));
        } else if (v.getId() == R.id.bt1) {
            Genel.textViewSayiGir.setText(Genel.textViewSayiGir.getText().toString().concat("1"));
        } else if (v.getId() == R.id.bt2) {
            Genel.textViewSayiGir.setText(Genel.textViewSayiGir.getText().toString().concat("2"));
        } else if (v.getId() == R.id.bt3) {
            Genel.textViewSayiGir.setText(Genel.textViewSayiGir.getText().toString().concat("3"));
        } else if (v.getId() == R.id.bt4) {
            Genel.textViewSayiGir.setText(Genel.textViewSayiGir.getText().toString().concat("4"));
        } else if (v.getId() == R.id.bt5) {
            Genel.textViewSayiGir.setText(Genel.textViewSayiGir.getText().toString().concat("5"));
        } else if (v.getId() == R.id.bt6) {
            Genel.textViewSayiGir.setText(Genel.textViewSayiGir.getText().toString().concat("6"));
        } else if (v.getId() == R.id.bt7) {
            Genel.textViewSayiGir.setText(Genel.textViewSayiGir.getText().toString().concat("7"));
        } else if (v.getId() == R.id.bt8) {
            Genel.textViewSayiGir.setText(Genel.textViewSayiGir.getText().toString().concat("8"));
        } else if (v.getId() == R.id.bt9) {
            Genel.textViewSayiGir.setText(Genel.textViewSayiGir.getText().toString().concat("9"));
        } else if (v.getId() == R.id.btC) {
            // On an empty table, cancelling the number pad also leaves the screen.
            if (bosMasa) {
                finish();
            }
            Genel.acikDialog.dismiss();
        } else if (v.getId() == R.id.GeriAl) {
            // Backspace on an empty entry does nothing.
            if (Genel.textViewSayiGir.getText().toString().length() > 0) {
                Genel.textViewSayiGir.setText(Genel.textViewSayiGir.getText().toString()
                        .substring(0, Genel.textViewSayiGir.getText().length() - 1));
            }
        } else if (v.getId() == R.id.OK) {
            String deger = Genel.textViewSayiGir.getText().toString();

            // An empty entry is allowed unless a person count is required. Further down it becomes
            // "1".
            if (Genel.kisiSayisiZorunluMu && deger.trim().length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.kisiSayisiGiriniz),
                        Toast.LENGTH_SHORT).show();
            } else if (deger.length() > 0 && Long.parseLong(deger) == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.girilenDegerSifirOlamaz),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (Genel.secilenView == findViewById(R.id.SANDALYE_EDT).getId()) {
                    if (deger.trim().length() == 0) {
                        // TreeMap orders the keys, so lastKey is the highest chair number. Chairs
                        // 1, 2 and 4 give 5.
                        int secilenSandalyeler = (int) new TreeMap<Integer, String>(Genel.secilenSandalyeler).lastKey() + 1;
                        Genel.textViewSayiGir.setText(String.valueOf(secilenSandalyeler));
                        deger = String.valueOf(secilenSandalyeler);
                    }
                    // A new chair number is stored. Chair 1 is also accepted when it exists with
                    // an empty name, so it can be given one.
                    if (!Genel.secilenSandalyeler.containsKey(Integer.valueOf(deger))
                            || deger.equals("1") && Genel.secilenSandalyeler.get(integer).equals("")){
                        // Apostrophes are removed from the chair name before it is stored.
                        String sandalyedegeradi = ((EditText) Genel.acikDialog.findViewById(R.id.DEGER_ADI_TXT))
                                .getText().toString().replace("'", "").trim();
                        Genel.secilenSandalyeler.put(Integer.valueOf(deger),
                                sandalyedegeradi.length() <= 0 ? "" : sandalyedegeradi);

                        long kisi = 0;
                        TextView kisiSayisi = findViewById(R.id.KISI_EDT);
                        if (kisiSayisi.getText().toString().trim().length() > 0) {
                            kisi = Long.parseLong(kisiSayisi.getText().toString());
                        }
                        // The person count is raised to the number of chairs and never lowered.
                        // For example, 3 chairs with 2 persons set it to 3.
                        if (Genel.secilenSandalyeler.size() > kisi) {
                            kisiSayisi.setText(String.valueOf(Genel.secilenSandalyeler.size()));
                        }
                    }
                }
                // Empty input counts as 1.
                if (deger.trim().length() == 0) {
                    Genel.textViewSayiGir.setText("1");
                }

                String sayi = Genel.textViewSayiGir.getText().toString();
                if (sayi.equals("0")) {
                    sayi = "1";
                }

                // The barcode path searches with the typed text. Other fields receive sayi.
                if (Genel.secilenView == findViewById(R.id.barkodAra).getId()) {
                    stokAra(Genel.textViewSayiGir.getText().toString(),"");
                } else {
                    ((TextView) findViewById(Genel.secilenView)).setText(sayi);
                }

                bosMasa = false;
                Genel.satistaDegisiklikVarMi = true;

                Genel.acikDialog.dismiss();
                Genel.acikDialog = null;
                Genel.textViewSayiGir = null;

            }
        }
        // After each key press, the name field is locked when the typed number is an existing
        // chair, except chair 1 without a name. This is the same rule used on OK. After OK the
        // dialog reference is null, so this step is skipped.
        if (Genel.secilenView == findViewById(R.id.SANDALYE_EDT).getId() && Genel.acikDialog != null) {
            View view = Genel.acikDialog.findViewById(R.id.DEGER_ADI_TXT);
            view.setEnabled(true);
            if ((Genel.secilenSandalyeler.size() > 0 && Genel.textViewSayiGir.getText().toString().trim().length() > 0 &&
                    Genel.secilenSandalyeler.containsKey(Integer.valueOf(Genel.textViewSayiGir.getText().toString())) &&
                    (!Genel.textViewSayiGir.getText().toString().equals("1") ||
                            !Genel.secilenSandalyeler.get(integer).equals("")))) {
                Genel.acikDialog.findViewById(R.id.DEGER_ADI_TXT).setEnabled(false);
            }
        }
    }

}
