package com.branoza.restaurantgarson;

import Cari.Cari_2;
import Cari.Cari_Adapter;
import Satis.MasaAdKod;
import Satis.Stoklar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import data.DataLayer;
import data.Sabitler;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Map;

/**
 * Sales screen for one table. It is opened with an optional card barcode, table id and QR menu
 * rows passed as intent extras.
 */
public class Satis_2 extends Activity implements AdapterView.OnItemClickListener {

    private Long ID;
    private AutoCompleteTextView edtBarkod;
    private boolean isHappyHoursVar;
    private LinearLayout linearLayoutGruplar;
    private ListView listViewSiparisler;
    private ListView listViewUrunler;
    long secilenFiyatId;
    private final ArrayList<KategoriTanimlar> kategorilerTumuAna = new ArrayList<KategoriTanimlar>();
    private final ArrayList<KategoriTanimlar> kategorilerTumuAlt = new ArrayList<KategoriTanimlar>();
    private ArrayList<String> ekSorgularNotlar = null;
    private Map<String, String> prmtNotlar = null;
    private AlertDialog alertUrunlerTamEkran = null;
    private AlertDialog alertBagliUrunler = null;

    ArrayList<QrMenuDetayClass> rows=null;
    private  MasaAdKod tempMasaKodAd=null;
    private Integer posHappyHoursOran = 0;
    private long posHappyFiyatId = 0;
    private boolean isPosHappyHoursPuanKazanma = true;
    private boolean isPosHappyHoursIndirimlerAlma = true;
    private String happyHoursData = "";
    private boolean bosMasa = false;
    private boolean tekrarKaydet = false;
    private boolean isNotuVar = false;
    private boolean isLongClickMutfagaYaz = false;

    private String aidatCari="";
    private BigDecimal aidatBorcu=Genel.SIFIR;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a location only Login is started. No layout is set and nothing else here is
        // initialised.
        if (Genel.getLokasyon() == null) {
            Intent i = new Intent(this, Login.class);
            startActivity(i);
        } else {
            setContentView(R.layout.activity_satis);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Ekran açık kalsın
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                 tempMasaKodAd = new MasaAdKod();
                if (extras.get("KartBarkodu")!=null) {
                    tempMasaKodAd.kartKodu = extras.getString("KartBarkodu");
                }
                if (extras.get("MasaId")!=null) {
                    tempMasaKodAd.id = extras.getLong("MasaId");
                }
                if (extras.get("Rows")!=null) {
                    rows = (ArrayList<QrMenuDetayClass>) extras.getSerializable("Rows");
                }
            }
            init();

            if (Genel.prmtListStok.size() > 0) {
                // init skips the creation above if it threw earlier, so it is created here when
                // still null. Its suggestions are the keys of Genel.prmtListStok.
                if (edtBarkod == null) {
                    edtBarkod = new AutoCompleteTextView(this);
                }
                edtBarkod.setAdapter(new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(Genel.prmtListStok.keySet())));
            }
            // Starts the QR queue with its first row, without removing it.
            qrMenuSatirEkle(false);
        }
    }

    /**
     * Treats rows as a queue of QR menu lines. ekle=true drops the head, which is the line just
     * handled, and then processes the new head. For example, with three rows, a call with false
     * handles row 0, and a later call with true removes it and handles the former row 1. A null or
     * empty list does nothing.
     */
    private void qrMenuSatirEkle(boolean ekle){
        if (rows!=null ) {
            if (rows.size() > 0) {
                if (ekle)
                {
                    rows.remove(0);
                }

                if (rows.size()>0) {
                    QrMenuDetayClass row = rows.get(0);
                    // The row quantity becomes the global price factor before the lookup. The
                    // barcode is passed as both the barcode and the name.
                    Genel.fiyat_carpani = row.getQuantity();
                    stokAra(row.getBarkod(), row.getBarkod());
                }
            }

        }
    }

    private void init() {
        try {
            // The selection starts empty. cariSec relies on this, because it refuses to run once
            // any item is selected.
            Genel.secilenUrunlerListesi.clear();
            genelBilgileriGetir();
            isHappyHoursVar = HappyHoursKontrol();


            masaBilgilerGetir();
            // Miktar carpanlari icin Long Click Listener
            setMiktarCarpanlariLongClick();
            if(!Genel.satisEkranindaFiyatGozukur) {
                // Zero-size layout params hide the totals area.
                Genel.act.findViewById(R.id.bakiyeLayout).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
            if (Genel.cari.getOnOdemeliKart())
            {
                TextView kalanBakiyeText = Genel.act.findViewById(R.id.kalanBakiyeText);
                // For a prepaid card, the remaining balance is the card balance minus the table
                // total. For example, 100 - 35 shows 65.
                kalanBakiyeText.setText(Genel.Formatla(Genel.cari.getCariBakiye().subtract(Genel.MASA_TUTARI)));

            }
            TextView bakiyeText = Genel.act.findViewById(R.id.bakiyeText);
            bakiyeText.setText(Genel.Formatla(Genel.MASA_TUTARI));

            ImageButton CARI_SEC_BTN = (ImageButton) findViewById(R.id.CARI_SEC_BTN);
            CARI_SEC_BTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cariSec(view);
                }
            });
            CARI_SEC_BTN.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    cariLongClickListener();
                    return true;
                }
            });

            // The long-press search on barkodAra is wired only when ODTU_LIMIT is above zero.
            if(Sabitler.ODTU_LIMIT.compareTo(Genel.SIFIR) > 0 ) {
                ImageButton barkodAra = (ImageButton) findViewById(R.id.barkodAra);
                barkodAra.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        searchBarkodAraLongClickListener();
                        return true;
                    }
                });
            }
            // Every init replaces edtBarkod with a new AutoCompleteTextView that is not attached
            // to the layout.
            edtBarkod = new AutoCompleteTextView(this);
        } catch (Exception ex) {
            Genel.sesCal();
            Toast.makeText(this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * All seven quantity buttons share one long-press handler.
     */
    private void setMiktarCarpanlariLongClick() {
        findViewById(R.id.bt05).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return miktarCarpanLongClick(v);
            }
        });
        findViewById(R.id.bt1).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return miktarCarpanLongClick(v);
            }
        });
        findViewById(R.id.bt15).setOnLongClickListener(new View.OnLongClickListener() {
                                                           public boolean onLongClick(View v) {
                                                               return miktarCarpanLongClick(v);
                                                           }
                                                       }
        );
        findViewById(R.id.D).setOnLongClickListener(new View.OnLongClickListener() {
                                                        public boolean onLongClick(View v) {
                                                            return miktarCarpanLongClick(v);
                                                        }
                                                    }
        );
        findViewById(R.id.carpan5).setOnLongClickListener(new View.OnLongClickListener() {
                                                              public boolean onLongClick(View v) {
                                                                  return miktarCarpanLongClick(v);
                                                              }
                                                          }
        );
        findViewById(R.id.carpan6).setOnLongClickListener(new View.OnLongClickListener() {
                                                              public boolean onLongClick(View v) {
                                                                  return miktarCarpanLongClick(v);
                                                              }
                                                          }
        );
        findViewById(R.id.carpan7).setOnLongClickListener(new View.OnLongClickListener() {
                                                              public boolean onLongClick(View v) {
                                                                  return miktarCarpanLongClick(v);
                                                              }
                                                          }
        );
    }

    // Miktar Carpani Dialog
    private boolean miktarCarpanLongClick(final View v) {

        // Asks for a quantity factor. On Ok it stores the pressed button's label and the factor,
        // and shows "label X factor" on ADET, using "D" for the D button.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);

        // The dialog is non-cancelable, so only Ok or Cancel closes it.
        alert.setCancelable(false);

        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Decimal input is limited to 6 characters.
        input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6) // Maximum 6 characters
        });

        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." typed as the first character is cleared, so the field never holds
                // just a dot.
                if (s.toString().length() == 1 && s.toString().replace(".", "").length() == 0) {
                    input.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        alert.setView(input);
        alert.setTitle(getString(R.string.sayi_gir));

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String miktarCarpani = "1";
                String value = input.getText().toString().trim();
                // Empty input leaves Genel.miktar, the factor and the ADET label unchanged, and
                // the dialog just closes.
                if (value.length() > 0) {
                    try {
                        // A zero or unparsable entry keeps the factor at "1". For example, "0"
                        // gives 1 and "2.5" gives 2.5. Because of this, the BigDecimal built below
                        // always parses.
                        if (new BigDecimal(value).compareTo(BigDecimal.ZERO) != 0) {
                            miktarCarpani = value;
                        }
                    } catch (Exception ex) {
                    }
                    // View.findViewById checks the view itself first, so this reads the label of
                    // the long-pressed button v. Every view wired in setMiktarCarpanlariLongClick
                    // must therefore be a Button.
                    Genel.miktar = ((Button) v.findViewById(v.getId())).getText().toString();
                    Genel.fiyat_carpani = new BigDecimal(miktarCarpani);
                    ((Button) findViewById(R.id.ADET)).setText(((v.getId() == R.id.D) ? "D" : Genel.miktar) + "X" + Genel.fiyat_carpani);
                }
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alert.create();
        // The window can be null before show. Resize mode keeps the field above the keyboard.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.show();
        // Returning true consumes the long press, so no normal click follows.
        return true;
    }

    /**
     * Opens a customer picker. Genel.cariListesi keeps the full list from POS_CARI_LISTE_TERMINAL,
     * and tempList holds the rows currently shown. Each row is built as two separate Cari_2
     * objects, so filtering tempList never alters the full list.
     */
    private void cariSec(final View v) {

        if(!Genel.isCariSecim){
            return;
        }

        // The customer cannot be changed after items are added or while a prepaid-card customer is
        // active.
        if(Genel.secilenUrunlerListesi.size()>0 ||Genel.cari.getOnOdemeliKart()){
            return;
        }
        Genel.cariListesi.clear();

        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.activity_carisec, null);
        final ArrayList<Cari_2> tempList = new ArrayList<Cari_2>();
        ResultSet rs = null;
        try {
            DataLayer dl = new DataLayer();
            rs = dl.getResultSet("EXEC POS_CARI_LISTE_TERMINAL");
            while (rs.next()) {
                Genel.cariListesi.add(new Cari_2(rs.getLong("ID"), rs.getString("AD"), rs.getString("ISKONTO"), rs.getLong("DOVIZ_AD"), rs.getLong("STOK_FIYAT_AD"), rs.getLong("VADE"), rs.getLong("VADE_SECENEKLERI"), rs.getLong("CARIADRES"),rs.getBoolean("ON_ODEMELI_KART")));
                tempList.add(new Cari_2(rs.getLong("ID"), rs.getString("AD"), rs.getString("ISKONTO"), rs.getLong("DOVIZ_AD"), rs.getLong("STOK_FIYAT_AD"), rs.getLong("VADE"), rs.getLong("VADE_SECENEKLERI"), rs.getLong("CARIADRES"),rs.getBoolean("ON_ODEMELI_KART")));
            }
            Genel.closeResulset(rs);

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            final ListView listViewCariler = dialogView.findViewById(R.id.lstCariList);
            listViewCariler.setAdapter(new Cari_Adapter(this, tempList));
            adb.setTitle(R.string.musteri_secin);
            adb.setView(dialogView);

            listViewCariler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Copies every field of the chosen customer into Genel.cari and turns the
                    // button green. The header uses the QR section name when it is set.
                    Genel.cari.setId(tempList.get(position).getId());
                    Genel.cari.setAd(tempList.get(position).getAd());
                    Genel.cari.setCariAdres(tempList.get(position).getCariAdres());
                    Genel.cari.setDovizAdId(tempList.get(position).getDovizAdId());
                    Genel.cari.setIskonto(tempList.get(position).getIskonto());
                    Genel.cari.setVade(tempList.get(position).getVade());
                    Genel.cari.setVadeSecenekleri(tempList.get(position).getVadeSecenekleri());
                    Genel.cari.setStokFiyatAd(tempList.get(position).getStokFiyatAd());
                    Genel.cari.setOnOdemeliKart(tempList.get(position).getOnOdemeliKart());
                    v.setBackgroundResource(R.color.yesil2);
                    ((TextView) findViewById(R.id.masaBilgileri)).setText(((Genel.secilenBolumAdiQr == null) ? (Genel.secilenBolumAdi.trim()) : Genel.secilenBolumAdiQr) + " / " + Genel.secilenMasaAdi + " - " + tempList.get(position).getAd());

                    // Genel.acikDialog is assigned when the dialog is shown, so it is set by the
                    // time an item can be clicked.
                    Genel.acikDialog.dismiss();
                }
            });

            final EditText cariBul = (EditText) dialogView.findViewById(R.id.cariBul);
            cariBul.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The filter is a case-insensitive prefix match on the name, and the adapter
                    // is rebuilt on every change. Empty text shows every customer.
                    tempList.clear();

                    for (int i = 0; i < Genel.cariListesi.size(); i++) {
                        if (Genel.cariListesi.get(i).getAd().toUpperCase().startsWith(s.toString().toUpperCase())) {
                            tempList
                                    .add(new Cari_2(Genel.cariListesi.get(i).getId(), Genel.cariListesi.get(i).getAd(), Genel.cariListesi.get(i).getIskonto(), Genel.cariListesi.get(i).getDovizAdId(), Genel.cariListesi.get(i).getStokFiyatAd(), Genel.cariListesi.get(i).getVade(), Genel.cariListesi.get(i).getVadeSecenekleri(), Genel.cariListesi.get(i).getCariAdres(),Genel.cariListesi.get(i).getOnOdemeliKart()));
                        }
                    }
                    listViewCariler.setAdapter(new Cari_Adapter(Satis_2.this, tempList));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Clearing restores the default customer, the button colour and a header without a
            // customer name.
            adb.setNegativeButton(R.string.temizle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    v.setBackgroundResource(R.color.CornFlowerBlue);
                    Genel.cari.setVarsayilan();
                    ((TextView) findViewById(R.id.masaBilgileri)).setText(((Genel.secilenBolumAdiQr == null) ? (Genel.secilenBolumAdi.trim()) : Genel.secilenBolumAdiQr) + " / " + Genel.secilenMasaAdi);
                }
            });

            adb.create();
            Genel.acikDialog = adb.show();
            // This is set as soon as the picker opens, even if no customer is then chosen.
            Genel.satistaDegisiklikVarMi = true;

        } catch (Exception e) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            final AlertDialog alert;
            adb.setCancelable(false);
            adb.setMessage(R.string.uyari_baglanti_ayar).setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            alert = adb.create();
            alert.show();
        } finally {
            // The result set is also closed here when reading fails partway.
            Genel.closeResulset(rs);
        }
    }



    AlertDialog alertDialogBirlikteSatilan = null;

    View.OnClickListener kisaKaydet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            kaydetSatisEkrani();
        }
    };

    View.OnLongClickListener kaydet = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The choice between save-and-exit and save-and-send-to-kitchen is offered only when
            // there are changes, kitchen printing is on and kitchen printing is not automatic on
            // exit. Otherwise it saves directly.
            if(Genel.satistaDegisiklikVarMi && Genel.mutfakYazdirma && !Genel.masaCikisindaMutfagaOtomatikYazdir) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Satis_2.this);
                builder.setTitle("");
                builder.setItems(new CharSequence[]{getString(R.string.kaydetcik), getString(R.string.kaydetMutfagaGonder)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The flag is set before the save call so that the save sees the
                                // chosen option.
                                isLongClickMutfagaYaz = false;
                                kaydetSatisEkrani();
                                dialog.dismiss();
                                break;
                            case 1:
                                isLongClickMutfagaYaz  = true;
                                kaydetSatisEkrani();
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                builder.create().show();
            }else{
                kaydetSatisEkrani();
            }

            // Returning false leaves the long press unconsumed, so the view's normal click can
            // still fire on release.
            return false;
        }
    };

    AdapterView.OnItemLongClickListener StokLongClick=new  AdapterView.OnItemLongClickListener(){
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Stoklar item = (Stoklar) parent.getItemAtPosition(position);
            // Items with more than one sub-product open their linked units. Other items are looked
            // up directly by barcode and name. The click handler below behaves the same way.
            if (item.getAltUrunSayisi() > 1) {
                uruneBagliBirimleriAc(item.getAD(), item.getID());
            } else {
                stokAra(item.getBarkod(), item.getAD());
            }
            return false;
        }
    };

    AdapterView.OnItemClickListener StokClick=new  AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Stoklar item = (Stoklar) parent.getItemAtPosition(position);

            if (item.getAltUrunSayisi() > 1) {
                uruneBagliBirimleriAc(item.getAD(), item.getID());
            } else {

                stokAra(item.getBarkod(), item.getAD());
            }
        }
    };

    AdapterView.OnItemClickListener BagliBirimClick = new  AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Stoklar item = (Stoklar) parent.getItemAtPosition(position);
            // A null item is skipped, but the close rule below still applies.
            if(item!=null) {
                stokAra(item.getBarkod(), item.getAD());
            }
            // The linked-units dialog closes after a pick only when AltUrunSecildigindeEkraniKapat
            // is set. Otherwise several units can be added in a row.
            if(Genel.AltUrunSecildigindeEkraniKapat) {
                    alertBagliUrunler.dismiss();
            }
        }
    };

    AdapterView.OnItemLongClickListener BagliBirimLongClick = new  AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Stoklar item = (Stoklar) parent.getItemAtPosition(position);
            if(item!=null) {
                stokAra(item.getBarkod(), item.getAD());
            }
            if(Genel.AltUrunSecildigindeEkraniKapat) {
                alertBagliUrunler.dismiss();
            }
            return false;
        }
    };

}
