/*
 * Runs the order-taking screen for one table, or for a takeaway customer when no table is
 * selected. Creation loads any open order for the table into the shared
 * Genel.secilenUrunlerListesi, builds a product-group tree, and then adds lines from list taps,
 * typed or scanned barcodes, or queued QR rows, passing each through stokAra and satirEkle.
 * Genel.MASA_TUTARI holds the running total, and Genel.miktar with Genel.fiyat_carpani hold the
 * pending portion and count until setDefaultMiktar resets them after each add. Saving runs
 * kaydetClass off the UI thread, which builds row maps and extra SQL for DataLayer. After a
 * connection failure, baglantiKontrol polls until the link returns and then starts the save again.
 */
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
import Satis.ODTU;
import Satis.Odtu_Adapter;
import android.view.KeyEvent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.HashMap;
import Satis.BirlikteSatilanUrunler;
import Satis.SecilenUrunler;
import Satis.SecilenUrunlerAdapter;
import Satis.UrunEkleriSecilen;
import java.math.RoundingMode;
import java.util.List;
import Satis.BagliUrun;
import Satis.Grup;
import Satis.Grups;
import Satis.PosStok;
import Satis.PosStoks;
import Satis.SatilamazUrunler;
import Satis.StokGrup;
import Satis.StoklarAdapter;
import Satis.TakipliUrun;
import Satis.TakipliUrunler;
import android.view.Gravity;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import Satis.BirlikteSatilanlar;
import Satis.ResultListedeVarmi;
import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import java.util.Collections;
import java.util.Comparator;
import Satis.SandalyelerAdapter;
import android.content.ActivityNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import data.TeraziBarkodKontrol;
import java.util.TreeMap;
import Satis.StokNotlari;
import Satis.UrunEkleriSec;
import Satis.UrunEkleriSecAdapter;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.view.Window;
import Satis.IndirimAlmazUrunler;

public class Satis_2 extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Id of the open POS_GECICI order behind this screen. genelBilgileriGetir sets it to 0,
     * masaBilgilerGetir fills it from an existing order, and kaydetClass either adopts the order
     * found at save time or takes a new sequence id.
     */
    private Long ID;
    private AutoCompleteTextView edtBarkod;
    /**
     * Set once in init from HappyHoursKontrol. When false, happyHoursKontrol makes no per-product
     * query, so every line is priced from the customer or terminal price list.
     */
    private boolean isHappyHoursVar;
    private LinearLayout linearLayoutGruplar;
    private ListView listViewSiparisler;
    private ListView listViewUrunler;
    /**
     * Price-list id chosen by the latest stokAra call. satirEkle copies it into each new line, and
     * kaydetClass stores it as FIYAT_ID when it is not zero.
     */
    long secilenFiyatId;
    /**
     * Product groups whose USTID is 0, in the order the Grups singleton lists them. They become
     * the top nodes of the group tree.
     */
    private final ArrayList<KategoriTanimlar> kategorilerTumuAna = new ArrayList<KategoriTanimlar>();
    /**
     * Every group that has a parent. altKategoriGetir scans this list to find the children of one
     * node.
     */
    private final ArrayList<KategoriTanimlar> kategorilerTumuAlt = new ArrayList<KategoriTanimlar>();
    private ArrayList<String> ekSorgularNotlar = null;
    /**
     * Row map for a new masa note, built only when no note of type 3 existed yet. kaydetClass adds
     * the order id and saves it together with ekSorgularNotlar.
     */
    private Map<String, String> prmtNotlar = null;
    /**
     * Kept as a field so the OK button's listener, built before create(), can dismiss whichever
     * full-screen product dialog is current.
     */
    private AlertDialog alertUrunlerTamEkran = null;
    /**
     * Field so that the sub-product click listeners and stokAra can close the sub-product chooser
     * after a product is picked.
     */
    private AlertDialog alertBagliUrunler = null;

    /**
     * QR menu lines passed in the intent. They are consumed from the head, one per completed add,
     * by qrMenuSatirEkle.
     */
    ArrayList<QrMenuDetayClass> rows=null;
    /**
     * Table id or card code from the intent. masaBilgilerGetir reads it only when
     * Genel.secilenMasa is not positive, and it is set to null once table loading ends.
     */
    private  MasaAdKod tempMasaKodAd=null;
    /**
     * Happy-hours rate for the product now being added. happyHoursKontrol resets it to 0 on every
     * call, so a rate never carries over to the next product.
     */
    private Integer posHappyHoursOran = 0;
    /**
     * Price-list id from the happy-hours rule. A non-zero value makes stokAra look the product up
     * in that list first.
     */
    private long posHappyFiyatId = 0;
    private boolean isPosHappyHoursPuanKazanma = true;
    private boolean isPosHappyHoursIndirimlerAlma = true;
    /**
     * JSON description of the happy-hours rule applied to the current product, or empty. It is
     * stored on the line and saved as HAYP_HOURS.
     */
    private String happyHoursData = "";
    /**
     * True while an empty table is waiting for its mandatory person count. Pressing C on the
     * number pad then closes the whole screen.
     */
    private boolean bosMasa = false;
    /**
     * Written from the UI thread by the cancel button of the waiting dialog, and read in the
     * background loop of baglantiKontrol. Being volatile, the loop sees the change and stops.
     */
    private volatile boolean tekrarKaydet = false;
    private boolean isNotuVar = false;
    /**
     * Set by the save menu when the user picks the send-to-kitchen entry. kaydetClass reads it to
     * decide whether to queue a kitchen print record.
     */
    private boolean isLongClickMutfagaYaz = false;

    /**
     * Member text, number plus name, chosen in the member search or read back from the order. It
     * is saved as AIDAT_CARI and shown in the header.
     */
    private String aidatCari="";
    /**
     * Dues debt of the chosen member. It is saved as AIDAT_BORCU only when greater than zero;
     * otherwise the column is written as null.
     */
    private BigDecimal aidatBorcu=Genel.SIFIR;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a location Login is started and this screen closed. No layout is set and nothing
        // else here is initialised.
        if (Genel.getLokasyon() == null) {
            Intent i = new Intent(this, Login.class);
            startActivity(i);
            finish();
        } else {
            // Layout must be set before init, since every findViewById below depends on it.
            setContentView(R.layout.activity_satis);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Ekran açık kalsın
            // Extras are optional. Without them the screen works from Genel.secilenMasa alone and
            // tempMasaKodAd stays null.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                 tempMasaKodAd = new MasaAdKod();
                // get() is checked rather than key presence, so a key that is present with a null
                // value is skipped as well.
                if (extras.get("KartBarkodu")!=null) {
                    tempMasaKodAd.kartKodu = extras.getString("KartBarkodu");
                }
                if (extras.get("MasaId")!=null) {
                    tempMasaKodAd.id = extras.getLong("MasaId");
                }
                if (extras.get("Rows")!=null) {
                    // Unchecked cast: the caller must put an ArrayList of QrMenuDetayClass under
                    // "Rows".
                    rows = (ArrayList<QrMenuDetayClass>) extras.getSerializable("Rows");
                }
            }
            // init loads everything, including the open order. It may call finish(), after which
            // the steps below still run on the finishing activity.
            init();

            // The autocomplete source is the set of keys of Genel.prmtListStok. When one is
            // picked, degerverClick maps it back to a barcode through the same map.
            if (Genel.prmtListStok.size() > 0) {
                // init normally creates edtBarkod as its last step, so this is null only when init
                // threw before reaching that line.
                if (edtBarkod == null) {
                    edtBarkod = new AutoCompleteTextView(this);
                }
                edtBarkod.setAdapter(new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(Genel.prmtListStok.keySet())));
            }
            // false leaves the first QR row in place and starts its lookup. Each later add then
            // removes the head row and moves on to the next.
            qrMenuSatirEkle(false);
        }
    }

    /**
     * Drives the QR queue. With ekle true, the row just added is removed first, and the new head
     * row is looked up with its quantity as the multiplier. Example with three rows: creation adds
     * row 0; its satirEkle removes row 0 and adds row 1; the next call removes row 1 and adds row
     * 2; the last call empties the list. If stokAra adds nothing for a row, nothing calls this
     * method again.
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
                    // Only the multiplier takes the QR quantity; Genel.miktar keeps the portion
                    // left by the previous setDefaultMiktar, which is "1".
                    Genel.fiyat_carpani = row.getQuantity();
                    // The barcode also serves as the description shown in the closed-for-sale
                    // message.
                    stokAra(row.getBarkod(), row.getBarkod());
                }
            }

        }
    }

    private void init() {
        try {
            // The shared order list is emptied before loading, so lines from a table opened
            // earlier cannot show up here.
            Genel.secilenUrunlerListesi.clear();
            // Must run before masaBilgilerGetir. It finds listViewSiparisler, sets Genel.act and
            // resets Genel.cari, and the table load depends on all three.
            genelBilgileriGetir();
            isHappyHoursVar = HappyHoursKontrol();


            // Loads the open order, or prepares an empty table. It may finish the activity when
            // the bill was printed, the waiter is not allowed, or there is no server.
            masaBilgilerGetir();
            // Miktar carpanlari icin Long Click Listener
            setMiktarCarpanlariLongClick();
            // Collapses the total area to 0 by 0 when prices are configured to stay hidden.
            if(!Genel.satisEkranindaFiyatGozukur) {
                Genel.act.findViewById(R.id.bakiyeLayout).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
            // For a pre-paid card the remaining balance is the card balance minus the order total.
            // For example, a balance of 100 with a total of 35 shows 65.
            if (Genel.cari.getOnOdemeliKart())
            {
                TextView kalanBakiyeText = Genel.act.findViewById(R.id.kalanBakiyeText);
                kalanBakiyeText.setText(Genel.Formatla(Genel.cari.getCariBakiye().subtract(Genel.MASA_TUTARI)));

            }
            TextView bakiyeText = Genel.act.findViewById(R.id.bakiyeText);
            bakiyeText.setText(Genel.Formatla(Genel.MASA_TUTARI));

            // A short press opens customer selection, and a long press opens the masa note dialog.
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

            // The member search on a long press of the barcode button is only wired when a
            // positive dues limit is configured.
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
            // Every init gives a fresh barcode field that is not attached to any layout.
            // degerverClick reuses it for each barcode dialog.
            edtBarkod = new AutoCompleteTextView(this);
        } catch (Exception ex) {
            Genel.sesCal();
            Toast.makeText(this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * All seven quantity buttons get the same long-press handler, which asks for a number and uses
     * it as the count multiplier for that button's portion.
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

        // Numeric dialog limited to 6 characters. The entered number becomes Genel.fiyat_carpani,
        // and the pressed button's label becomes Genel.miktar.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);

        alert.setCancelable(false);

        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6) // Maximum 6 characters
        });

        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." typed first is cleared, so the field never holds only a decimal
                // point.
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
                // The multiplier falls back to "1" when the entry is zero or cannot be parsed, so
                // the BigDecimal built below never fails.
                String miktarCarpani = "1";
                String value = input.getText().toString().trim();
                // An empty entry leaves both the portion and the multiplier unchanged.
                if (value.length() > 0) {
                    try {
                        if (new BigDecimal(value).compareTo(BigDecimal.ZERO) != 0) {
                            miktarCarpani = value;
                        }
                    } catch (Exception ex) {
                    }
                    // findViewById on the view with its own id returns the view itself, so this
                    // reads the pressed button's label, for example "0.5" or "D".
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
        // Resize mode keeps the input field above the soft keyboard.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.show();
        return true;
    }

    /**
     * Lets the user pick a customer from the server's terminal list and copies the chosen fields
     * into the shared Genel.cari object.
     */
    private void cariSec(final View v) {

        // Customer choice is off unless the terminal setting allows it.
        if(!Genel.isCariSecim){
            return;
        }

        // The customer cannot change once the order has lines, or while a pre-paid card is in use.
        if(Genel.secilenUrunlerListesi.size()>0 ||Genel.cari.getOnOdemeliKart()){
            return;
        }
        // Genel.cariListesi holds the full list for filtering; tempList holds what the dialog
        // shows. Both are filled from the same result rows.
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

                    // Fields are copied one by one into the existing Genel.cari rather than
                    // replacing the object, so other holders of that reference see the change.
                    Genel.cari.setId(tempList.get(position).getId());
                    Genel.cari.setAd(tempList.get(position).getAd());
                    Genel.cari.setCariAdres(tempList.get(position).getCariAdres());
                    Genel.cari.setDovizAdId(tempList.get(position).getDovizAdId());
                    Genel.cari.setIskonto(tempList.get(position).getIskonto());
                    Genel.cari.setVade(tempList.get(position).getVade());
                    Genel.cari.setVadeSecenekleri(tempList.get(position).getVadeSecenekleri());
                    Genel.cari.setStokFiyatAd(tempList.get(position).getStokFiyatAd());
                    Genel.cari.setOnOdemeliKart(tempList.get(position).getOnOdemeliKart());
                    // The green background marks that a named customer is selected. The clear
                    // button turns it back to blue.
                    v.setBackgroundResource(R.color.yesil2);
                    ((TextView) findViewById(R.id.masaBilgileri)).setText(((Genel.secilenBolumAdiQr == null) ? (Genel.secilenBolumAdi.trim()) : Genel.secilenBolumAdiQr) + " / " + Genel.secilenMasaAdi + " - " + tempList.get(position).getAd());

                    // Genel.acikDialog is assigned when the dialog is shown, so it is set before
                    // any item can be tapped.
                    Genel.acikDialog.dismiss();
                }
            });

            final EditText cariBul = (EditText) dialogView.findViewById(R.id.cariBul);
            cariBul.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Case-insensitive prefix filter that rebuilds tempList. The click listener
                    // reads tempList, so a tapped position always points into the filtered list.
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

            // Clear resets Genel.cari to the default customer and drops the name from the header.
            adb.setNegativeButton(R.string.temizle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    v.setBackgroundResource(R.color.CornFlowerBlue);
                    Genel.cari.setVarsayilan();
                    ((TextView) findViewById(R.id.masaBilgileri)).setText(((Genel.secilenBolumAdiQr == null) ? (Genel.secilenBolumAdi.trim()) : Genel.secilenBolumAdiQr) + " / " + Genel.secilenMasaAdi);
                }
            });

            adb.create();
            Genel.acikDialog = adb.show();
            // The order counts as changed as soon as the dialog opens, whether or not a customer
            // is picked.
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
            Genel.closeResulset(rs);
        }
    }



    /**
     * Bundled-items dialog of the latest satirEkle call. It is kept so its listeners can dismiss
     * it, and so a newer add replaces an older one still showing.
     */
    AlertDialog alertDialogBirlikteSatilan = null;

    /**
     * Short-press save. It is attached only when products are added by short press.
     */
    View.OnClickListener kisaKaydet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            kaydetSatisEkrani();
        }
    };

    /**
     * Long-press save. When there are changes, kitchen printing is on and printing is not
     * automatic on exit, a two-item menu chooses between plain save and save with a kitchen print.
     * Otherwise it saves at once.
     */
    View.OnLongClickListener kaydet = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(Genel.satistaDegisiklikVarMi && Genel.mutfakYazdirma && !Genel.masaCikisindaMutfagaOtomatikYazdir) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Satis_2.this);
                builder.setTitle("");
                builder.setItems(new CharSequence[]{getString(R.string.kaydetcik), getString(R.string.kaydetMutfagaGonder)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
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

            return false;
        }
    };

    /**
     * Long-press handler for products. A product with more than one sub-product opens the unit
     * chooser; any other product goes straight to stokAra with its barcode and name.
     */
    AdapterView.OnItemLongClickListener StokLongClick=new  AdapterView.OnItemLongClickListener(){
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Stoklar item = (Stoklar) parent.getItemAtPosition(position);
            if (item.getAltUrunSayisi() > 1) {
                uruneBagliBirimleriAc(item.getAD(), item.getID());
            } else {
                stokAra(item.getBarkod(), item.getAD());
            }
            return false;
        }
    };

    /**
     * Short-press twin of StokLongClick, used when products are added by a single tap.
     */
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

    /**
     * Adds the tapped sub-product. When the sub-product setting asks for it, the chooser closes
     * after each pick; otherwise several units can be added in a row.
     */
    AdapterView.OnItemClickListener BagliBirimClick = new  AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Stoklar item = (Stoklar) parent.getItemAtPosition(position);
            if(item!=null) {
                stokAra(item.getBarkod(), item.getAD());
            }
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


    /**
     * Member search: the typed name is sent to the configured web address, the JSON answer fills
     * Genel.odtuListe, and picking a member sets the customer discount and the dues fields.
     */
    private void searchBarkodAraLongClickListener() {
        if (Genel.odtuListe==null)
            Genel.odtuListe = new ArrayList<ODTU>();

        // The previous search results are dropped each time the dialog opens.
        Genel.odtuListe.clear();
		final View view = LayoutInflater.from(this).inflate(R.layout.activity_carisec, null);
        try {
            AlertDialog.Builder alertDialogUserName = new AlertDialog.Builder(this);
            final ListView listViewCariler = (ListView) view.findViewById(R.id.lstCariList);
            listViewCariler.setAdapter(new Odtu_Adapter(this, Genel.odtuListe));
            alertDialogUserName.setTitle("Üye adı seçin");
            alertDialogUserName.setView(view);
            // A debt at or above the dues limit removes the member discount. For example, with a
            // limit of 500, a debt of 600 gives "0", while a debt of 100 gives the member's own
            // rate.
            listViewCariler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ODTU odtu = Genel.odtuListe.get(position);
                    if (odtu.getAIDATBORCU().compareTo(Sabitler.ODTU_LIMIT) >= 0) {
                        Genel.cari.setIskonto("0");
                    } else {
                        Genel.cari.setIskonto(odtu.getINDIRIMORAN().toPlainString());
                    }
                    // Number and name together become the member text, which is shown after the
                    // table name and saved with the order.
                    aidatCari = odtu.getUYENO()+" "+odtu.getADISOYADI();
                    aidatBorcu = odtu.getAIDATBORCU();
                    ((TextView)findViewById(R.id.masaBilgileri)).setText((Genel.secilenBolumAdiQr==null?Genel.secilenBolumAdi.trim():Genel.secilenBolumAdiQr)+" / "+Genel.secilenMasaAdi+" - "+aidatCari);
                    Genel.satistaDegisiklikVarMi = true;
                    Genel.acikDialog.dismiss();
                }
            });
            final EditText editTextCariBul = (EditText) view.findViewById(R.id.cariBul);
            // Back passes through and key-up events are swallowed. Only Enter on key-down starts a
            // search.
            editTextCariBul.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) return false;
                    if(event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        String searchterm = editTextCariBul.getText().toString().trim();
                        // Fewer than three characters do not start a search.
                        if (searchterm.trim().length() < 3) return false;
                        URL url;
                        HttpURLConnection httpURLConnection = null;
                        String mesaj="";
                        BufferedReader bufferedReader = null;
                        try {
                            String alwaysaddition = "";
                            // The name is URL-encoded as UTF-8 and appended as the _ADSOYAD
                            // parameter to the configured base address.
                            if (!searchterm.isEmpty()) alwaysaddition = "&_ADSOYAD=" + URLEncoder.encode(searchterm, "UTF-8");
                            url = new URL(Sabitler.ODTU_ADRESI + alwaysaddition);
                            httpURLConnection = (HttpURLConnection) url.openConnection();

                            // This line makes the request
                            httpURLConnection.connect();

                            InputStream is = httpURLConnection.getInputStream();
                            bufferedReader = new BufferedReader(new InputStreamReader(is));
                            StringBuilder response = new StringBuilder();
                            String line = null;

                            // Read response until the end
                            while ((line = bufferedReader.readLine()) != null) {
                                response.append(line);
                            }

                            // An empty body sets a message, but parsing is still attempted below.
                            if (response.toString().trim().isEmpty())
                                mesaj = "Sonuç alınamadı";
                            // The response is expected to be a JSON array. It is wrapped as the
                            // value of key ODTU so the parser can read an object and take the
                            // array from it. For example, [{...}] becomes {ODTU:[{...}]}.
                            String json = "{ODTU:"+response+"}";

                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = (JsonObject) parser.parse(json);
                            JsonArray jsonArray = jsonObject.getAsJsonArray("ODTU");

                            if (jsonArray.size() > 0) {
                                Gson g = new Gson();
                                // Genel.odtuListe is replaced by the parsed list. The item
                                // listener reads this same field, so positions match the adapter
                                // set after the search.
                                Genel.odtuListe = g.fromJson(jsonArray, new TypeToken<ArrayList<ODTU>>(){}.getType());
                            } else
                                Genel.odtuListe.clear();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            mesaj = e.getMessage();
                        } catch (IOException e) {
                            e.printStackTrace();
                            mesaj=e.getMessage();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mesaj=e.getMessage();
                        } finally {
                            // Close the InputStream and Connection
                            if (httpURLConnection != null) {
                                httpURLConnection.disconnect();
                            }
                            if (bufferedReader != null) {
                                try {
                                    bufferedReader.close();
                                } catch (final IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // An empty or null message means success, and the results are shown. Any
                        // error shows an empty list and the message.
                        if (mesaj==null || mesaj.isEmpty()) listViewCariler.setAdapter(new Odtu_Adapter(Satis_2.this, Genel.odtuListe));
                        else {
                            listViewCariler.setAdapter(new Odtu_Adapter(Satis_2.this, new ArrayList<ODTU>()));
                            Genel.mesajVer(mesaj, Satis_2.this);
                        }
                        return true;
                    } else
                        return false;
                }
            });
            // Clear drops the member and its discount, leaving the customer discount at "0".
            alertDialogUserName.setNegativeButton(R.string.temizle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    aidatCari = "";
                    aidatBorcu = Genel.SIFIR;
                    Genel.satistaDegisiklikVarMi = true;
                    Genel.cari.setIskonto("0");
                    Genel.acikDialog.dismiss();
                }
            });
            alertDialogUserName.create();
            Genel.acikDialog = alertDialogUserName.show();
        } catch (Exception e) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(R.string.uyari_baglanti_ayar)
                    .setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void cariLongClickListener(){
        notGir();
    }

    /**
     * Reads the current masa note of type 3 and shows it for editing. Nothing is written here:
     * pressing OK only prepares SQL and a row map, which kaydetClass applies after the next save.
     */
    public void notGir() {

        isNotuVar = false;
        DataLayer dataLayer = new DataLayer();
        String notu = "";
        ResultSet resultSet = null;
        try {
            String sql = "";
            // With a table, the note comes from that table's open order. Without one, it comes
            // from the newest open order of the current customer.
            if(Genel.secilenMasa != 0){
                sql = "SELECT PGN.NOTU FROM POS_GECICI_NOTLAR PGN INNER JOIN POS_GECICI PG ON PG.ID=PGN.POS_GECICI WHERE PG.KAPANDI=0 AND PGN.POS_NOT_TIPI=3 AND PG.MASA=" + Genel.secilenMasa;
            }else {
                sql = "SELECT TOP 1 PGN.NOTU FROM POS_GECICI_NOTLAR PGN INNER JOIN POS_GECICI PG ON PG.ID=PGN.POS_GECICI WHERE PG.KAPANDI=0 AND PGN.POS_NOT_TIPI=3 AND PG.CARI=" + Genel.cari.getId() + " ORDER BY PG.ID DESC";
            }

            resultSet = dataLayer.getResultSet(sql);
            // isNotuVar decides below between inserting a new note row and updating the existing
            // one.
            if(resultSet != null && resultSet.next()){
                isNotuVar = true;
                notu = resultSet.getString("NOTU");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            Genel.closeResulset(resultSet);
        }

        final View view = LayoutInflater.from(this).inflate(R.layout.activity_not_girisi, null);
        // Build Dialog Box
        Genel.editTextAciklama = (EditText) view.findViewById(R.id.input);
        Genel.editTextAciklama.setText(notu);
        view.findViewById(R.id.sesKayit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SesKayitBaslat(v);
            }
        });

        new AlertDialog.Builder(this)
                .setTitle(R.string.masayaNotGir)
                .setView(view)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // Editing a note marks the order as changed, so the save does not skip
                            // it.
                            Genel.satistaDegisiklikVarMi = true;

                            // A new list is built on every OK, so only the last confirmed text is
                            // saved.
                            ekSorgularNotlar=new ArrayList<>();
                            // Quotes are doubled so the note text stays inside the SQL string literal
                            String notMetni = Genel.editTextAciklama.getText().toString().replace("'", "''");
                            // Without an earlier note, a new POS_GECICI_NOTLAR row is prepared and
                            // the text is appended to the order's NOTU. With one, the text is
                            // appended and the existing note row is updated.
                            if(!isNotuVar) {
                                prmtNotlar = new HashMap<>();
                                setNotToData(prmtNotlar, Genel.editTextAciklama.getText().toString(), "3");
                                ekSorgularNotlar.add("UPDATE POS_GECICI SET NOTU=ISNULL(NOTU,'')+' Not:" + notMetni + "' WHERE ID=@POS_GECICI");
                            }else{
                                ekSorgularNotlar.add("UPDATE POS_GECICI SET NOTU=ISNULL(NOTU,'')+' Not:" + notMetni + "' WHERE ID=@POS_GECICI");
                                ekSorgularNotlar.add("UPDATE POS_GECICI_NOTLAR SET NOTU='"+ notMetni +"' WHERE POS_GECICI=@POS_GECICI");
                            }

                            dialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }).setIcon(R.drawable.erplogo_mini)
                .show();

    }

    /**
     * Fills the row map in the form DataLayer.save reads: TABLO names the table, and IU is "1", as
     * for every new row built in kaydetClass. POS_GECICI is added later, once the order id is
     * known.
     */
    private void setNotToData(Map<String,String> not, String notu, String posNotTipi){
        not.put("ID","0");
        not.put("IU","1");
        not.put("POS_NOT_TIPI",posNotTipi);
        not.put("POS_GECICI_DETAY","0");
        not.put("NOTU",notu);
        not.put("PERSONEL","");
        not.put("STOK","");
        not.put("IS","S");
        not.put("TABLO","POS_GECICI_NOTLAR");
    }

    /**
     * True when the procedure returns at least one row for this location. A null result or an SQL
     * error counts as no happy hours.
     */
    private boolean HappyHoursKontrol(){
        ResultSet resultSet = null;
        try{
            DataLayer dataLayer=new DataLayer();

            String TSql = "EXEC POS_HAPY_HOURS_VARMI_TERMINAL @LOKASYON="+Genel.getLokasyon();
            resultSet = dataLayer.getResultSet(TSql);
            if (resultSet == null) return false;
            if (!resultSet.next()) return false;

            return true;
        }catch (SQLException e) {
            e.printStackTrace();
        }finally {
            Genel.closeResulset(resultSet);
        }

        return false;
    }

   /**
    * Loads the open order into the screen: header fields into Genel.cari and Genel.MASA_TUTARI,
    * every detail row into Genel.secilenUrunlerListesi, and chairs into Genel.secilenSandalyeler.
    * When there is no order, it prepares an empty table instead.
    */
   private void masaBilgilerGetir()
   {
      ResultSet rs = null;
      ResultSet rs2 = null;
      ResultSet rsCari = null;
      Cari_2 cari = null;
      ResultSet rs3 = null;
      ResultSet rs4 = null;

      try
      {
         DataLayer veri = new DataLayer();

         // A selected table wins. Otherwise the intent supplies a table id, or a card code that
         // leads to the customer's open takeaway order.
         if(Genel.secilenMasa > 0)
         {
            rs = veri.getResultSet("EXEC MASA_BILGILERI_TERMINAL @MASA=" + Genel.secilenMasa);
         }
         else if(tempMasaKodAd != null)
         {
            if(tempMasaKodAd.id > 0)
            {
               rs = veri.getResultSet("EXEC MASA_BILGILERI_TERMINAL @MASA=" + tempMasaKodAd.id);
            }
            else
            {
               // The card code is looked up only when it is not empty. A card that finds no
               // customer leaves rs null, so the code below handles an empty order.
               if(!tempMasaKodAd.kartKodu.equals(""))
               {
                  // card code is embedded in a quoted SQL literal, so single quotes are doubled
                  rsCari = veri.getResultSet("EXEC POS_CARI_KARTTAN_ARA @KART_NO='" + tempMasaKodAd.kartKodu.replace("'", "''") +"'");
                  if(rsCari!=null)
                  {
                     if(rsCari.next())
                     {
                        cari = new Cari_2(    rsCari.getLong("ID")
                                             ,rsCari.getString("AD")
                                             ,rsCari.getString("ISKONTO")
                                             ,rsCari.getLong("DOVIZ_AD")
                                             ,rsCari.getLong("STOK_FIYAT_AD")
                                             ,rsCari.getLong("VADE")
                                             ,rsCari.getLong("VADE_SECENEKLERI")
                                             ,rsCari.getLong("CARIADRES")
                                             ,rsCari.getBoolean("ON_ODEMELI_KART")
                                      );
                     }
                  }

                  Genel.closeResulset(rsCari);
               }

               if(cari != null)
               {
                  // For the default customer no order is looked up. rs stays null and the customer
                  // is applied in the empty-table branch.
                  if(!cari.getId().equals(Genel.varsayilanCari))
                  {
                     rs = veri.getResultSet("EXEC POS_MASA_BILGILERI_TERMINAL_CARI @CARI=" + cari.getId());
                  }
               }
            }
         }
         if(rs!=null && rs.next())
         {
            bosMasa = false;
            Genel.baglantiVarmi = true;

            // A table whose bill is already printed cannot take new lines. -2 marks that no group
            // is active, so the next screen reloads its first group.
            if(rs.getBoolean("ADISYON_YAZILDI")==true)
            {
               Toast.makeText(getApplicationContext(), getString(R.string.adisonYazilmisMasa), Toast.LENGTH_LONG).show();
               Genel.ACTIVE_GROUP = -2L;
               tempMasaKodAd = null;
               finish();
               return;
            }

            Long personel = rs.getLong("PERSONEL");
            // Unless several waiters may order on one table, only the staff member stored as
            // PERSONEL may add to it.
            if(Genel.masayaBirdenFazlaGarsonSiparisi || personel.equals(Genel.garsonId))
            {
               ID = rs.getLong("ID");

               long kisiSayisi = rs.getLong("KISI");

               ((TextView)findViewById(R.id.KISI_EDT)).setText(String.valueOf(kisiSayisi));

               Genel.cari.setId(rs.getLong("CARI"));

               // The stored total is the starting point for every later addition in satirEkle.
               Genel.MASA_TUTARI = rs.getBigDecimal("TUTAR");

               Genel.cari.setAd(rs.getString("AD"));
               Genel.cari.setIskonto(rs.getString("ISKONTO"));
               Genel.cari.setDovizAdId(rs.getLong("DOVIZ_AD"));

               aidatCari = rs.getString("AIDAT_CARI");
               aidatBorcu =  rs.getBigDecimal("AIDAT_BORCU");

               // The default customer uses the terminal's price list; a named customer uses the
               // one stored with the order.
               if(Genel.cari.getId().compareTo(Genel.varsayilanCari)==0)
               {
                  Genel.cari.setStokFiyatAd(Genel.stokFiyatAd);
               }
               else
               {
                  Genel.cari.setStokFiyatAd(rs.getLong("STOK_FIYAT_AD"));
               }

               Genel.cari.setVade(rs.getLong("VADE"));
               Genel.cari.setVadeSecenekleri(rs.getLong("VADE_SECENEKLERI"));
               Genel.cari.setCariAdres(rs.getLong("CARI_ADRES"));
               Genel.cari.setOnOdemeliKart(rs.getBoolean("ON_ODEMELI_KART"));

               // Pre-paid cards show the remaining-balance row with a weight of 0.07.
               if(Genel.cari.getOnOdemeliKart())
               {
                  View l = findViewById(R.id.kalanBakiyeLayout);
                  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0,
                        0.07f);
                  l.setLayoutParams(params);
               }

               // One parameter map serves every detail query. It is cleared for each row before
               // the bundle and add-on lookups.
               Map<String, String> params = new HashMap<String, String>();
               params.put("POS_GECICI", ID.toString());
               rs2 = veri.getResultSet("POS_GECICI_DETAY_VER", params);

               if(rs2 != null)
               {
                  // Chairs are rebuilt from the detail rows. If no row has a chair, chair 1 is
                  // added after the loop.
                  Genel.secilenSandalyeler.clear();

                  String sandalyeAd;

                  while(rs2.next())
                  {
                     Long stokId = rs2.getLong("STOK");
                     String barkod = rs2.getString("BARKOD");

                     BigDecimal miktar = rs2.getBigDecimal("MIKTAR");
                     Long detayId = rs2.getLong("ID");

                     String iskonto;
                     BigDecimal puan;
                     String yazici;
                     String yazici2;
                     String yazici3;
                     BigDecimal kdvParekende;
                     Long dovizAdId;
                     BigDecimal fiyat;
                     boolean kdvDahil;
                     Long stokBirimId;
                     String stokBirimAd;
                     Long departman;
                     BigDecimal birimFiyat;
                     BigDecimal carpan;
                     BigDecimal iskontoHesap;
                     BigDecimal alisFiyat;
                     boolean yazildi;
                     String siparisTarihi;
                     Long masaKisiSayisi;
                     Long sandalyeId;
                     String terIptalSebep;
                     String hypHours;
                     boolean sandalyeYok = false;

                     Long fiyatId;


                     iskonto = rs2.getString("ISKONTO");
                     puan = rs2.getBigDecimal("PUAN");
                     yazici = rs2.getString("YAZICI");
                     yazici2 = rs2.getString("YAZICI_2");
                     yazici3 = rs2.getString("YAZICI_3");
                     kdvParekende = rs2.getBigDecimal("KDV_PAREKENDE");
                     dovizAdId = rs2.getLong("DOVIZ_AD");
                     fiyat = rs2.getBigDecimal("FIYAT");
                     kdvDahil = rs2.getBoolean("KDV_DAHILMI");
                     alisFiyat = rs2.getBigDecimal("SON_ALIS_FIYAT");
                     departman = rs2.getLong("DEPARTMAN");
                     stokBirimId = rs2.getLong("STOK_BIRIM");
                     carpan = rs2.getBigDecimal("FIYAT_CARPANI");
                     // birimFiyat = FIYAT times MIKTAR times FIYAT_CARPANI. For example, 20 × 1 ×
                     // 2 gives 40.
                     birimFiyat = fiyat.multiply(miktar);
                     birimFiyat = birimFiyat.multiply(carpan);
                     iskontoHesap = rs2.getBigDecimal("ISKONTO_HESAP");
                     yazildi = rs2.getBoolean("YAZILDI");
                     siparisTarihi = Genel.GetCurrentTime();
                     // The person count comes from the header row, so every line carries the same
                     // value.
                     masaKisiSayisi = rs.getLong("KISI");
                     sandalyeId = rs2.getLong("SANDALYE");
                     sandalyeAd = rs2.getString("SANDALYE_AD");
                     terIptalSebep = rs2.getString("TER_IPTAL_SEBEP");
                     hypHours = rs2.getString("HAYP_HOURS");
                     fiyatId = rs2.getLong("FIYAT_ID");

                     // A chair id of 0 means the line has no chair.
                     sandalyeYok = sandalyeId.toString().equals("0");

                     if(sandalyeYok == false)
                     {
                        //Sandalyeler
                        if(Genel.secilenSandalyeler.containsKey(Integer.valueOf(sandalyeId.toString())) == false)
                        {
                           Genel.secilenSandalyeler.put(sandalyeId.intValue(), (sandalyeAd == null ? "" : sandalyeAd));
                        }
                     }

                     String urunAd = rs2.getString("AD");

                     Integer sira = rs2.getInt("SIRA");
                     Integer paket = rs2.getInt("PAKET");
                     Integer mars = rs2.getInt("MARS");
                     BigDecimal hazirlanisZamani = rs2.getBigDecimal("CARPAN");
                     boolean posta_ucrettimi = rs2.getBoolean("POSTA_TUTAR_SUREDEN_HESAPLANIR");
                     stokBirimAd = rs2.getString("STOK_BIRIM_AD");

                     // Clearing drops the previous row's POS_GECICI_DETAY key before this row's
                     // lookups.
                     params.clear();

                     boolean urunEkleriVarMi;
                     boolean bilikteSatilanlarVarMi;
                     boolean garsoniye;
                     urunEkleriVarMi = rs2.getBoolean("URUN_EKLERI_VAR_MI");
                     bilikteSatilanlarVarMi = rs2.getBoolean("BIRLIKTE_SATILANLAR_MI");
                     garsoniye = rs2.getBoolean("GARSONIYE");

                     // Names of bundled items and add-ons, one per line, become the line's note
                     // text.
                     StringBuilder sb = new StringBuilder();
                     List<BirlikteSatilanUrunler> birlikteSatilanlar = new ArrayList<BirlikteSatilanUrunler>();
                     List<UrunEkleriSecilen> urunEkleri = new ArrayList<UrunEkleriSecilen>();
                     if (bilikteSatilanlarVarMi)
                     {
                        params.put("POS_GECICI_DETAY", detayId.toString());
                        rs3 = veri.getResultSet("POS_GECICI_DETAY_BIRLIKTE_SATILANLAR_VER", params);
                        while (rs3.next())
                        {
                           // Bundled items keep the parent line's stock id.
                           birlikteSatilanlar.add(new BirlikteSatilanUrunler(   rs3.getLong("IND")
                                                                               ,rs3.getString("AD")
                                                                               ,rs3.getString("BARKOD")
                                                                               ,rs3.getBigDecimal("MIKTAR")
                                                                               ,Long.valueOf(0)
                                                                               ,rs3.getBigDecimal("FIYAT")
                                                                               ,stokId
                                                                               ,true
                                                                               ,0L
                                                                               ,""
                                                                               ,false
                                                                               ));
                           sb.append(rs3.getString("AD")).append("\n");
                        }
                        Genel.closeResulset(rs3);
                     }

                     if (urunEkleriVarMi)
                     {
                        params.put("POS_GECICI_DETAY", detayId.toString());
                        rs4 = veri.getResultSet("POS_GECICI_DETAY_URUN_EKLERI_VER", params);
                        while (rs4.next())
                        {
                           urunEkleri.add(new UrunEkleriSecilen(   rs4.getLong("ID")
                                                                  ,rs4.getString("AD")
                                                                  ,stokId
                                                                  ,rs4.getBigDecimal("FIYAT")
                                                                  ,0
                                                                  ));
                           sb.append(rs4.getString("AD")).append("\n");
                        }
                        Genel.closeResulset(rs4);
                     }

                     int pas = 0;

                     // Lines chosen for splitting to another table are marked with pas 1, and the
                     // order counts as changed.
                     if(Genel.bolunecekPosGecici.contains(detayId.toString()))
                     {
                        pas = 1;
                        Genel.satistaDegisiklikVarMi = true;
                     }

                     String adi = urunAd;
                     double carpanAd = Double.parseDouble(carpan.toString());
                     // Portions other than 1 are shown before the name with three decimals. For
                     // example, 0.5 becomes "0.500 X" followed by the name.
                     if(carpanAd != 1)
                     {
                        adi = new BigDecimal(carpanAd).setScale(3, RoundingMode.HALF_UP)  + " X " + urunAd;
                     }

                     if (Genel.masaBol == false)
                     {
                        // The columns go into crossed slots: FIYAT_CARPANI into the portion slot
                        // and MIKTAR into the count slot. kaydetClass writes them back crosswise,
                        // so a saved line loads unchanged.
                        Genel.secilenUrunlerListesi.add(new SecilenUrunler(detayId
                                                                ,ID
                                                                ,stokId
                                                                ,barkod
                                                                ,carpan
                                                                ,adi
                                                                ,miktar
                                                                ,Genel.secilenMasa
                                                                ,Long.valueOf(0L)
                                                                ,Genel.garsonId
                                                                ,masaKisiSayisi
                                                                ,sandalyeId
                                                                ,sb.toString()
                                                                ,iskonto
                                                                ,puan
                                                                ,yazici
                                                                ,false
                                                                ,kdvParekende
                                                                ,dovizAdId
                                                                ,fiyat
                                                                ,kdvDahil
                                                                ,alisFiyat
                                                                ,departman
                                                                ,stokBirimId
                                                                ,birimFiyat
                                                                ,iskontoHesap
                                                                ,yazildi
                                                                ,siparisTarihi
                                                                ,false
                                                                ,Genel.garsonAd
                                                                ,1L
                                                                ,stokBirimAd
                                                                ,birlikteSatilanlar
                                                                ,urunEkleri
                                                                ,pas
                                                                ,yazici2
                                                                ,yazici3
                                                                ,sira
                                                                ,paket
                                                                ,mars
                                                                ,mars
                                                                ,posta_ucrettimi
                                                                ,hazirlanisZamani
                                                                ,garsoniye
                                                                ,terIptalSebep
                                                                ,hypHours
                                                                ,fiyatId
                                                                ));
                     }
                     else if (Genel.masaBol == true && !(Genel.POS_GARSONIYE_URUNU.equals(barkod)))
                     {
                        // When splitting, lines whose barcode equals Genel.POS_GARSONIYE_URUNU are
                        // left out of the list.
                        Genel.secilenUrunlerListesi.add(new SecilenUrunler(detayId
                                                                ,ID
                                                                ,stokId
                                                                ,barkod
                                                                ,carpan

                                                                ,adi
                                                                ,miktar
                                                                ,Genel.secilenMasa
                                                                ,Long.valueOf(0L)
                                                                ,Genel.garsonId
                                                                ,masaKisiSayisi
                                                                ,sandalyeId
                                                                ,sb.toString()
                                                                ,iskonto
                                                                ,puan
                                                                ,yazici
                                                                ,false
                                                                ,kdvParekende
                                                                ,dovizAdId
                                                                ,fiyat
                                                                ,kdvDahil
                                                                ,alisFiyat
                                                                ,departman
                                                                ,stokBirimId
                                                                ,birimFiyat
                                                                ,iskontoHesap
                                                                ,yazildi
                                                                ,siparisTarihi
                                                                ,false
                                                                ,Genel.garsonAd
                                                                ,1L
                                                                ,stokBirimAd
                                                                ,birlikteSatilanlar
                                                                ,urunEkleri
                                                                ,pas
                                                                ,yazici2
                                                                ,yazici3
                                                                ,sira
                                                                ,paket
                                                                ,mars
                                                                ,mars
                                                                ,posta_ucrettimi
                                                                ,hazirlanisZamani
                                                                ,garsoniye
                                                                ,terIptalSebep
                                                                ,hypHours
                                                                ,fiyatId
                                                                ));
                     }
                  }

                  // with no chair on the order, a default chair is used
                  if(Genel.secilenSandalyeler.size() <= 0)
                  {
                     Genel.secilenSandalyeler.put(1, "");
                  }
               }
               else
               {
                  // rs2 was null, so the details could not be read and the screen closes.
                  Toast.makeText(getApplicationContext(), getString(R.string.masaBilgileriAlinamadi), Toast.LENGTH_LONG).show();
                  finish();
               }

               // A split needs at least two lines; with one, the screen closes and split mode
               // ends.
               if(Genel.masaBol && Genel.secilenUrunlerListesi.size()==1)
               {
                  Toast.makeText(getApplicationContext(), getString(R.string.masadatekurunvartasinmaz), Toast.LENGTH_LONG).show();
                  Genel.masaBol = false;
                  finish();
               }
               // The split marks were applied to the pas flags above and are not needed any
               // longer.
               Genel.bolunecekPosGecici.clear();

               listViewSiparisler.setAdapter(new SecilenUrunlerAdapter(this, Genel.secilenUrunlerListesi));

               Genel.baglantiVarmi = true;
            }
            else
            {
               // The order belongs to another waiter and several waiters are not allowed, so the
               // screen closes.
               Toast.makeText(getApplicationContext(), getString(R.string.sadeceMasayiAcanPersonelSiparisAlabilir), Toast.LENGTH_LONG).show();
               tempMasaKodAd = null;
               finish();
               return;
            }
         }
         else
         {
            // No open order: with a server connection an empty table is prepared, and without one
            // the screen closes.
            if(Genel.IsConnectSQLServer())
            {
               Genel.baglantiVarmi = true;

               // When a person count is required, the number pad opens right away. bosMasa lets
               // its C key close the screen.
               if(Genel.kisiSayisiZorunluMu)
               {
                  Toast.makeText(getApplicationContext(), getString(R.string.kisiSayisiGiriniz), Toast.LENGTH_SHORT).show();
                  bosMasa = true;
                  degerverClick(findViewById(R.id.KISI_EDT));
               }

               // A customer found from the card code becomes the current customer.
               if(cari != null)
               {
                  Genel.cari = cari;
               }
               TextView masaBilgileri = (TextView) findViewById(R.id.masaBilgileri);

               // Tapping the header asks whether to move to another table. MainActivity is opened
               // in table-select mode and reports back with request code 9.
               masaBilgileri.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     AlertDialog.Builder b = new AlertDialog.Builder(Satis_2.this);
                     b.setTitle(R.string.uyari);
                     b.setMessage(R.string.soru_masa_tasimak);
                     b.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           Intent intent = new Intent(Satis_2.this, MainActivity.class);
                           intent.putExtra("MASA_SEC","1");
                           startActivityForResult(intent,9);
                        }
                     });
                     b.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                        }
                     });
                     b.create().show();
                  }
               });
            }
            else
            {
               finish();
            }
         }

         // For the default customer, the header shows the member text if there is one. A named
         // customer turns the button green, and the header shows its name.
         if(Genel.cari.getId().equals(Long.valueOf(0)) || Genel.cari.getId().equals(Genel.varsayilanCari))
         {
            if(this.aidatCari != null && !this.aidatCari.trim().isEmpty())
            {
               String bilgiler = "";
               // A card-only entry with no table id leaves the section name out of the header.
               if(tempMasaKodAd != null && tempMasaKodAd.id <= 0)
               {
                  bilgiler = Genel.secilenMasaAdi + " - " + this.aidatCari;
               } 
               else
               {
                  bilgiler = ((Genel.secilenBolumAdiQr==null ? Genel.secilenBolumAdi : Genel.secilenBolumAdiQr) + " / " + Genel.secilenMasaAdi + " - " + this.aidatCari);
               }

               TextView masaBilgileri = (TextView) findViewById(R.id.masaBilgileri);
               masaBilgileri.setText(bilgiler);
            }
         }
         else
         {
            findViewById(R.id.CARI_SEC_BTN).setBackgroundResource(R.color.yesil2);
            String bilgiler = "";
            if(tempMasaKodAd != null && tempMasaKodAd.id <= 0)
            {
               bilgiler = Genel.secilenMasaAdi + " - ";
               bilgiler += Genel.cari.getAd();
            }
            else
            {
               bilgiler = ((Genel.secilenBolumAdiQr==null ? Genel.secilenBolumAdi : Genel.secilenBolumAdiQr) + " / " + Genel.secilenMasaAdi + " - ");
               bilgiler += Genel.cari.getAd();
            }

            TextView masaBilgileri = (TextView) findViewById(R.id.masaBilgileri);

            masaBilgileri.setText(bilgiler);
         }

         // Cleared so that later reloads, such as the one from masaAcikmi, work from
         // Genel.secilenMasa only.
         tempMasaKodAd = null;
      }
      catch (SQLException se)
      {
         se.printStackTrace();
         finish();
         return;
      }
      finally {
         Genel.closeResulsets(rs, rs2, rsCari, rs3, rs4);
      }
   }

	/**
	 * Resets per-table state and wires the static views. Later steps rely on what it sets:
	 * Genel.act, Genel.list, the default customer and cleared change flags.
	 */
	private void genelBilgileriGetir()
	{
		Genel.MASA_TUTARI = Genel.SIFIR;
		Genel.cari.setStokFiyatAd(Genel.stokFiyatAd);
		// 0 marks that no order is known yet.
		ID = 0L;
		if(this.getActionBar()!=null)
			this.getActionBar().hide();
		setDefaultMiktar();
		// Other code finds views and builds dialogs through Genel.act, so it must point at this
		// screen before any line is added.
		Genel.act = this;
		((TextView)findViewById(R.id.SANDALYE_EDT)).setText("1");
		Genel.secilenSandalyeler.clear();
		Genel.secilenSandalyeler.put(1, "");
		if (Genel.secilenBolumAdi == null)
		{
			Genel.secilenBolumAdi = "";
		}
		String bilgi = (Genel.secilenBolumAdiQr == null ? Genel.secilenBolumAdi.trim() : Genel.secilenBolumAdiQr) + " / " + Genel.secilenMasaAdi;
		((TextView)findViewById(R.id.masaBilgileri)).setText(bilgi);
		linearLayoutGruplar = (LinearLayout) findViewById(R.id.URUN_GRUPLARI_LST);
		listViewUrunler = (ListView) findViewById(R.id.URUNLER_LST);

		// In full-screen product mode the inline product list collapses to 0 by 0, and groups open
		// a dialog instead.
		if(Sabitler.URUNLERI_TAM_EKRANDA_AC == 1)
		{
			listViewUrunler.setLayoutParams(new LinearLayout.LayoutParams(0,0));
		}
		// Short-press mode wires single taps for products and a short press for save. Otherwise
		// products need a long press.
		if (Sabitler.URUN_KISA_TIKLA == 1)
		{
			listViewUrunler.setOnItemClickListener(StokClick);
			findViewById(R.id.Kaydet_BTN).setOnClickListener(kisaKaydet);
		}
		else
		{
			listViewUrunler.setOnItemLongClickListener(StokLongClick);
		}
		findViewById(R.id.Kaydet_BTN).setOnLongClickListener(kaydet);
		stokGrupGetir();
		listViewSiparisler = (ListView) findViewById(R.id.SIPARIS_LST);

		Genel.secilenUrunlerListesi.clear();
		// aciklamaEkle refreshes the order list through Genel.list.
		Genel.list = listViewSiparisler;
		Genel.cari.setVarsayilan();
		Genel.satistaDegisiklikVarMi = false;
		Genel.baglantiVarmi = false;
		// The multiplier bar is hidden when all three multipliers are zero or no number, or hiding
		// is configured.
		if ((carpanYok(Genel.carpan5) && carpanYok(Genel.carpan6) && carpanYok(Genel.carpan7)) || Genel.postaBirimCarpanlariniGosterme)
		{
			findViewById(R.id.dinamicCarpanlar).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		}
		else
		{
			Button btn;
			try
			{
				// Each multiplier button is disabled and turned purple when its value is zero or
				// not a number; otherwise the button shows the value.
				if (Double.parseDouble(Genel.carpan5) == 0)
				{
					btn = (Button)findViewById(R.id.carpan5);
					btn.setEnabled(false);
					btn.setBackgroundResource(R.color.MediumPurple);
				}
				else
				{
					((Button)findViewById(R.id.carpan5)).setText(Genel.carpan5);
				}
			}
			catch (Exception ex)
			{
				btn = (Button)findViewById(R.id.carpan5);
				btn.setEnabled(false);
				btn.setBackgroundResource(R.color.MediumPurple);
				ex.printStackTrace();
			}
			try
			{
				if (Double.parseDouble(Genel.carpan6) == 0)
				{
					btn = (Button)findViewById(R.id.carpan6);
					btn.setEnabled(false);
					btn.setBackgroundResource(R.color.MediumPurple);
				}
				else
				{
					((Button)findViewById(R.id.carpan6)).setText(Genel.carpan6);
				}
			}
			catch (Exception ex)
			{
				btn = (Button)findViewById(R.id.carpan6);
				btn.setEnabled(false);
				btn.setBackgroundResource(R.color.MediumPurple);
				ex.printStackTrace();
			}
			try
			{
				if (Double.parseDouble(Genel.carpan7) == 0)
				{
					btn = (Button)findViewById(R.id.carpan7);
					btn.setEnabled(false);
					btn.setBackgroundResource(R.color.MediumPurple);
				}
				else
				{
					((Button)findViewById(R.id.carpan7)).setText(Genel.carpan7);
				}
			}
			catch (Exception ex)
			{
				btn = (Button)findViewById(R.id.carpan7);
				btn.setEnabled(false);
				btn.setBackgroundResource(R.color.MediumPurple);
				ex.printStackTrace();
			}
		}
		final Button buttonAdet = (Button)findViewById(R.id.ADET);
		// A long press on the count button asks for a number and uses it as the multiplier with
		// the portion forced to "1".
		buttonAdet.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(Satis_2.this);
				final EditText input = new EditText(Satis_2.this);
				builder.setCancelable(false);
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
				input.addTextChangedListener(new TextWatcher()
				{
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						// a lone "." is cleared
						if (s.toString().length() == 1 && s.toString().replace(".", "").length() == 0)
							input.setText("");
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{

					}

					@Override
					public void afterTextChanged(Editable s)
					{

					}
				});
				builder.setView(input);
				builder.setTitle(getString(R.string.sayi_gir));
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						String miktar = input.getText().toString().trim();
						if (miktar.length() > 0)
						{
							try
							{
								BigDecimal bigDecimal = new BigDecimal(miktar);
								// A zero or unreadable entry becomes "1". An empty entry changes
								// nothing.
								if (bigDecimal.compareTo(BigDecimal.ZERO) == 0)
									miktar = "1";
							}
							catch (Exception ex)
							{
								miktar = "1";
							}
							Genel.miktar = "1";
							Genel.fiyat_carpani = new BigDecimal(miktar);
							// The label here puts the multiplier first. For example, entering 3
							// shows "3X1".
							miktar = Genel.fiyat_carpani + "X" + Genel.miktar;
							buttonAdet.setText(miktar);
						}
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
					}
				});
				AlertDialog myAlert = builder.create();
				if (myAlert.getWindow() != null)
				{
					myAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
				myAlert.show();
				return true;
			}
		});
	}

	/**
	 * Splits the cached groups into top-level groups and child groups, builds the tree from the
	 * top-level groups down, and in inline mode opens the first top-level group.
	 */
	private void stokGrupGetir()
	{
		TreeNode root = TreeNode.root();
		Grups tumgruplar = Grups.Instance();
		if (tumgruplar.grups.size() > 0)
		{
			for (int i = 0; i < tumgruplar.grups.size(); i++)
			{
				Long id = tumgruplar.grups.get(i).ID;
				String ad = tumgruplar.grups.get(i).AD;
				Long ustid = tumgruplar.grups.get(i).USTID;
				Integer sira = tumgruplar.grups.get(i).SIRA;
				String renk = tumgruplar.grups.get(i).RENK;
				// USTID 0 marks a top-level group. Every other group waits in kategorilerTumuAlt
				// until its parent's node is built.
				if (ustid == 0)
					kategorilerTumuAna.add(new KategoriTanimlar(id, ad, ustid, 0, renk, sira, false));
				else
					kategorilerTumuAlt.add(new KategoriTanimlar(id, ad, ustid, 0, renk, sira, false));
			}
		}
		long ilkGrupId = 0;
		String ilkGrupAd = "";
		try
		{
			for (int i = 0; i < kategorilerTumuAna.size(); i++)
			{
				if (kategorilerTumuAna.get(i).getUstId() == 0)
				{
					// The first top-level group in list order, not by SIRA, is the one opened
					// automatically.
					if (ilkGrupId == 0)
					{
						ilkGrupId = kategorilerTumuAna.get(i).getId();
						ilkGrupAd = kategorilerTumuAna.get(i).getAd();
					}
					kategoriDoldur(root, kategorilerTumuAna.get(i).getId(), kategorilerTumuAna.get(i).getAd(), kategorilerTumuAna.get(i).getRenk(), 0);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		AndroidTreeView tView = new AndroidTreeView(this, root);
		tView.setSelectionModeEnabled(true);
		// Tapping a tree node loads that group's products through the id and name held by its
		// MyHolder.
		tView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener()
		{
			@Override
			public void onClick(TreeNode node, Object value)
			{
				MyHolder item = (MyHolder)node.getViewHolder();
				urunleriGetir(item.getId(), item.getAd());
			}
		});
		linearLayoutGruplar.addView(tView.getView());
		// Only inline mode opens the first group automatically. In full-screen mode that would pop
		// up a dialog at once.
		if (Sabitler.URUNLERI_TAM_EKRANDA_AC == 0 && ilkGrupId != 0 && !ilkGrupAd.equals(""))
		{
			urunleriGetir(ilkGrupId, ilkGrupAd);
		}
	}

	/**
	 * Builds the node for one group, then the nodes of its children, one level deeper each time,
	 * and finally adds the node to its parent. The parent links must form a tree, since a group
	 * reachable from itself would make this recurse without end.
	 */
	private void kategoriDoldur(TreeNode parentNode, long id, String ad, String renk, int level)
	{
		TreeNode alt = new TreeNode(ad).setViewHolder(new MyHolder(this, id, renk, level, ad));
		ArrayList<KategoriTanimlar> alti = altKategoriGetir(id);
		if (alti.size() > 0)
		{
			for (KategoriTanimlar subKategori : alti)
			{
				kategoriDoldur(alt, subKategori.getId(), subKategori.getAd(), subKategori.getRenk(), (level + 1));
			}
		}
		parentNode.addChild(alt);
	}

	/**
	 * Linear scan of the child groups that returns fresh copies of those whose USTID matches. An
	 * empty result makes a leaf node.
	 */
	private ArrayList<KategoriTanimlar> altKategoriGetir(Long ustId)
	{
		ArrayList<KategoriTanimlar> yanit = new ArrayList<>();
		for (int i = 0; i < kategorilerTumuAlt.size(); i++)
		{
			if (kategorilerTumuAlt.get(i).getUstId() == ustId.longValue())
				yanit.add(new KategoriTanimlar(kategorilerTumuAlt.get(i).getId(), kategorilerTumuAlt.get(i).getAd(), kategorilerTumuAlt.get(i).getUstId(), 0, kategorilerTumuAlt.get(i).getRenk(), kategorilerTumuAlt.get(i).getSira(), false));
		}
		return yanit;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Items of a list backed by StokGrup load that group's products, as tree clicks do.
		StokGrup data = (StokGrup)parent.getItemAtPosition(position);
		urunleriGetir(data.getId(), data.getAd());
	}

	private void urunleriGetir(Long grupid, String grupAdi)
	{
		// In inline mode, tapping the group already shown does nothing. -2 means no active group,
		// so the first call after a reset always loads.
		if (Sabitler.URUNLERI_TAM_EKRANDA_AC == 0 && Genel.ACTIVE_GROUP != -2 && Genel.ACTIVE_GROUP == grupid.longValue())
			return;
		Genel.ACTIVE_GROUP = grupid;
		if (Sabitler.TITRESIMLI_GERI_BILDIRIM == 1)
		{
			Genel.titresimVer(Satis_2.this, 25);
		}
		Grups gruplar = Grups.Instance();
		Grup g = null;
		int count = gruplar.grups.size();
		for (int i = 0; i < count; i++)
		{
			if (gruplar.grups.get(i).ID.equals(grupid))
			{
				g = gruplar.grups.get(i);
				break;
			}
		}
		// An unknown group id, or a group without a product list, leaves the screen unchanged.
		if (g == null)
			return;
		List<Stoklar> tumurunler = g.GetUrun();
		if (tumurunler == null)
			return;

		if (Sabitler.URUNLERI_TAM_EKRANDA_AC == 0)
		{
			listViewUrunler.setAdapter(new StoklarAdapter(this, tumurunler));
		}
		else
		{
			if (tumurunler.size() > 0)
			{
				LayoutInflater inflater = LayoutInflater.from(this);
				View dialogView = inflater.inflate(R.layout.activity_urunler_tam_ekran, null);
				ListView listView = (ListView)dialogView.findViewById(R.id.tamEkranUrunList);

				// The full-screen list gets the same short or long press handlers as the inline
				// list, and the save button is wired again to match.
				if (Sabitler.URUN_KISA_TIKLA == 1)
				{
					listView.setOnItemClickListener(StokClick);
					findViewById(R.id.Kaydet_BTN).setOnClickListener(kisaKaydet);
				}
				else
				{
					listView.setOnItemLongClickListener(StokLongClick);
					findViewById(R.id.Kaydet_BTN).setOnLongClickListener(kaydet);
				}

				listView.setAdapter(new StoklarAdapter(this, tumurunler));

				TextView textViewGrupAdi = (TextView)dialogView.findViewById(R.id.grupAdi);
				textViewGrupAdi.setText(grupAdi);

				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setView(dialogView);


				View buttonOnay = dialogView.findViewById(R.id.onayBtn);
				buttonOnay.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						alertUrunlerTamEkran.dismiss();
					}
				});

				// An older full-screen dialog is closed before the field points at the new one.
				// The OK button reads the field when clicked, so it closes the dialog now showing.
				if (alertUrunlerTamEkran != null && alertUrunlerTamEkran.isShowing())
				{
					alertUrunlerTamEkran.dismiss();
				}
				alertUrunlerTamEkran = dialogBuilder.create();
				if (alertUrunlerTamEkran.getWindow() != null)
					alertUrunlerTamEkran.getWindow().setGravity(Gravity.TOP);
				alertUrunlerTamEkran.show();
			}
		}
	}

	/**
	 * Shows the sub-products of one product, found through BagliUrun by the main product's id. The
	 * dialog can be left only by its OK button or by a pick that closes it.
	 */
	private void uruneBagliBirimleriAc(String anaUrunAdi, Long anaUrunId)
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.activity_bagli_urunler, null);
		ListView listView = (ListView)dialogView.findViewById(R.id.bagliUrunList);

		if (Sabitler.URUN_KISA_TIKLA == 1)
		{
			listView.setOnItemClickListener(BagliBirimClick);
		}
		else
		{
			listView.setOnItemLongClickListener(BagliBirimLongClick);
		}

		// GetById receives the main product's id as a primitive long.
		listView.setAdapter(new StoklarAdapter(this, BagliUrun.Instance().GetById(anaUrunId.longValue())));

		TextView textViewGrupAdi = (TextView)dialogView.findViewById(R.id.anaUrunAdi);
		textViewGrupAdi.setText(anaUrunAdi);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setCancelable(false);

		View buttonOnay = dialogView.findViewById(R.id.onayBtn);
		buttonOnay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				alertBagliUrunler.dismiss();
			}
		});

		if (alertBagliUrunler != null && alertBagliUrunler.isShowing())
		{
			alertBagliUrunler.dismiss();
		}
		alertBagliUrunler = dialogBuilder.create();
		if (alertBagliUrunler.getWindow() != null)
			alertBagliUrunler.getWindow().setGravity(Gravity.TOP);
		alertBagliUrunler.show();
	}

	private void masaAcikmi()
	{
		// Runs only while this screen has no lines and Wi-Fi is above 30 percent. If the database
		// holds an open order for the table, or for the customer on takeaway, it is loaded so new
		// lines join that order.
		if (Genel.secilenUrunlerListesi.size() == 0 && Genel.IsWifiConnect() && Genel.GetWifiSignalPercent() > 30)
		{
			long kayitID = 0L;
			if (Genel.secilenMasa != 0)
				kayitID = new DataLayer().getLong("SELECT ID FROM POS_GECICI WHERE KAPANDI=0 AND  MASA=" + Genel.secilenMasa);
			else
				kayitID = new DataLayer().getLong("SELECT ID FROM POS_GECICI WHERE KAPANDI=0 AND MASA=0 AND CARI=" + Genel.cari.getId());
			if (kayitID != 0)
			{
				masaBilgilerGetir();
			}
		}
	}

	private void happyHoursKontrol(String barkod)
	{
		// Every happy-hours field is reset first, so a product without a rule never inherits the
		// previous product's rate or price list.
		posHappyFiyatId=0L;
		posHappyHoursOran=0;
		isPosHappyHoursPuanKazanma = true;
		isPosHappyHoursIndirimlerAlma=true;
		happyHoursData="";
		if (isHappyHoursVar && Genel.IsWifiConnect())
		{
			Map<String, String> param = new HashMap<>();
			param.put("BARKOD", barkod);
			param.put("LOKASYON", Genel.getLokasyon().toString());
			ResultSet rs = new DataLayer().getResultSet("POS_HAPY_HOURS_UYGULA", param);
			try
			{
				if(rs!=null && rs.next())
				{
					boolean isCariSecilirse = rs.getBoolean("CARI_SECILIRSE_UYGULANIRMI");
					// The rule applies to the default customer always, and to a named customer
					// only when the rule allows it.
					if(Genel.cari.getId().equals(Genel.varsayilanCari) || isCariSecilirse)
					{
						posHappyFiyatId = rs.getLong("STOK_FIYAT_AD");
						posHappyHoursOran = rs.getInt("ORAN");
						isPosHappyHoursPuanKazanma = rs.getBoolean("PUAN_KAZANMA");
						isPosHappyHoursIndirimlerAlma = rs.getBoolean("INDIRIMLER_ALMA");
						if(posHappyHoursOran>0)
						{
							// The rule is kept as JSON on the line only when its rate is positive.
							// For example, a rate of 10 gives [{"Oran":10,...}].
							happyHoursData = "[{\"Oran\":"+posHappyHoursOran+",\"IsPuanKazanma\":"+ isPosHappyHoursPuanKazanma +",\"IsTanimliIndirimleriAlirmi\":"+isPosHappyHoursIndirimlerAlma+",\"IsCariSecilirseUygulanirmi\":"+isCariSecilirse+",\"FiyatId\":"+posHappyFiyatId+",\"IsVarmi\":"+isHappyHoursVar +"}]";
						}
					}
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			finally
			{
				Genel.closeResulset(rs);
			}
		}
	}

	/** A multiplier that is zero or no number counts as unset. */
	private static boolean carpanYok(String carpan)
	{
		try
		{
			// A null value throws NullPointerException, which the catch also turns into true.
			return Double.parseDouble(carpan) == 0;
		}
		catch (NumberFormatException | NullPointerException e)
		{
			return true;
		}
	}

	/**
	 * The order is: tracked-stock limit, vibration, closed-for-sale check, open-order check,
	 * happy-hours lookup, then price lookup and satirEkle. Each early return leaves the order
	 * unchanged.
	 */
	private void stokAra(String aranan, String aciklama)
	{
		// A tracked product over its limit resets the pending portion and count and stops here.
		if (TakipliUrunKontrol(aranan))
		{
			setDefaultMiktar();
			return;
		}
		if (Sabitler.TITRESIMLI_GERI_BILDIRIM == 1)
		{
			Genel.titresimVer(Satis_2.this, 25);
		}
		if (SatilamazUrunler.Instance().Contains(aranan))
		{
			Toast.makeText(Satis_2.this, "Bu ürün satışa kapalıdır." + (aciklama.equals("") ? "" : "\n" + aciklama), Toast.LENGTH_LONG).show();
			if (alertBagliUrunler != null && alertBagliUrunler.isShowing())
			{
				alertBagliUrunler.dismiss();
			}
			return;
		}
		// Must run before the line is added. It may load an order opened meanwhile, which refills
		// the list and Genel.MASA_TUTARI.
		masaAcikmi();
		happyHoursKontrol(aranan);
		// an active happy-hours price list takes precedence over the customer's price list
		if((posHappyFiyatId!=0))
		{
			secilenFiyatId = posHappyFiyatId;
			// The product is looked up in the happy-hours price list first.
			PosStok stok = PosStoks.Instance().GetPosStok(aranan, secilenFiyatId, 0);
			if(stok!=null)
			{
				satirEkle(stok);
				if (alertBagliUrunler != null && alertBagliUrunler.isShowing())
				{
					alertBagliUrunler.dismiss();
				}
				return;
			}
			else
			{
				// Missing from the happy-hours list, the product falls back to the default price
				// list. If it is missing there too, nothing is added and no message is shown in
				// this branch.
				secilenFiyatId = Genel.varsayilanFiyatAd;
				stok = PosStoks.Instance().GetPosStok(aranan, secilenFiyatId, 0);
				if(stok!=null)
				{
					satirEkle(stok);
				}
			}
		}
		else
		{
			// A customer price list of 0 means none, so the terminal's list is used.
			secilenFiyatId = Genel.cari.getStokFiyatAd() == 0L ? Genel.stokFiyatAd : Genel.cari.getStokFiyatAd();
			PosStok stok = PosStoks.Instance().GetPosStok(aranan, secilenFiyatId, 1);
			if (stok == null)
			{
				// If the product is missing from the chosen list, it is looked up in the default
				// price list.
				secilenFiyatId = Genel.varsayilanFiyatAd;
				stok = PosStoks.Instance().GetPosStok(aranan, secilenFiyatId, 1);
			}

			if (stok != null)
			{
				satirEkle(stok);
			}
			else
			{
				// Not found anywhere: a message, a sound and a vibration of 500, against the 25
				// used for normal taps.
				Toast.makeText(this, getString(R.string.barkodBulunamadi), Toast.LENGTH_LONG).show();
				Genel.sesCal();
				Genel.titresimVer(Satis_2.this, 500);
			}
		}
	}

	/**
	 * Returns true to stop the add. A tracked product is stopped when there is no connection, or
	 * when the count being added plus the count the procedure returns plus the unsaved count on
	 * screen exceeds the product's limit.
	 */
	public boolean TakipliUrunKontrol(String aranan)
	{
		TakipliUrun takipliUrun = TakipliUrunler.Instances().isFind(aranan);
		if (takipliUrun != null)
		{
			final DataLayer dataLayer = new DataLayer();
			if (!dataLayer.isConnect())
			{
				Genel.sesCal();
				Toast.makeText(this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
				return true;
			}
			int sayi = dataLayer.getInt("EXEC POS_TAKIPLI_STOK @BARKOD='" + aranan.replace("'", "''") + "'");
			int eklenmis = eklenmisStokMiktari(aranan).intValue();
			BigDecimal maxEklenecek;
			// The "D" portion counts as 2 here, as in satirEkle.
			if (Genel.miktar.equals("D"))
				maxEklenecek = new BigDecimal("2");
			else
				maxEklenecek = new BigDecimal(Genel.miktar);

			// The addition is the multiplier times the portion, cut to an integer. For example, a
			// limit of 10 with 6 returned, 2 unsaved and 3 being added gives 11, which is over, so
			// the message says 2 remain.
			if (((Genel.fiyat_carpani.multiply(maxEklenecek)).intValue() + sayi + eklenmis) > takipliUrun.miktar.intValue())
			{
				Genel.sesCal();
				Toast.makeText(Satis_2.this, getString(R.string.eldeYeterliMiktardaUrunYok) + "\n" + getString(R.string.eldekiUrunSayisi) + " = " + (takipliUrun.miktar.intValue() - sayi - eklenmis), Toast.LENGTH_LONG).show();
				return true;
			}
		}
		return false;
	}

    /**
     * Adds one product to the order. The running total and the card balance are checked and
     * updated first. Then the product is merged into a matching unsaved line, or a new line is
     * built directly or through the bundled-items dialog. Each path resets the pending portion and
     * count and continues the QR queue.
     */
    public void satirEkle(PosStok secilenStok) {
        TextView SANDALYE_EDT = findViewById(R.id.SANDALYE_EDT);

        long STOK_ID = secilenStok.ID;
        String barkod = secilenStok.BARKOD;
        // The "D" portion stands for 2.
        BigDecimal miktar = Genel.miktar.equals("D") ? new BigDecimal(2) : new BigDecimal(Genel.miktar);
        // tutar = current total + FIYAT × portion × multiplier / 100 × (100 − discount percent
        // from Genel.indirim_yuzdesi). For example, price 20, portion 1, multiplier 2 and discount
        // 10 add 36.
        BigDecimal tutar = secilenStok.FIYAT.multiply(miktar).multiply(Genel.fiyat_carpani).divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.YUZ.subtract(Genel.indirim_yuzdesi(secilenStok.ISKONTO))).add(Genel.MASA_TUTARI);

        // With a pre-paid card the new total must not exceed the card balance. Otherwise the add
        // is refused before anything changes.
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
        // adds the extras' prices later, and only when OK is pressed; cancelling it takes the
        // line's price off again.
        final BigDecimal satirTutari = tutar.subtract(Genel.MASA_TUTARI);
        Genel.MASA_TUTARI = tutar;
        ((TextView) Genel.act.findViewById(R.id.bakiyeText)).setText(Genel.Formatla(Genel.MASA_TUTARI));

        ResultListedeVarmi result = null;

        if (!secilenStok.POSTA_TUTAR_SUREDEN_HESAPLANIR && Genel.postaSatirBirlestirme){
            // Merging is tried only for products not priced by time, and only when line merging is
            // on. The chair field must hold a number.
            result = StokEklenmisMi(barkod, miktar, Long.valueOf(SANDALYE_EDT.getText().toString()));
        }


        // A match is an unsaved line with the same barcode, portion and chair and no extras. Its
        // multiplier grows by the pending one, and its amount is computed again from the full
        // multiplier, without opening any dialog.
        if (result != null && result.isFind) {
            SecilenUrunler secilen = Genel.secilenUrunlerListesi.get(result.index);

            secilen.setFiyat_carpani(secilen.getFiyat_carpani().add(Genel.fiyat_carpani));
            // For example, a line at multiplier 2 plus 1 becomes 3, and at price 20, portion 1 and
            // no discount its amount becomes 60.
            secilen.setTutar(secilen.getFiyat_carpani().multiply(secilen.getFiyat()).multiply(secilen.getMiktar()).divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.YUZ.subtract(Genel.indirim_yuzdesi(secilen.getIskonto()))));

            SecilenUrunlerAdapter adapter = new SecilenUrunlerAdapter(Satis_2.this, Genel.secilenUrunlerListesi);
            listViewSiparisler.setAdapter(adapter);
            listViewSiparisler.setSelection(result.index);

            setDefaultMiktar();
            qrMenuSatirEkle(true);
        } else {

            // A line id of 0 marks the line as unsaved. StokEklenmisMi, eklenmisStokMiktari and
            // kaydetClass all rely on that.
            Long EVRAK_ID = 0L;
            Long POS_ID = 0L;
            Long CARI_ID = 0L;
            String iskontoStr;
            // When the rule blocks other discounts, only the happy-hours rate is used. Otherwise a
            // positive rate is appended to the product discount, for example "5+10". With a rate
            // of 0, the product discount stands alone.
            if (!isPosHappyHoursIndirimlerAlma) {
                iskontoStr = String.valueOf(posHappyHoursOran);
            } else {
                if (posHappyHoursOran == 0) {
                    iskontoStr = secilenStok.ISKONTO;
                } else {
                    iskontoStr = secilenStok.ISKONTO + "+" + posHappyHoursOran;
                }
            }
            // PUAN stays zero unless isPosHappyHoursPuanKazanma is false. With no happy-hours rule
            // the flag is reset to true, so the value is zero.
            BigDecimal PUAN = Genel.SIFIR;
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

            // The product's MARS flag is carried over only when the mars feature is on.
            if (Genel.mars == 1) {
                MARS = secilenStok.MARS;
            }

            // Time-priced items set the shared multiplier to 1/60 at scale 2, which is 0.02. This
            // runs after tutar and MASA_TUTARI were already computed with the previous multiplier,
            // so only dekontTutar and the new line use 0.02.
            if (secilenStok.POSTA_TUTAR_SUREDEN_HESAPLANIR) {
                Genel.fiyat_carpani = Genel.BIR.divide(new BigDecimal("60"), 2, RoundingMode.HALF_UP);
            }
            BigDecimal fiyat;
            // Prices without VAT are converted to VAT-inclusive prices, so the line is stored as
            // VAT-inclusive. For example, 100 with 18 percent VAT becomes 118.
            if (KDV_DAHILMI) {
                fiyat = mDOVIZ_FIYAT;
            } else {
                fiyat = mDOVIZ_FIYAT.divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.YUZ.add(KDV_PAREKENDE));
            }

            // The line amount before discount is price × portion × multiplier. The discount is
            // taken off only at save time.
            BigDecimal dekontTutar = (fiyat.multiply(miktar)).multiply(Genel.fiyat_carpani);
            //  LOAD BIRLIKTE SATILAN LAR
            ArrayList<String> excludeSolo = new ArrayList<>();
            // excludeSolo goes in empty. The notes dialog of the plain path opens only if it is
            // still empty after GetList.
            List<BirlikteSatilanUrunler> birlikteSatilanlarListe = BirlikteSatilanlar.Instance().GetList(STOK_ID, excludeSolo, STOK_BIRIM_ID);

            if (birlikteSatilanlarListe.size() > 0) {


                List<BirlikteSatilanUrunler> secilenBirlikteSatilanlar = new ArrayList<>();
                LinearLayout mainLayout = new LinearLayout(Satis_2.this);
                mainLayout.setOrientation(LinearLayout.VERTICAL);

                List<String> groups = new ArrayList<>();
                // Sorting by selection-group name keeps each group's items together, so one panel
                // is built per group.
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
                        // A clone failure shows its message and leaves without adding a line.
                        b = birlikteSatilanlarListe.get(ii).clone();
                    } catch (Exception ee) {
                        Genel.mesajVer(ee.getMessage(), Satis_2.this);
                        return;
                    }

                    String groupName = b.getBirlikteSatilanSecimGrubu().trim();
                    // Items without a group are shown under the name "Genel".
                    if (groupName.isEmpty()) {
                        groupName = "Genel";
                    }
                    // A group seen for the first time closes the previous group's panel into the
                    // layout and opens a new collapsed panel sized 0 by 0.
                    if (!groups.contains(groupName)) {
                        groups.add(groupName);
                        if (linearLayoutUrunler != null) {
                            mainLayout.addView(linearLayoutUrunler);
                        }

                        linearLayoutUrunler = new LinearLayout(Satis_2.this);
                        linearLayoutUrunler.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);


                        linearLayoutUrunler.setLayoutParams(params);
                        // A group id of 0 is mapped to a panel id of 1.
                        linearLayoutUrunler.setId(Integer.parseInt(String.valueOf(b.getBirlikteSatilanSecimGrubuId() == 0 ? 1 : b.getBirlikteSatilanSecimGrubuId())));

                        // the title's id is the negated id of its group panel; a click opens the panel that follows it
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
                                LinearLayout grupPaneli = null;
                                try {
                                    LinearLayout ustLayout = ((LinearLayout) v.getParent());
                                    // the group's panel is the view right after its title; a search by id could
                                    // meet an earlier panel's checkbox, whose id is its index
                                    grupPaneli = (LinearLayout) ustLayout.getChildAt(ustLayout.indexOfChild(v) + 1);
                                } catch (Exception ep) {
                                    ep.printStackTrace();
                                }

                                if (grupPaneli == null) {
                                    Toast.makeText(Satis_2.this, getString(R.string.sql_hata_3), Toast.LENGTH_LONG).show();
                                } else {


                                    TextView tv_ = (TextView) v;

                                    // A panel of height 0 is collapsed, so the tap expands it.
                                    // substring(2) drops the two-character "+ " or "- " prefix
                                    // before the new one is set.
                                    if (grupPaneli.getLayoutParams().height == 0) {
                                        String txt = tv_.getText().toString().substring(2);
                                        tv_.setText(String.format("- %s", txt));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        grupPaneli.setLayoutParams(params);
                                    } else {
                                        String txt = tv_.getText().toString().substring(2);
                                        tv_.setText(String.format("+ %s", txt));
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
                                        grupPaneli.setLayoutParams(params);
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
                    // The checkbox id is the item's index in the sorted list. The listener uses it
                    // to find the item it changes.
                    isimChkBox.setId(ii);
                    isimChkBox.setTag(b.getBirlikteSatilanSecimGrubuId());
                    // Items marked as preselected start checked and are already in the selection.
                    if (b.getSecili() == 1) {
                        isimChkBox.setChecked(true);
                        secilenBirlikteSatilanlar.add(b);
                    }
                    final List<BirlikteSatilanUrunler> listBirlikteSatilanlar = birlikteSatilanlarListe;


                    isimChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The row's quantity field, child 1 of the row, is read into the item
                            // before any check.
                            BirlikteSatilanUrunler b = listBirlikteSatilanlar.get(buttonView.getId());

                            LinearLayout linearLayout = (LinearLayout) buttonView.getParent();
                            EditText editMiktar = (EditText) linearLayout.getChildAt(1);
                            String miktarStr = editMiktar.getText().toString().trim();
                            if (!miktarStr.isEmpty()) {
                                try {
                                    b.setMiktar(new BigDecimal(miktarStr));
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }


                            // In a pick-one group, a checked item's quantity must be positive and
                            // not above the line's multiplier.
                            if (isChecked && b.isBunlardanBiriSecilir()) {
                                if (b.getMiktar().compareTo(Genel.fiyat_carpani) > 0) {
                                    buttonView.setChecked(false);
                                    Genel.mesajVer("Bu gruptaki se\u00E7ilen \u00FCr\u00FCn miktarı satırdaki \u00FCr\u00FCn miktarından fazla olamaz",
                                            Satis_2.this);
                                    return;
                                } else if (b.getMiktar().compareTo(Genel.SIFIR) <= 0) {
                                    buttonView.setChecked(false);
                                    Genel.mesajVer("Miktar sıfır olamaz",
                                            Satis_2.this);
                                    return;
                                }
                            }

                            boolean isInIsChecked = false;
                            int indexIsChecked = 0;
                            // The loop finds the item's place in the selection. In a pick-one
                            // group it also rejects the check when the item plus an already
                            // selected item of the same group exceeds the multiplier. For example,
                            // with multiplier 2, selected 1.5 plus a new 1 gives 2.5, which is
                            // rejected.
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
                                        buttonView.setChecked(false);
                                        Genel.mesajVer("Bu gruptaki se\u00E7ilen \u00FCr\u00FCn miktarı satırdaki \u00FCr\u00FCn miktarından fazla olamaz",
                                                Satis_2.this);
                                        return;
                                    }
                                }
                            }
                            // Membership in the selection is toggled rather than set from
                            // isChecked. Every check change must pass through this listener to
                            // keep the two in step.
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
                    // The quantity is shown with two decimals.
                    editTextMiktar.setText(b.getMiktar().setScale(2, RoundingMode.HALF_UP).toPlainString());
                    editTextMiktar.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editTextMiktar.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    editTextMiktar.setTextSize(14);

                    // The tag ties the field to its item's id. Other listeners and the OK handler
                    // find the field by this tag.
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
                            // An empty entry, or one holding only dots, counts as 0.
                            if (text.replace(".", "").trim().equals("")) {
                                text = "0";
                            }
                            LinearLayout satirLayout = (LinearLayout) mainLayout.findViewWithTag("Miktar" + b.getId()).getParent();
                            CheckBox chk = (CheckBox) satirLayout.getChildAt(0);
                            // Unparseable text keeps 1, which checks the box.
                            BigDecimal girilenMiktar = Genel.BIR;

                            if (!text.isEmpty()) {
                                try {
                                    girilenMiktar = new BigDecimal(text);
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }

                                // The checkbox follows the quantity: above zero checks it, zero or
                                // less unchecks it.
                                chk.setChecked(girilenMiktar.compareTo(Genel.SIFIR) > 0);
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


                            // For an item already selected, the new quantity is stored after the
                            // same pick-one limits are checked.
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

                                secilenBirlikteSatilanlar.get(indexIsChecked).setMiktar(miktarV);

                            }
                        }
                    });
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f);
                    params2.setMargins(0, 0, 10, 0);
                    editTextMiktar.setLayoutParams(params2);
                    editTextMiktar.setTypeface(editTextMiktar.getTypeface(), Typeface.BOLD);


                    LinearLayout layoutElement = new LinearLayout(Satis_2.this);
                    layoutElement.setOrientation(LinearLayout.HORIZONTAL);
                    layoutElement.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                    // With prices visible, a row is split 0.5 name, 0.25 quantity and 0.25 price;
                    // without prices, 0.75 name and 0.25 quantity.
                    if (Genel.satisEkranindaFiyatGozukur) {
                        final TextView textViewFiyat = new TextView(Satis_2.this);
                        // The price shown is extra price × quantity, computed once when the row is
                        // built. For example, 3.5 × 2 shows 7.00.
                        textViewFiyat.setText(b.getEkFiyat().multiply(b.getMiktar()).setScale(2, RoundingMode.HALF_UP).toPlainString());
                        textViewFiyat.setTextSize(14);
                        textViewFiyat.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

                        // Tapping the price toggles the row's checkbox.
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

                // The last group's panel is added after the loop, since only a following group
                // would add it inside the loop.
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
                // Both buttons start with null listeners and get their real ones in onShow. The OK
                // handler can then return early on a failed check while the dialog stays open,
                // because it does not close by itself.
                alert.setPositiveButton(getString(R.string.tamam), null);
                alert.setNegativeButton(getString(R.string.secme), null);

                // The locals are copied into final variables so the button listeners can use them
                // after this method returns.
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
                final int mars = MARS ? 1 : 0;
                final boolean isPostaTutarSuredenHesaplanir = secilenStok.POSTA_TUTAR_SUREDEN_HESAPLANIR;
                final BigDecimal sabitCarpan = SABIT_CARPAN;
                final boolean isGarsoniye = GARSONIYE;
                alertDialogBirlikteSatilan = alert.create();
                // Cancelling with the back key takes this line's amount off the total again. Both
                // buttons close the dialog with dismiss(), which does not call this listener, so
                // they keep the amount.
                alertDialogBirlikteSatilan.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Genel.MASA_TUTARI = Genel.MASA_TUTARI.subtract(satirTutari);
                        ((TextView) Genel.act.findViewById(R.id.bakiyeText)).setText(Genel.Formatla(Genel.MASA_TUTARI));
                    }
                });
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
                                // The portion as a double, with "D" as 2. The per-group totals
                                // below are checked against it.
                                double dmiktar = Double.parseDouble(Genel.miktar.equals("D") ? "2" : Genel.miktar);

                                // The selection is sorted by group name so each group's items are
                                // counted together.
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
                                    // empty field, or one of dots only, counts as "0", and that item
                                    // is removed from the selection.
                                    EditText editText = mainLayout.findViewWithTag("Miktar" + bs.getId());

                                    String miktarV = "0";
                                    if (editText != null && editText.getText() != null && !editText.getText().toString().replace(".", "").trim().isEmpty()) {
                                        miktarV = editText.getText().toString().trim();
                                    }
                                    bs.setMiktar(new BigDecimal(miktarV));
                                    if (miktarV.equals("0")) {
                                        removeList.add(k);
                                        continue;
                                    }
                                    // A new group starts a fresh running sum.
                                    if (currentBirlikteSatilanGrubuId != bs.getBirlikteSatilanSecimGrubuId()) {
                                        simdikiGruptakiToplamMiktar = Genel.SIFIR;
                                        isLoop = true;
                                    }

                                    if (bs.isBunlardanBiriSecilir() && isLoop) {
                                        currentBirlikteSatilanGrubuId = bs.getBirlikteSatilanSecimGrubuId();
                                        isLoop = false;
                                    }
                                    simdikiGruptakiToplamMiktar = simdikiGruptakiToplamMiktar.add(bs.getMiktar());

                                    // A pick-one group's total must not exceed the portion. For
                                    // example, 0.5 plus 0.75 against portion 1 gives 1.25, so the
                                    // message shows and the dialog stays open.
                                    if (bs.isBunlardanBiriSecilir()) {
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
                                    // Extras cost multiplier × quantity × extra price without
                                    // discount. For example, 2 × 1 × 3 adds 6.
                                    toplamEklenenTutar = toplamEklenenTutar.add((Genel.fiyat_carpani.multiply(bs.getMiktar().multiply(bs.getEkFiyat()))));
                                }

                                if (removeList.size() > 0) {
                                    // Removed from the end, so the indexes still to remove do not shift.
                                    for (int i = removeList.size() - 1; i >= 0; i--) {
                                        secilenBirlikteSatilanlar.remove((int) removeList.get(i));
                                    }
                                }

                                // The chosen extras are added to the total, which already holds
                                // this line's amount.
                                Genel.MASA_TUTARI = Genel.MASA_TUTARI.add(toplamEklenenTutar);
                                ((TextView) Genel.act.findViewById(R.id.bakiyeText)).setText(Genel.Formatla(Genel.MASA_TUTARI));

                                // A portion of 1 shows the bare name; other portions are prefixed
                                // without trailing zeros. For example, 1.5 gives "1.5 X" before
                                // the name, and "D" gives "2 X".
                                String miktar_adi = dmiktar == 1 ? AD : BigDecimal.valueOf(dmiktar).stripTrailingZeros().toPlainString() + " X " + AD;

                                // The KDV-inclusive flag is true because fiyat was converted to a
                                // VAT-inclusive price above.
                                SecilenUrunler item = new SecilenUrunler(urunid, pos_id, stokid,
                                        Barkod,
                                        MIKTAR, miktar_adi,
                                        Genel.fiyat_carpani, Genel.secilenMasa,
                                        cari, Genel.garsonId, kisi, sandalye, secilenlerStr.toString(), iskonto,
                                        puan, yazici, false, KDV_PAREKENDE, DOVIZ_AD_ID, fiyat, true, SON_ALIS_FIYAT,
                                        DEPARTMAN_ID, STOK_BIRIM_ID, dekontTutar, ED_TUTAR, SERVISE_GITTIMI,
                                        SAAT, YENIIKRAM, GARSON, ISLEM_DURUMU, STOK_BIRIM_AD, secilenBirlikteSatilanlar,
                                        ekler, 0, YAZICI_2, YAZICI_3, SIRA, SATIRIPTAL, mars, mars, isPostaTutarSuredenHesaplanir, sabitCarpan, isGarsoniye, "", happyHoursData, secilenFiyatId);

                                // New lines go to the top of the list.
                                Genel.secilenUrunlerListesi.add(0, item);

                                SecilenUrunlerAdapter adapter = new SecilenUrunlerAdapter(Satis_2.this, Genel.secilenUrunlerListesi);
                                listViewSiparisler.setAdapter(adapter);


                                // The notes dialog opens only when no QR rows are pending and
                                // notes are not set to manual.
                                if ((rows == null || rows.size() == 0) && Sabitler.NOTU_MANUEL_GETIR == 0) {
                                    try {
                                        aciklamaEkle(item);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                // The pending portion and count are reset before the QR queue
                                // moves on, so the next QR row starts from them.
                                setDefaultMiktar();

                                if (alertDialogBirlikteSatilan != null) {
                                    alertDialogBirlikteSatilan.dismiss();
                                }

                                qrMenuSatirEkle(true);

                            }
                        });
                        // The other button adds the line without any extras and without note text.
                        Button b2 = alertDialogBirlikteSatilan.getButton(AlertDialog.BUTTON_NEGATIVE);
                        b2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<BirlikteSatilanUrunler> birlikteSatilanList = new ArrayList<>();
                                ArrayList<UrunEkleriSecilen> ekler = new ArrayList<>();

                                double dmiktar = Double.parseDouble(Genel.miktar.equals("D") ? "2" : Genel.miktar);
                                String miktar_adi = dmiktar == 1 ? AD : BigDecimal.valueOf(dmiktar).stripTrailingZeros().toPlainString() + " X " + AD;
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

                // A dialog from an earlier add that is still showing is dismissed before this one
                // opens.
                if (alertDialogBirlikteSatilan != null) {
                    if (alertDialogBirlikteSatilan.isShowing()) {
                        alertDialogBirlikteSatilan.dismiss();
                    }
                    alertDialogBirlikteSatilan.show();
                }
            } else {
                // No bundled items: the line is built and added at once.
                ArrayList<BirlikteSatilanUrunler> birlikteSatilanList = new ArrayList<>();
                ArrayList<UrunEkleriSecilen> ekler = new ArrayList<>();

                double dmiktar = Double.parseDouble(Genel.miktar.equals("D") ? "2" : Genel.miktar);
                String miktar_adi = dmiktar == 1 ? STOK_AD : BigDecimal.valueOf(dmiktar).stripTrailingZeros().toPlainString() + " X " + STOK_AD;
                SecilenUrunler item = new SecilenUrunler(EVRAK_ID, POS_ID, STOK_ID,
                        barkod, miktar, miktar_adi,
                        Genel.fiyat_carpani, Genel.secilenMasa,
                        CARI_ID, Genel.garsonId, KISI_SAYISI, SANDALYE, "", iskontoStr,
                        PUAN, YAZICI, false, KDV_PAREKENDE, DOVIZ_AD_ID, fiyat, true, SON_ALIS_FIYAT,
                        DEPARTMAN_ID, STOK_BIRIM_ID, dekontTutar, ED_TUTAR, SERVISE_GITTIMI,
                        SAAT, YENIIKRAM, GARSON, ISLEM_DURUMU, STOK_BIRIM_AD, birlikteSatilanList,
                        ekler, 0, YAZICI_2, YAZICI_3, SIRA, SATIRIPTAL, MARS ? 1 : 0, MARS ? 1 : 0, secilenStok.POSTA_TUTAR_SUREDEN_HESAPLANIR, SABIT_CARPAN, GARSONIYE, "", happyHoursData, secilenFiyatId);

                Genel.secilenUrunlerListesi.add(0, item);

                SecilenUrunlerAdapter adapter = new SecilenUrunlerAdapter(Satis_2.this, Genel.secilenUrunlerListesi);
                listViewSiparisler.setAdapter(adapter);

                if ((rows == null || rows.size() == 0) && Sabitler.NOTU_MANUEL_GETIR == 0 && excludeSolo.size() == 0) {
                    aciklamaEkle(item);
                }
                setDefaultMiktar();
                qrMenuSatirEkle(true);
            }
        }

        // Every path that gets this far marks a change. The pre-paid refusal and a failed clone
        // return before this point.
        Genel.satistaDegisiklikVarMi = true;

    }

    /**
     * Pending portion back to "1" and multiplier back to 1, with the count button showing just
     * "1".
     */
    private void setDefaultMiktar() {
        Genel.miktar = "1";
        Genel.fiyat_carpani = Genel.BIR;

        ((TextView) findViewById(R.id.ADET)).setText(Genel.miktar);
    }

    /**
     * Repeated taps on the same portion button raise the multiplier by one each time; tapping
     * another portion starts again at 1. For example, three taps on 0.5 show "0.5X3".
     */
    public void miktarClick(View view) {

        try {
            int id = view.getId();
            TextView miktar = (TextView) findViewById(R.id.ADET);
            if (id == R.id.bt1) {
                // Comparing the stored portion with this button's portion decides between adding
                // to the multiplier and restarting it.
                if (!Genel.miktar.equals("1")) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = "1";
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(Genel.BIR);
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));

            } else if (id == R.id.bt05) {
                if (!Genel.miktar.equals("0.5")) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = "0.5";
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(Genel.BIR);
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));

            } else if (id == R.id.bt15) {
                if (!Genel.miktar.equals("1.5")) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = "1.5";
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(Genel.BIR);
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));

            } else if (id == R.id.D) {
                if (!Genel.miktar.equals("D")) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = "D";
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(Genel.BIR);
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));

            } else if (id == R.id.carpan5) {
                if (!Genel.miktar.equals(Genel.carpan5)) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = Genel.carpan5;
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(Genel.BIR);
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));

            } else if (id == R.id.carpan6) {
                if (!Genel.miktar.equals(Genel.carpan6)) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = Genel.carpan6;
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(Genel.BIR);
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));

            } else if (id == R.id.carpan7) {
                if (!Genel.miktar.equals(Genel.carpan7)) {
                    Genel.fiyat_carpani = Genel.SIFIR;
                }
                Genel.miktar = Genel.carpan7;
                Genel.fiyat_carpani = Genel.fiyat_carpani.add(Genel.BIR);
                miktar.setText(String.format("%sX%s", Genel.miktar, Genel.fiyat_carpani));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void miktarSifirlaClick(View view) {
        setDefaultMiktar();
    }

    /**
     * Opens the input for the tapped field. The barcode button opens a text dialog with
     * autocomplete when a reader or name search is on, the chair field opens the chair picker, and
     * anything else opens the number pad handled by sayiGirisi.
     */
    public void degerverClick(View view) {

        // sayiGirisi later uses the stored id to decide what an OK means.
        Genel.secilenView = view.getId();

        if (Genel.secilenView == findViewById(R.id.barkodAra).getId()
                && (Sabitler.BARKOD_OKUYUCU_KULLAN == 1 || Sabitler.URUN_ADI_ILE_ARA == 1)) {

            // The same barcode field is reused for every dialog, and a view can belong to only one
            // parent, so it is detached from the last dialog first.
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

            // Picking a suggestion maps the shown name back to a barcode through
            // Genel.prmtListStok.
            if (Genel.prmtListStok.size() > 0) {
                edtBarkod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
                    {
                        String barkod = null;

                        String sec = String.valueOf(parent.getItemAtPosition(pos));
                        if (Genel.prmtListStok.containsKey(sec)) {
                            barkod = Genel.prmtListStok.get(String.valueOf(parent.getItemAtPosition(pos)));
                        }
                        if (barkod != null) {
                            TeraziBarkodKontrol terazibarkodKontrol = new TeraziBarkodKontrol();
                            terazibarkodKontrol.SearchToBarcode(barkod);
                            // A scale barcode yields the product barcode and a weight. The weight
                            // becomes the multiplier and the portion becomes "1".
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

            // Back passes through and key-up events are swallowed. Enter looks up the typed
            // barcode, with the same scale handling, and clears the field for the next scan.
            edtBarkod.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        String barkod = edtBarkod.getText().toString().trim();
                        TeraziBarkodKontrol terazibarkodKontrol = new TeraziBarkodKontrol();
                        terazibarkodKontrol.SearchToBarcode(barkod);
                        if (terazibarkodKontrol.isScale) {
                            barkod = terazibarkodKontrol.barcode;
                            ((TextView) findViewById(R.id.ADET)).setText(String.format("%s", terazibarkodKontrol.amount.toString()));
                            Genel.fiyat_carpani = terazibarkodKontrol.amount;
                            Genel.miktar = "1";
                        }

                        stokAra(barkod,"");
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

            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.TOP);
                // A vertical margin of 0.1 together with top gravity keeps the dialog near the top
                // of the screen, above the keyboard.
                dialog.getWindow().getAttributes().verticalMargin = 0.1F;
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            dialog.show();
        } else {
            // The chair field has its own dialog listing the chairs in use.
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
                // The number pad limits input length by field: 2 characters for people, 13 for a
                // barcode.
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
                if (Genel.secilenView == findViewById(R.id.barkodAra).getId()) {
                    inputFilter[0] = new InputFilter.LengthFilter(13);
                    Genel.textViewSayiGir.setFilters(inputFilter);
                    baslik.setText(getString(R.string.barkodGiriniz));
                }

                builder.setCancelable(false);
                // sayiGirisi closes the pad through Genel.acikDialog.
                Genel.acikDialog = builder.create();
                Genel.acikDialog.show();
            }
        }
    }

    /**
     * Lists the chairs in use so one can be picked. The pad in the same dialog can enter a new
     * chair number, which sayiGirisi handles.
     */
    private void degerVerClickSandalye() {

        View layout = LayoutInflater.from(this).inflate(R.layout.activity_sayigir_sandalye, null);
        ListView listViewKullanilanSandalyeSayilari = layout.findViewById(R.id.lstSANDALYELER);
        SandalyelerAdapter sandalyelerAdapter = new SandalyelerAdapter(Genel.secilenSandalyeler);
        listViewKullanilanSandalyeSayilari.setAdapter(sandalyelerAdapter);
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
        inputFilter[0] = new InputFilter.LengthFilter(2);
        Genel.textViewSayiGir.setFilters(inputFilter);
        builder.setCancelable(false);
        Genel.acikDialog = builder.create();
        Genel.acikDialog.show();
    }

    /**
     * Starts the save. Split mode with nothing marked leaves without saving. Marking every line is
     * refused. Otherwise kaydetClass runs, and an empty order just closes the screen.
     */
    private void kaydetSatisEkrani(){
        try {
            // -2 clears the active group, so the next screen reloads its first group.
            Genel.ACTIVE_GROUP = -2L;
            ImageButton imgBtnSiparisiOnayla = findViewById(R.id.Kaydet_BTN);
            imgBtnSiparisiOnayla.setBackgroundColor(0);
            // The button stays disabled until kaydetClass.onPostExecute turns it on again, which
            // keeps a second save from starting while one runs.
            imgBtnSiparisiOnayla.setEnabled(false);

            if (Sabitler.TITRESIMLI_GERI_BILDIRIM == 1) {
                Genel.titresimVer(Satis_2.this, 25L);
            }
            // finish() does not return here. The cleared list sends execution to the else branch
            // below, which resets the flags and finishes again.
            if (Genel.masaBol && Genel.bolunecekPosGecici.size() == 0) {
                Genel.masaBol = false;
                Genel.secilenUrunlerListesi.clear();
                finish();
            }
            if (Genel.secilenUrunlerListesi.size() > 0) {
                // When every line is marked for splitting, the marks are cleared, the list is
                // redrawn and the button is enabled again.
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

                // The database work runs off the UI thread. Its result decides in onPostExecute
                // whether the screen closes.
                new kaydetClass().execute();
            } else {
                Genel.masaBol = false;
                Genel.masaTasi = false;
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts speech recognition in Turkish. The result comes back to onActivityResult, which
     * writes it into the shared note field.
     */
    public void SesKayitBaslat(@SuppressWarnings("unused") View v) {
        try {

            // The result comes back with request code 1.
            Intent sesTanimaAcilisNiyeti = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            sesTanimaAcilisNiyeti.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            sesTanimaAcilisNiyeti.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "tr");
            startActivityForResult(sesTanimaAcilisNiyeti, 1);

        } catch (ActivityNotFoundException e) {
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
            Toast.makeText(getApplicationContext(), R.string.sesli_konusma_desteklenmiyor, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the keys of the number pad dialog, which writes into Genel.textViewSayiGir. Digits
     * append, GeriAl removes the last character, C closes, and OK applies the value to the field
     * chosen in degerverClick.
     */
    public void sayiGirisi(View v) {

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
            // C on the forced person-count pad of an empty table closes the whole screen.
            if (bosMasa) {
                finish();
            }
            Genel.acikDialog.dismiss();
        } else if (v.getId() == R.id.GeriAl) {
            if (Genel.textViewSayiGir.getText().toString().length() > 0) {
                Genel.textViewSayiGir.setText(Genel.textViewSayiGir.getText().toString()
                        .substring(0, Genel.textViewSayiGir.getText().length() - 1));
            }
        } else if (v.getId() == R.id.OK) {
            String deger = Genel.textViewSayiGir.getText().toString();

            // An empty entry is refused while a person count is required. A zero is refused
            // always.
            if (Genel.kisiSayisiZorunluMu && deger.trim().length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.kisiSayisiGiriniz),
                        Toast.LENGTH_SHORT).show();
            } else if (deger.length() > 0 && Long.parseLong(deger) == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.girilenDegerSifirOlamaz),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (Genel.secilenView == findViewById(R.id.SANDALYE_EDT).getId()) {
                    if (deger.trim().length() == 0) {
                        // An empty chair entry picks the number after the highest chair in use.
                        // For example, chairs 1 and 3 give 4.
                        int secilenSandalyeler = new TreeMap<Integer, String>(Genel.secilenSandalyeler).lastKey() + 1;
                        Genel.textViewSayiGir.setText(String.valueOf(secilenSandalyeler));
                        deger = String.valueOf(secilenSandalyeler);
                    }
                    // A new chair, or chair 1 while it is still unnamed, takes the name typed in
                    // the dialog, with quotes removed.
                    if (!Genel.secilenSandalyeler.containsKey(Integer.valueOf(deger))
                            || deger.equals("1") && Genel.secilenSandalyeler.get(1).equals("")){
                        String sandalyedegeradi = ((EditText) Genel.acikDialog.findViewById(R.id.DEGER_ADI_TXT))
                                .getText().toString().replace("'", "").trim();
                        Genel.secilenSandalyeler.put(Integer.valueOf(deger),
                                sandalyedegeradi.length() <= 0 ? "" : sandalyedegeradi);

                        long kisi = 0;
                        TextView kisiSayisi = findViewById(R.id.KISI_EDT);
                        if (kisiSayisi.getText().toString().trim().length() > 0) {
                            kisi = Long.parseLong(kisiSayisi.getText().toString());
                        }
                        // The person count is raised to the number of chairs when it is lower. For
                        // example, three chairs with two people make it three.
                        if (Genel.secilenSandalyeler.size() > kisi) {
                            kisiSayisi.setText(String.valueOf(Genel.secilenSandalyeler.size()));
                        }
                    }
                }
                // An empty entry becomes "1".
                if (deger.trim().length() == 0) {
                    Genel.textViewSayiGir.setText("1");
                }

                String sayi = Genel.textViewSayiGir.getText().toString();
                if (sayi.equals("0")) {
                    sayi = "1";
                }

                // On the barcode pad, OK looks the number up as a barcode instead of writing it
                // into a field.
                if (Genel.secilenView == findViewById(R.id.barkodAra).getId()) {
                    stokAra(Genel.textViewSayiGir.getText().toString(),"");
                } else {
                    ((TextView) findViewById(Genel.secilenView)).setText(sayi);
                }

                bosMasa = false;
                Genel.satistaDegisiklikVarMi = true;

                // Clearing the shared dialog references stops the chair check below from running
                // after the dialog has closed.
                Genel.acikDialog.dismiss();
                Genel.acikDialog = null;
                Genel.textViewSayiGir = null;

            }
        }
        // While the chair dialog is open, the name field is disabled whenever the typed number is
        // a chair that already has a name; an unnamed chair 1 stays editable.
        if (Genel.secilenView == findViewById(R.id.SANDALYE_EDT).getId() && Genel.acikDialog != null) {
            View view = Genel.acikDialog.findViewById(R.id.DEGER_ADI_TXT);
            view.setEnabled(true);
            if ((Genel.secilenSandalyeler.size() > 0 && Genel.textViewSayiGir.getText().toString().trim().length() > 0 &&
                    Genel.secilenSandalyeler.containsKey(Integer.valueOf(Genel.textViewSayiGir.getText().toString())) &&
                    (!Genel.textViewSayiGir.getText().toString().equals("1") ||
                            !Genel.secilenSandalyeler.get(1).equals("")))) {
                Genel.acikDialog.findViewById(R.id.DEGER_ADI_TXT).setEnabled(false);
            }
        }
    }

    /**
     * For an unsaved line, opens the notes dialog with the product's own add-ons, or its group's
     * when it has none. For a saved line, offers only the mars flag. Nothing shows when there are
     * no options, or while the order is being split.
     */
    public void aciklamaEkle(final SecilenUrunler gelenItem) {
        if (!Genel.masaBol) {
            if (gelenItem.getId()==0){
                List<UrunEkleriSec> ozelList = StokNotlari.Instance().getOzelList(gelenItem.getStok());
                Genel.secilenEkler.clear();
                if (ozelList.size() == 0){
                    ozelList = StokNotlari.Instance().getGrupList(gelenItem.getStok());
                }
                Genel.urunAciklamaItem=gelenItem;
                final EditText editText;
                LayoutInflater inflater = LayoutInflater.from(Genel.act);
                View dialogview = inflater.inflate(R.layout.activity_urunekleri_list, null);

                // The free-text field is prefilled from the line's first add-on marked eklendi 1,
                // which is how typed notes are stored.
                for (int j = 0; j < gelenItem.getUrunEkleri().size(); j++) {
                    if (gelenItem.getUrunEkleri().get(j).getEklendi().intValue() == 1){
                        ((EditText) dialogview.findViewById(R.id.aciklamaTxt)).setText(gelenItem.getUrunEkleri().get(j).getAd());
                        break;
                    }
                }
                editText = (EditText) dialogview.findViewById(R.id.aciklamaTxt);
                Genel.editTextAciklama = editText;
                final CheckBox checkBoxMarsla = (CheckBox) dialogview.findViewById(R.id.marslaChk);
                // The mars checkbox shows only when the feature is on and the line is not yet
                // marked.
                if (gelenItem.getMars() == 0 && Genel.mars == 1)
                    checkBoxMarsla.setVisibility(View.VISIBLE);
                else {
                    checkBoxMarsla.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,0);
                    checkBoxMarsla.setLayoutParams(param);
                }
                Genel.secilenEkler.clear();
                // Add-ons already on the line with eklendi 0 are copied into Genel.secilenEkler,
                // which the OK handler reads back as the chosen add-ons.
                for (int i = 0; i < gelenItem.getUrunEkleri().size(); i++)
                    if (gelenItem.getUrunEkleri().get(i).getEklendi().intValue() == 0) //olduğu gibi ekliyoruz
                        Genel.secilenEkler.add(new UrunEkleriSecilen(gelenItem.getUrunEkleri().get(i).getId(), gelenItem.getUrunEkleri().get(i).getAd(), gelenItem.getUrunEkleri().get(i).getPosGeciciStok(), gelenItem.getUrunEkleri().get(i).getEkFiyat(), gelenItem.getUrunEkleri().get(i).getEklendi()));

                ListView urunEkleri_lst;
                urunEkleri_lst = (ListView) dialogview.findViewById(R.id.URUNEKLERI_LST);
                urunEkleri_lst.setAdapter(new UrunEkleriSecAdapter(Genel.act, ozelList));

                AlertDialog.Builder builder = new AlertDialog.Builder(Genel.act);

                builder.setTitle(R.string.notlar);
                builder.setView(dialogview);
                builder.setPositiveButton(R.string.tamam,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                if (checkBoxMarsla.isChecked() && Genel.mars==1)
                                    gelenItem.setMars(1);

                                gelenItem.setYemek_notu("");
                                List<UrunEkleriSecilen> arrayList = new ArrayList<UrunEkleriSecilen>();

                                // Chosen add-ons are stored with eklendi 0. The typed text is then
                                // added as an add-on with eklendi 1 and price 0.
                                for (int i = 0; i < Genel.secilenEkler.size(); i++)
                                    arrayList.add(new UrunEkleriSecilen(Genel.secilenEkler.get(i).getId(), Genel.secilenEkler.get(i).getAd(), Genel.secilenEkler.get(i).getPosGeciciStok(), Genel.secilenEkler.get(i).getEkFiyat(), 0));

                                List<UrunEkleriSecilen> eskiEkler = gelenItem.getUrunEkleri();
                                gelenItem.setUrunEkleri(arrayList);
                                Genel.secilenEkler.clear();

                                StringBuilder yemekNotuTemp = new StringBuilder();
                                gelenItem.setYemek_notu( yemekNotuTemp.toString());
                                if (Genel.editTextAciklama.length() > 0) {
                                    arrayList.add(
                                            new UrunEkleriSecilen(0L, Genel.editTextAciklama.getText().toString(), gelenItem.getStok(), Genel.SIFIR, 1));
                                }
                                // The note text lists bundled item names first and then add-on
                                // names, one per line.
                                if (gelenItem.getBirlikteSatilanlar().size() > 0){
                                    for (int i = 0; i < gelenItem.getBirlikteSatilanlar().size(); i++)
                                    {
                                        if (yemekNotuTemp.length() > 0)
                                            yemekNotuTemp.append("\n").append( gelenItem.getBirlikteSatilanlar().get(i).getAd());
                                        else
                                            yemekNotuTemp = new StringBuilder(gelenItem.getBirlikteSatilanlar().get(0).getAd());
                                    }
                                }


                                for (int i = 0; i < gelenItem.getUrunEkleri().size(); i++) {
                                    if (yemekNotuTemp.length() > 0){
                                        yemekNotuTemp.append("\n").append(gelenItem.getUrunEkleri().get(i).getAd());
                                    }else{
                                        yemekNotuTemp = new StringBuilder(gelenItem.getUrunEkleri().get(i).getAd());
                                    }
                                    // Adds miktar × fiyat_carpani × ekFiyat / YUZ × (YUZ −
                                    // discount percentage) to the table total for every add-on
                                    // not already charged when the dialog opened.
                                    // Dividing with scale 8 and HALF_UP keeps BigDecimal.divide
                                    // from throwing on non-terminating results.
                                    boolean eklenmisti = false;
                                    // An add-on with the same name that was already on the line
                                    // before the dialog opened was charged then, so it is not
                                    // added to the total again.
                                    for (UrunEkleriSecilen eski : eskiEkler)
                                        eklenmisti |= eski.getEklendi() == 0 && eski.getAd().equals(gelenItem.getUrunEkleri().get(i).getAd());
                                    if (!eklenmisti)
                                        Genel.MASA_TUTARI = Genel.MASA_TUTARI.add(gelenItem.getMiktar().multiply(gelenItem.getFiyat_carpani()) .multiply(gelenItem.getUrunEkleri().get(i).getEkFiyat()).divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.YUZ.subtract(Genel.indirim_yuzdesi(gelenItem.getIskonto()))));
                                }
                                gelenItem.setYemek_notu(yemekNotuTemp.toString());

                                ((TextView) Genel.act.findViewById(R.id.bakiyeText)).setText(Genel.Formatla(Genel.MASA_TUTARI));
                                Genel.editTextAciklama.setText("");
                                // Genel.list is the order list wired in genelBilgileriGetir.
                                Genel.list.setAdapter(new SecilenUrunlerAdapter(Genel.act, Genel.secilenUrunlerListesi));
                            }
                        });
                builder.setNegativeButton(Genel.act.getString(R.string.iptal),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                // "Cancel note" removes every add-on and the typed text, keeping only the bundled
                // item names as the note.
                builder.setNeutralButton(Genel.act.getString(R.string.notIptal),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Genel.secilenEkler.clear();
                                gelenItem.setYemek_notu("");
                                gelenItem.getUrunEkleri().clear();
                                Genel.editTextAciklama.setText("");
                                StringBuilder strB = new StringBuilder();
                                for (int i = 0; i < gelenItem.getBirlikteSatilanlar().size(); i++){
                                    strB.append(gelenItem.getBirlikteSatilanlar().get(i).getAd() + "\n");
                                }

                                gelenItem.setYemek_notu(strB.toString());

                                Genel.list.setAdapter(new SecilenUrunlerAdapter(Genel.act, Genel.secilenUrunlerListesi));
                                dialog.cancel();
                            }
                        });
                // Without add-on options, the dialog is built but never shown.
                if (ozelList.size()>0)
                    builder.create().show();
            }
            else { //mars
                // A saved line can only gain the mars flag. Both the upper and lower sections are
                // collapsed, leaving just the checkbox.
                if (Genel.mars!=0 ){

                    if(gelenItem.getMars()==0  ){
                        LayoutInflater inflater = LayoutInflater.from(Genel.act);
                        final View dialogview = inflater.inflate(R.layout.activity_urunekleri_list, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(Genel.act);
                        View ustLyt = dialogview.findViewById(R.id.ustLyt);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,0);
                        ustLyt.setLayoutParams(param);
                        View altLyt = dialogview.findViewById(R.id.altLyt);
                        altLyt.setLayoutParams(param);
                        builder.setTitle(R.string.notlar);
                        builder.setCancelable(false);
                        builder.setView(dialogview);

                        builder.setPositiveButton(Genel.act.getString(R.string.tamam),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        CheckBox checkBoxMarsla = (CheckBox) dialogview.findViewById(R.id.marslaChk);
                                        // The line is marked and the list redrawn only when the
                                        // box is checked.
                                        if (checkBoxMarsla.isChecked()){
                                            gelenItem.setMars(1);
                                            Genel.list.setAdapter(new SecilenUrunlerAdapter(Genel.act, Genel.secilenUrunlerListesi));
                                            dialog.dismiss();
                                        }
                                    }
                                });
                        builder.setNegativeButton(Genel.act.getString(R.string.iptal),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }
            }


        }
    }

    /**
     * Finds the first unsaved line with the same barcode, portion and chair and no extras.
     * satirEkle merges into it. Both a null result for an empty list and a result without a match
     * lead to a new line.
     */
    private ResultListedeVarmi StokEklenmisMi(String barkod, BigDecimal miktar, Long sandalye) {
        if (Genel.secilenUrunlerListesi.size() == 0)
            return null;

        ResultListedeVarmi result = new ResultListedeVarmi();
        for (int i = 0; i < Genel.secilenUrunlerListesi.size(); i++) {
            if (Genel.secilenUrunlerListesi.get(i).getId().longValue() == 0 && barkod.equals(Genel.secilenUrunlerListesi.get(i).getBarkod()) && Genel.secilenUrunlerListesi.get(i).getBirlikteSatilanlar().size() == 0 && Genel.secilenUrunlerListesi.get(i).getUrunEkleri().size() == 0 && miktar.compareTo(Genel.secilenUrunlerListesi.get(i).getMiktar()) == 0 && Genel.secilenUrunlerListesi.get(i).getSandalye().equals(sandalye)) {
                result.isFind = true;
                result.index = i;
                break;
            }
        }
        return result;
    }

    // Henüz kaydedilmemiş satırlarda bu barkoddan eklenen toplam miktar (fiyat çarpanı x miktar)
    private BigDecimal eklenmisStokMiktari(String barkod){

        if (Genel.secilenUrunlerListesi.size() == 0)
            return Genel.SIFIR;
        BigDecimal miktar=Genel.SIFIR;
        for (int i = 0; i < Genel.secilenUrunlerListesi.size(); i++) {
            if (Genel.secilenUrunlerListesi.get(i).getId().longValue() == 0 && barkod.equals(Genel.secilenUrunlerListesi.get(i).getBarkod()) )
                miktar=miktar.add(Genel.secilenUrunlerListesi.get(i).getFiyat_carpani().multiply(Genel.secilenUrunlerListesi.get(i).getMiktar()));

        }
        return miktar;
    }


    /**
     * Registers this terminal as having the table open in POS_ACIK: its own row is deleted, then
     * written again with table, date and waiter. It runs each time the screen comes to the front.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {
            DataLayer dt = new DataLayer();
            dt.saveRow("DELETE FROM POS_ACIK WHERE PC_ID=" + Genel.pcId);
            // Tek tırnaklar SQL metni içinde kaçışlanır
            String garsonAdSql = String.valueOf(Genel.garsonAd).replace("'", "''");
            // The date comes from Genel.GetCurrentDate as the SQL literal; the waiter name has its
            // quotes doubled.
            dt.saveRow("INSERT INTO POS_ACIK(POS_MASA,PC_ID,TARIH,KULLANICI_ADI) VALUES(" + Genel.secilenMasa + "," + Genel.pcId + ",'" + Genel.GetCurrentDate() + "','" + garsonAdSql + "')");
        } catch (Exception e) {
            Genel.sesCal();
            Toast.makeText(this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // QR section data belongs to this visit only.
        Genel.secilenBolumAdiQr = null;
        Genel.secilenBolumIdQr = null;
        try {
            // While splitting, the POS_ACIK row is kept.
            if (!Genel.masaBol) {
                DataLayer dt = new DataLayer();
                dt.saveRow("DELETE FROM POS_ACIK WHERE PC_ID=" + Genel.pcId);
            }
        } catch (Exception e) {
            Genel.sesCal();
            Toast.makeText(this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
        }
        finish();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves only when nothing changed or the order is empty. Otherwise the press is
        // ignored, since super is not called, and the order has to be saved.
        if (!Genel.satistaDegisiklikVarMi || Genel.secilenUrunlerListesi.size() == 0) {
            Genel.masaBol = false;
            Genel.masaTasi = false;
            Genel.secilenUrunlerListesi.clear();

            DataLayer dt = new DataLayer();
            Genel.ACTIVE_GROUP = -2L;
            dt.saveRow("DELETE FROM POS_ACIK WHERE PC_ID=" + Genel.pcId);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is speech recognition: the first result fills the shared note field, and a
        // missing result clears it.
        if (requestCode == 1) {
            if (data != null){
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (results!=null) {
                    Genel.editTextAciklama.setText(results.get(0));
                }else {
                    Genel.editTextAciklama.setText("");
                }

            }
        }
        else if (requestCode==9) {
            Genel.act=this;
            String text;
            if (tempMasaKodAd!=null && tempMasaKodAd.id<=0L)
                text = Genel.secilenMasaAdi + " - " + Genel.cari.getAd();
            else{
                text = (Genel.secilenBolumAdiQr==null?Genel.secilenBolumAdi:Genel.secilenBolumAdiQr) + " / " + Genel.secilenMasaAdi + (!Genel.cari.getAd().trim().isEmpty() ? " - " + Genel.cari.getAd() : "");
            }
            TextView masaBilgileri = (TextView) findViewById(R.id.masaBilgileri);
            masaBilgileri.setText(text);
        }
    }

    /**
     * After a failed save, polls the connection off the UI thread until it works or the user
     * cancels, then starts kaydetClass again on the UI thread.
     */
    private class baglantiKontrol extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean possibleStatus;
            possibleStatus = false;
            // The loop has no pause. It ends only when a connection succeeds or tekrarKaydet is
            // cleared by the cancel button.
            if (tekrarKaydet) {
                while (true) {
                    if (new DataLayer().isConnect()) {
                        tekrarKaydet = false;
                        possibleStatus = true;
                        break;
                    }
                    if (!tekrarKaydet) {
                        break;
                    }
                }
            }
            return possibleStatus;
        }

        @Override
        protected void onPostExecute(Boolean possibleStatus) {
            super.onPostExecute(possibleStatus);
            if (possibleStatus) {
                Genel.baglantiVarmi = true;
                new kaydetClass().execute();
            }
        }
    }

    /**
     * Saves the order. The header row, the new detail rows with their add-on and bundle rows, and
     * the extra SQL in DataLayer.ekSorgular go in one save; notes follow in a second save. durum
     * reports the outcome to onPostExecute.
     */
    private class kaydetClass extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = null;
	        private int durum = 0;//0 Başarılı, 1 Başarılı (mesajlı), 2 Genel hata, 3 Bağlantılar kesik, 4 Ürünler eklenemedi
        private String kisiSayisiText;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();

            }

            // The progress message shows the Wi-Fi signal percentage. The window sits at the top
            // without dimming what is behind it.
            dialog = new ProgressDialog(Satis_2.this);
            dialog.setMessage(getString(R.string.islemKaydediliyor) + " %" + Genel.GetWifiSignalPercent());
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.TOP;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
            }
            dialog.show();
            // The person count is read here because views may only be touched on the UI thread,
            // and doInBackground cannot read them.
            TextView kisiTxt = (TextView) findViewById(R.id.KISI_EDT);
            kisiSayisiText = kisiTxt.getText().toString();
        }

		@Override
		protected Boolean doInBackground (String... params)
		{
			try{
			// db yaz
			DataLayer cnn = new DataLayer();
			// Without a connection, onPostExecute is told to wait for the connection and retry.
			if (!cnn.isConnect())
			{
				durum = 3;
				return false;
			}

			if(Genel.secilenUrunlerListesi.size() > 0) {
				if (Genel.satistaDegisiklikVarMi) {
					ResultSet rs = null;
					ResultSet rsDurum = null;
					try {
						// ekSorgular is a static list shared through DataLayer. It is emptied
						// before this save fills it.
						DataLayer.ekSorgular.clear();
						
						// Queries for lines deleted on this screen go in first.
						if (Genel.silinecekSatirlarEkSorgu.size() > 0)
						{
							DataLayer.ekSorgular.addAll(Genel.silinecekSatirlarEkSorgu);
						}
						
						// bölüme özel yazıcı değişimleri
						Map<String, String> mapParams = new HashMap<String, String>();
						mapParams.put("BOLUM", String.valueOf(Genel.secilenBolumId));

						Map<String, String> mapYazidegisimleriPOS_BOLUM = new HashMap<String, String>();
						// Section-specific printer substitutions, mapping each general printer to
						// this section's printer. They are applied to every new line's three
						// printers.
						rs = cnn.getResultSet("POS_BOLUM_YAZICI_DEGISIMLERI", mapParams);
						if (rs != null) {
							while (rs.next()) {
								mapYazidegisimleriPOS_BOLUM.put(rs.getString("GENEL_YAZICI"), rs.getString("OZEL_YAZICI"));
							}
						}
						Genel.closeResulset(rs);

						boolean mutfagayaz = false;
						ArrayList<Map<String, String>> tabloliste = new ArrayList<Map<String, String>>();
						Map<String, String> table = new HashMap<String, String>();
						// sandalye stays 1 only for a new order with no mars change. In that case
						// the kitchen print record includes YENIMI.
						int sandalye = 1;
						BigDecimal poskalan = Genel.SIFIR;

						// paketteysek
						if (Genel.secilenMasa == 0)
							rsDurum = cnn.getResultSet("EXEC PAKET_DURUM_KAYITTA_TERMINAL @CARI=" + Genel.cari.getId());

						else
							rsDurum = cnn.getResultSet("EXEC MASA_DURUM_KAYITTA_TERMINAL @MASA=" + Genel.secilenMasa);

						if (rsDurum == null) {
							durum = 3;
							return false;
						}

						// If the screen had no order, but the database now holds one for this
						// table or customer, its id and stored total are adopted.
						if (rsDurum.next()) {
							if (ID.equals(0L)) {
								ID = rsDurum.getLong("ID");
								poskalan = rsDurum.getBigDecimal("TUTAR");
								sandalye = 0;
							}

							// A bill already printed stops the save with durum 4, and no row is
							// written.
							if (rsDurum.getBoolean("ADISYON_YAZILDI")) {
								durum = 4;
								Genel.closeResulset(rsDurum);
								return false;
							}
						} else
							ID = 0L;

						Genel.closeResulset(rsDurum);

						// IU "0" updates the existing header. IU "1" inserts a new header under a
						// fresh sequence id and queues the procedure that gives the order its day
						// number.
						if (ID > 0L)
							table.put("IU", "0");
						else {

							table.put("IU", "1");
							ID = Long.valueOf(cnn.getSequenseId("POS_GECICI"));
							String ekSorguGunNo = (Genel.GUN_NO_GUNLUK_VERILIR == 1 ? "POS_GUN_NO_VER_GUN"
									: "POS_GUN_NO_VER");
							DataLayer.ekSorgular.add("EXEC " + ekSorguGunNo + " @ID=FOREGEN_KEY, @PC_ID=" + Genel.pcId
									+ ", @LOKASYON=" + Genel.getLokasyon());
						}

						table.put("ID", ID.toString());
						table.put("TABLO", "POS_GECICI");
						table.put("IS", "S");
						Long kaydetCariId = 0L;
						// A customer id of 0 is saved as the default customer.
						if (Genel.cari.getId() == 0)
						{
							kaydetCariId = Genel.varsayilanCari;
						}
						else
						{
							kaydetCariId = Genel.cari.getId();
						}

						String cariAdresId = cnn
								.getString("SELECT ID FROM CARI_ADRES WHERE VARSAYILAN=1 AND CARI=" + kaydetCariId);

						table.put("CARI", kaydetCariId.toString());
						table.put("CARI_ADRES", cariAdresId);
						// The order type is "3" when there is no table and "2" otherwise.
						table.put("POS_SIPARIS_TIPI", Genel.secilenMasa == 0 ? "3" : "2");
						table.put("POS_PAKET_DURUMU", "0");
						table.put("MASA", String.valueOf(Genel.secilenMasa));
						// An empty person count is saved as 1.
						table.put("KISI", String.valueOf(kisiSayisiText.trim().length() > 0 ? Integer.parseInt(kisiSayisiText) : 1));
						table.put("PERSONEL", String.valueOf(Genel.garsonId));

						// The creation date and the printed flag are set only on insert, so an
						// update keeps the stored values.
						if (table.get("IU").equals("1")) {
							table.put("TARIH", Genel.GetCurrentDate());
							table.put("ADISYON_YAZILDI", "0");
						}
						table.put("PC_ID", Genel.pcId);
						table.put("LOKASYON", Genel.getLokasyon().toString());
						BigDecimal tutar = Genel.SIFIR;
						BigDecimal ekFiyat = Genel.SIFIR;
						BigDecimal posbirlikte = Genel.SIFIR;
						BigDecimal indirim = Genel.SIFIR;
						BigDecimal indirimiAlanKalemlerTutari = Genel.SIFIR;

						boolean indirimsizUrunMu = false;
						// Totals over every line not marked for splitting: line amounts, the part
						// that can take discounts, add-on and bundle prices, and line discounts.
						// For example, amount 40 with add-on 2, bundle 3 and discount 10 gives a
						// line discount of 4.5.
						for (int i = 0; i < Genel.secilenUrunlerListesi.size(); i++) {
							// kalan ürünler
							if (Genel.bolunecekPosGecici.contains(Genel.secilenUrunlerListesi.get(i).getId().toString()))
								continue;

							tutar = tutar.add(Genel.secilenUrunlerListesi.get(i).getTutar());

							// Products in IndirimAlmazUrunler get no line discount, and they are
							// left out of the customer-discount base.
							indirimsizUrunMu = IndirimAlmazUrunler.Instances().isFind(Genel.secilenUrunlerListesi.get(i).getStok()) != null;
							if (!indirimsizUrunMu) {
								indirimiAlanKalemlerTutari = indirimiAlanKalemlerTutari.add(Genel.secilenUrunlerListesi.get(i).getTutar());
							}

							BigDecimal ekUrunlerFiyat = Genel.SIFIR;
							BigDecimal birlikteSatilanlarFiyat = Genel.SIFIR;

							// ek Ürünlerin Fiyatları
							for (int j = 0; j < Genel.secilenUrunlerListesi.get(i).getUrunEkleri().size(); j++) {
								// An add-on costs multiplier × portion × extra price.
								BigDecimal miktar = (Genel.secilenUrunlerListesi.get(i).getFiyat_carpani().multiply(Genel.secilenUrunlerListesi.get(i).getMiktar()));
								ekFiyat = ekFiyat.add(miktar.multiply(
										Genel.secilenUrunlerListesi.get(i).getUrunEkleri().get(j).getEkFiyat()));
								ekUrunlerFiyat = ekUrunlerFiyat.add(miktar.multiply(
										Genel.secilenUrunlerListesi.get(i).getUrunEkleri().get(j).getEkFiyat()));

							}

							// Birlikte satilanlarin Fiyatlari
							for (int j = 0; j < Genel.secilenUrunlerListesi.get(i).getBirlikteSatilanlar().size(); j++) {
								// A bundled item costs multiplier × its quantity × extra price,
								// without the portion.
								BigDecimal miktar = (Genel.secilenUrunlerListesi.get(i).getFiyat_carpani());
								posbirlikte = posbirlikte.add(miktar.multiply(Genel.secilenUrunlerListesi.get(i).getBirlikteSatilanlar().get(j).getEkFiyat()
										.multiply(Genel.secilenUrunlerListesi.get(i).getBirlikteSatilanlar().get(j).getMiktar())));

								birlikteSatilanlarFiyat = birlikteSatilanlarFiyat.add(miktar.multiply(Genel.secilenUrunlerListesi.get(i).getBirlikteSatilanlar().get(j)
										.getEkFiyat().multiply(Genel.secilenUrunlerListesi.get(i).getBirlikteSatilanlar().get(j).getMiktar())));

							}

							if (!indirimsizUrunMu) {
								indirim = indirim.add(((Genel.secilenUrunlerListesi.get(i).getTutar()
										.add(ekUrunlerFiyat).add(birlikteSatilanlarFiyat)).divide(Genel.YUZ, 8,
												RoundingMode.HALF_UP))
														.multiply(Genel.indirim_yuzdesi(Genel.secilenUrunlerListesi.get(i).getIskonto())));
							}
						}

						// Order total = lines + add-ons + bundles + stored total of an adopted
						// order − line discounts.
						BigDecimal kalanPosToplamTutari = tutar.add(ekFiyat).add(posbirlikte).add(poskalan).subtract(indirim);

						BigDecimal indirimAlanKalanTutar = indirimiAlanKalemlerTutari.add(ekFiyat).add(posbirlikte)
								.add(poskalan).subtract(indirim);

						table.put("AIDAT_CARI", aidatCari);
						if (aidatBorcu != null && aidatBorcu.compareTo(Genel.SIFIR) > 0) {
							table.put("AIDAT_BORCU", aidatBorcu.setScale(8, RoundingMode.HALF_UP).toPlainString());
						}

						// Customer discount percentage, applied to the discountable base below.
						BigDecimal cariindirimtutari = Genel.indirim_yuzdesi(Genel.cari.getIskonto());

						// The percentage is stored as GECICI_ISKONTO in the first branch and as
						// ISKONTO in the second.
						if (Genel.cari.getId() == Genel.varsayilanCari && aidatCari != null && !aidatCari.trim().isEmpty()) {
							table.put("GECICI_ISKONTO", cariindirimtutari.setScale(8, RoundingMode.HALF_UP).toString());
						} else if (Genel.cari.getId() != Genel.varsayilanCari) {
							table.put("ISKONTO", cariindirimtutari.setScale(8, RoundingMode.HALF_UP).toString());
						}
						// For example, a discountable base of 200 with 5 percent gives 10, which
						// is taken off TUTAR.
						BigDecimal cariindirim = indirimAlanKalanTutar.divide(Genel.YUZ, 8, RoundingMode.HALF_UP)
								.multiply(cariindirimtutari);
						table.put("CARI_INDIRIM_TOPLAMI", cariindirim.setScale(8, RoundingMode.HALF_UP).toString());

						table.put("TUTAR",
								kalanPosToplamTutari.subtract(cariindirim).setScale(8, RoundingMode.HALF_UP).toPlainString());
						table.put("SATIR_ISKONTO_TOPLAMI", indirim.setScale(8, RoundingMode.HALF_UP).toPlainString());

						// Without a positive debt, AIDAT_BORCU is written as null.
						if (aidatBorcu == null || aidatBorcu.compareTo(Genel.SIFIR) <= 0) {
							table.put("AIDAT_BORCU", null);
						}
						tabloliste.add(table);

						// Chair rows are queued only here, after ID is final, because they embed
						// it.
						SandalyeKayit();

						for (int j = 0; j < Genel.secilenUrunlerListesi.size(); j++) {
							// Saved lines only get mars and cancel-reason updates. Unsaved lines,
							// with id 0, get full detail rows.
							if (Genel.secilenUrunlerListesi.get(j).getId() != 0) {

								// A mars flag that differs from its loaded value is written,
								// triggers a kitchen print, and drops the YENIMI form of the print
								// record.
								if (Genel.mars == 1 && !Genel.secilenUrunlerListesi.get(j).getMars()
										.equals(Genel.secilenUrunlerListesi.get(j).getMarsex())) {
									DataLayer.ekSorgular.add("UPDATE POS_GECICI_DETAY SET MARS=1 WHERE ID="
											+ Genel.secilenUrunlerListesi.get(j).getId());
									mutfagayaz = true;
									sandalye = 0;
								}

								if (!Genel.secilenUrunlerListesi.get(j).getIptalSebebi().trim().isEmpty()) {
									DataLayer.ekSorgular.add("UPDATE POS_GECICI_DETAY SET TER_IPTAL_SEBEP='"
											+ Genel.secilenUrunlerListesi.get(j).getIptalSebebi().trim().replace("'", "''")
											+ "', TER_IPTAL_GARSON='" + String.valueOf(Genel.garsonAd).replace("'", "''") + "' WHERE ID="
											+ Genel.secilenUrunlerListesi.get(j).getId());
								}
							} else {

								Map<String, String> detayTable = new HashMap<>();
								String detayId = cnn.getSequenseNCount("POS_GECICI_DETAY", Genel.secilenUrunlerListesi.size());
								detayTable.put("ID", detayId);
								detayTable.put("POS_GECICI", ID.toString());
								detayTable.put("STOK", Genel.secilenUrunlerListesi.get(j).getStok().toString());
								detayTable.put("BARKOD", Genel.secilenUrunlerListesi.get(j).getBarkod());
								// Lines carrying happy-hours data are stored with ISKONTO "0".
								if (Genel.secilenUrunlerListesi.get(j).getHappyHours().trim().isEmpty()
										&& Genel.secilenUrunlerListesi.get(j).getIskonto() != null) {
									detayTable.put("ISKONTO", Genel.secilenUrunlerListesi.get(j).getIskonto());
								} else {
									detayTable.put("ISKONTO", "0");
								}

								detayTable.put("ISKONTO_HESAP", "0");

								detayTable.put("PUAN",
										String.valueOf(Genel.secilenUrunlerListesi.get(j).getPuan()));
								detayTable.put("YAZICI", Genel.secilenUrunlerListesi.get(j).getYazici());
								detayTable.put("SERINO_ZORUNLU", String.valueOf(Genel.secilenUrunlerListesi.get(j).isSerino_zorunlu()));
								detayTable.put("KDV_PAREKENDE", Genel.secilenUrunlerListesi.get(j).getKdv_parekende().toString());
								detayTable.put("DOVIZ_AD", Genel.secilenUrunlerListesi.get(j).getDoviz_ad().toString());
								detayTable.put("FIYAT", Genel.secilenUrunlerListesi.get(j).getFiyat().toString());
								detayTable.put("LISTE_FIYATI", Genel.secilenUrunlerListesi.get(j).getFiyat().toString());
								// "1" always, because satirEkle already converted every price to a
								// VAT-inclusive price.
								detayTable.put("KDV_DAHILMI", "1");							
								detayTable.put("SON_ALIS_FIYAT",
										Genel.secilenUrunlerListesi.get(j).getSon_alis_fiyati().toString());
								detayTable.put("DEPARTMAN", Genel.secilenUrunlerListesi.get(j).getDepartman().toString());
								detayTable.put("STOK_BIRIM", Genel.secilenUrunlerListesi.get(j).getStok_birim().toString());
								detayTable.put("STOK_BIRIM_AD", Genel.secilenUrunlerListesi.get(j).getStokBirimAd());
								// The count goes into MIKTAR and the portion into FIYAT_CARPANI,
								// the crossed slots that masaBilgilerGetir reads back.
								detayTable.put("MIKTAR", Genel.secilenUrunlerListesi.get(j).getFiyat_carpani().toString());
								detayTable.put("CARPAN", Genel.secilenUrunlerListesi.get(j).getCarpan().toString());
								detayTable.put("SIRA", String.valueOf(Genel.secilenUrunlerListesi.get(j).getSira()));
								detayTable.put("PAKET", String.valueOf(Genel.secilenUrunlerListesi.get(j).getPaket()));
								if (!Genel.secilenUrunlerListesi.get(j).getHappyHours().trim().isEmpty())
									detayTable.put("HAYP_HOURS", Genel.secilenUrunlerListesi.get(j).getHappyHours());
								// FIYAT_ID is written only when a price list was recorded.
								if (Genel.secilenUrunlerListesi.get(j).getFiyatId() != null)
								{
									if (Genel.secilenUrunlerListesi.get(j).getFiyatId() != 0)
										detayTable.put("FIYAT_ID", Genel.secilenUrunlerListesi.get(j).getFiyatId().toString());
								}

								// EK_FIYAT gets unit add-on prices plus bundle totals.
								// ekurunposhap gets add-ons times count and portion, plus bundle
								// totals. For example, add-on 2 at count 3, portion 1, and bundle
								// 1.5 at quantity 1 give 6.5 and 10.5.
								BigDecimal ekurunhap = Genel.SIFIR;
								BigDecimal ekurunposhap = Genel.SIFIR;
								for (int k = 0; k < Genel.secilenUrunlerListesi.get(j).getUrunEkleri().size(); k++) {
									BigDecimal miktar = (Genel.secilenUrunlerListesi.get(j).getFiyat_carpani().multiply(Genel.secilenUrunlerListesi.get(j).getMiktar()));
									ekFiyat = ekFiyat.add(miktar.multiply(Genel.secilenUrunlerListesi.get(j).getUrunEkleri().get(k).getEkFiyat()));
									ekurunhap = ekurunhap.add(Genel.secilenUrunlerListesi.get(j).getUrunEkleri().get(k).getEkFiyat());
									ekurunposhap = ekurunposhap.add(miktar.multiply(Genel.secilenUrunlerListesi.get(j).getUrunEkleri().get(k).getEkFiyat()));

								}

								BigDecimal posbsurunhap = Genel.SIFIR;
								for (int k = 0; k < Genel.secilenUrunlerListesi.get(j).getBirlikteSatilanlar().size(); k++) {
									BigDecimal miktar = (Genel.secilenUrunlerListesi.get(j).getFiyat_carpani());
									posbirlikte = posbirlikte.add(Genel.secilenUrunlerListesi.get(j).getBirlikteSatilanlar().get(k).getEkFiyat()
											.multiply(Genel.secilenUrunlerListesi.get(j).getBirlikteSatilanlar().get(k).getMiktar()));

									posbsurunhap = posbsurunhap.add(miktar.multiply(Genel.secilenUrunlerListesi.get(j).getBirlikteSatilanlar().get(k).getEkFiyat()
											.multiply(Genel.secilenUrunlerListesi.get(j).getBirlikteSatilanlar().get(k).getMiktar())));

								}
								ekurunhap = ekurunhap.add(posbsurunhap);
								ekurunposhap = ekurunposhap.add(posbsurunhap);

								detayTable.put("EK_FIYAT", ekurunhap.toString());

								// indirim_hesapla
								BigDecimal ttindirim = new BigDecimal(Genel.secilenUrunlerListesi.get(j).getTutar().toString())
										.add(ekurunposhap).divide(Genel.YUZ, 8, RoundingMode.HALF_UP)
										.multiply(Genel.indirim_yuzdesi(Genel.secilenUrunlerListesi.get(j).getIskonto()));

								// fiyat
								detayTable.put("TUTAR",
										new BigDecimal(Genel.secilenUrunlerListesi.get(j).getTutar().toString()).subtract(ttindirim).add(ekurunposhap).toString());

								detayTable.put("IKRAM_ONCESI_FIYAT", "0");
								detayTable.put("SAAT", Genel.GetCurrentDate());
								detayTable.put("FIYAT_CARPANI", Genel.secilenUrunlerListesi.get(j).getMiktar().toString());

								detayTable.put("SANDALYE", Genel.secilenUrunlerListesi.get(j).getSandalye().toString());
								detayTable.put("YAZILDI", "0");
								detayTable.put("MARS", String.valueOf(Genel.secilenUrunlerListesi.get(j).getMars()));
								detayTable.put("POSTA_TUTAR_SUREDEN_HESAPLANIR",
										Genel.secilenUrunlerListesi.get(j).isPostaTutarSuredenHesaplanir() ? "1" : "0");
								detayTable.put("SURE_DURDUR", "0");

								// Each of the three printers is swapped for the section's printer
								// when a substitution exists.
								if (mapYazidegisimleriPOS_BOLUM
										.containsKey(Genel.secilenUrunlerListesi.get(j).getYazici())) {
									detayTable.put("YAZICI", mapYazidegisimleriPOS_BOLUM
											.get(Genel.secilenUrunlerListesi.get(j).getYazici()));
								} else {
									detayTable.put("YAZICI", Genel.secilenUrunlerListesi.get(j).getYazici());
								}

								if (mapYazidegisimleriPOS_BOLUM
										.containsKey(Genel.secilenUrunlerListesi.get(j).getYazici2())) {
									detayTable.put("YAZICI_2", mapYazidegisimleriPOS_BOLUM
											.get(Genel.secilenUrunlerListesi.get(j).getYazici2()));
								} else {
									detayTable.put("YAZICI_2", Genel.secilenUrunlerListesi.get(j).getYazici2());
								}

								if (mapYazidegisimleriPOS_BOLUM
										.containsKey(Genel.secilenUrunlerListesi.get(j).getYazici3())) {
									detayTable.put("YAZICI_3", mapYazidegisimleriPOS_BOLUM
											.get(Genel.secilenUrunlerListesi.get(j).getYazici3()));
								} else {
									detayTable.put("YAZICI_3", Genel.secilenUrunlerListesi.get(j).getYazici3());
								}

								detayTable.put("GARSONIYE", (Genel.secilenUrunlerListesi.get(j).isGarsoniye() ? "1" : "0"));

								if (Genel.secilenUrunlerListesi.get(j).getUrunEkleri().size() > 0) {
									detayTable.put("URUN_EKLERI_VAR_MI", "1");
								}

								if (Genel.secilenUrunlerListesi.get(j).getBirlikteSatilanlar().size() > 0) {
									detayTable.put("BIRLIKTE_SATILANLAR_MI", "1");
								}

								detayTable.put("ISLEM_DURUMU",
										Genel.secilenUrunlerListesi.get(j).getIslem_durumu().toString());
								detayTable.put("GARSON", Genel.garsonId.toString());
								detayTable.put("LOKASYON", Genel.getLokasyon().toString());
								detayTable.put("TABLO", "POS_GECICI_DETAY");
								detayTable.put("IU", "1");
								detayTable.put("IS", "S");

								tabloliste.add(detayTable);

								// One row per add-on. Its MIKTAR is the line's count, without the
								// portion.
								if (Genel.secilenUrunlerListesi.get(j).getUrunEkleri().size() > 0) {
									for (int ek = 0; ek < Genel.secilenUrunlerListesi.get(j).getUrunEkleri()
											.size(); ek++) {
										Map<String, String> ekDetayTable = new HashMap<>();
										String Id = cnn.getSequenseId("POS_GECICI_DETAY_URUN_EKLERI");
										ekDetayTable.put("ID", Id);
										ekDetayTable.put("POS_GECICI_DETAY", detayId);
										ekDetayTable.put("IND",
												Genel.secilenUrunlerListesi.get(j).getUrunEkleri().get(ek).getId().toString());
										ekDetayTable.put("FIYAT", String.valueOf(
												Genel.secilenUrunlerListesi.get(j).getUrunEkleri().get(ek).getEkFiyat()));
										ekDetayTable.put("MIKTAR",
												String.valueOf(Genel.secilenUrunlerListesi.get(j).getFiyat_carpani()));
										ekDetayTable.put("AD",
												Genel.secilenUrunlerListesi.get(j).getUrunEkleri().get(ek).getAd());
										ekDetayTable.put("TABLO", "POS_GECICI_DETAY_URUN_EKLERI");
										ekDetayTable.put("IU", "1");
										ekDetayTable.put("IS", "S");
										tabloliste.add(ekDetayTable);
									}
								}

								// One row per bundled item. Its MIKTAR is the line's count times
								// the item's quantity.
								if (Genel.secilenUrunlerListesi.get(j).getBirlikteSatilanlar().size() > 0) {
									for (int k = 0; k < Genel.secilenUrunlerListesi.get(j).getBirlikteSatilanlar()
											.size(); k++) {
										Map<String, String> hashMap = new HashMap<>();
										hashMap.put("ID", cnn.getSequenseId("POS_GECICI_DETAY_BIRLIKTE_SATILANLAR"));
										hashMap.put("POS_GECICI_DETAY", detayId);
										hashMap.put("IND",
												Genel.secilenUrunlerListesi.get(j).getBirlikteSatilanlar().get(k).getId().toString());
										hashMap.put("FIYAT", String.valueOf(
												Genel.secilenUrunlerListesi.get(j).getBirlikteSatilanlar().get(k).getEkFiyat()));
										hashMap.put("MIKTAR", Genel.secilenUrunlerListesi.get(j).getFiyat_carpani()
												.multiply(Genel.secilenUrunlerListesi.get(j).getBirlikteSatilanlar().get(k).getMiktar())
												.toString());
										hashMap.put("SECIM_GRUBU", String.valueOf(
												Genel.secilenUrunlerListesi.get(j).getBirlikteSatilanlar().get(k).getBirlikteSatilanSecimGrubuId()));
										hashMap.put("TABLO", "POS_GECICI_DETAY_BIRLIKTE_SATILANLAR");
										hashMap.put("IS", "S");
										hashMap.put("IU", "1");
										tabloliste.add(hashMap);
									}
								}
								// Any new line calls for a kitchen print.
								mutfagayaz = true;
							}
						}

						// mutfağa yazdırma kaydı
						if (mutfagayaz && Genel.mutfakYazdirma
								&& (Genel.masaCikisindaMutfagaOtomatikYazdir || isLongClickMutfagaYaz)) {
							// Takeaway orders use 1 as the table in the print record.
							long masa = Genel.secilenMasa.longValue() > 0L ? Genel.secilenMasa.longValue() : 1L;
							String yazKontrol;
							if (sandalye == 1)
								yazKontrol = "INSERT INTO POS_YAZ_KONTROL(M,M_PS,YENIMI,KULLANICI) VALUES(" + masa + ","
										+ ID.toString() + "," + ID.toString() + "," + Genel.garsonId + ")";
							else
								yazKontrol = "INSERT INTO POS_YAZ_KONTROL(M,M_PS,KULLANICI) VALUES(" + masa + ","
										+ ID.toString() + "," + Genel.garsonId + ")";
							DataLayer.ekSorgular.add(yazKontrol);
						}

						// While splitting, this terminal's POS_ACIK row is kept.
						if (!Genel.masaBol)
							DataLayer.ekSorgular.add("DELETE FROM POS_ACIK WHERE PC_ID=" + Genel.pcId);

						// "E" from the main save means failure. The notes are then skipped and
						// onPostExecute shows the error.
						String cevap = cnn.save(tabloliste, true);
						if (cevap.equals("E"))
						{
							durum = 2;
							return null;
						}
						durum = 0;

						// The notes go in a second save, after the main one, with the order id put
						// into the row map and into every queued query.
						tabloliste = new ArrayList<Map<String, String>>();

						if (prmtNotlar != null && prmtNotlar.size() > 0) {
							prmtNotlar.put("POS_GECICI", ID.toString());
							tabloliste.add(prmtNotlar);
						}

						DataLayer.ekSorgular.clear();

						if (ekSorgularNotlar != null && ekSorgularNotlar.size() > 0) {
							for (String ekSorgu : ekSorgularNotlar) {
								DataLayer.ekSorgular.add(ekSorgu.replace("@POS_GECICI", ID.toString()));
							}
						}

						cnn.save(tabloliste, false);
						return null;
					} catch (Exception e) {
						// Any error during the save is treated as a lost connection, so
						// onPostExecute starts the retry loop.
						Genel.baglantiVarmi = false;
						durum = 3;
						return null;
					} finally {
						Genel.closeResulsets(rs, rsDurum);
					}
				}

				// No changes: the POS_ACIK row is released and the screen closes without writing
				// the order.
				durum = 0;
				Genel.baglantiVarmi = true;
				cnn.saveRow("DELETE FROM POS_ACIK WHERE PC_ID=" + Genel.pcId);
				Satis_2.this.finish();

			} else {
				durum = 0;
				Genel.baglantiVarmi = true;
				cnn.saveRow("DELETE FROM POS_ACIK WHERE PC_ID=" + Genel.pcId);
				Satis_2.this.finish();
			}
			}catch (Exception e) {
				durum = 2;

			}
			return null;
		}

	        /**
	         * Replaces the chair rows of this order: all are deleted, then one is inserted per
	         * entry of Genel.secilenSandalyeler, with null names saved as empty.
	         */
	        private void SandalyeKayit(){

	            if(Genel.secilenSandalyeler!=null && Genel.secilenSandalyeler.size()>0) {
	                DataLayer.ekSorgular.add("DELETE FROM " + "POS_GECICI_SANDALYE WHERE POS_GECICI=" + ID.toString());

	                for (Map.Entry<Integer, String> entry : Genel.secilenSandalyeler.entrySet()) {
	                    String id = entry.getKey().toString();
	                    String noText = entry.getValue() != null ? entry.getValue() : "";

	                    // Tek tırnaklar SQL metni içinde kaçırılır
	                    DataLayer.ekSorgular.add("INSERT INTO POS_GECICI_SANDALYE(SANDALYE,AD,POS_GECICI) VALUES " +
	                            "(" + id + ",'" + noText.replace("'", "''") + "'," + ID.toString() + ")");

	                }
	            }
	        }

	    @Override
	    protected void onPostExecute(Boolean aBoolean) {
	        super.onPostExecute(aBoolean);

	        if (dialog != null) {
	            dialog.dismiss();

	        }

	        // The save button is enabled and colored again whatever the outcome.
	        ImageButton KaydetBTN = (ImageButton) findViewById(R.id.Kaydet_BTN);
	        KaydetBTN.setEnabled(true);
	        KaydetBTN.setBackgroundColor(Color.parseColor("#3cb371"));

	        // Success closes the screen.
	        if(durum == 0){

	            dialog.dismiss();
	            finish();
	            return;

	        }else if(durum == 1){

	            Toast.makeText(getApplicationContext(), getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
	            dialog.dismiss();
	            finish();
	            return;

	        }else if(durum == 2){

	            // A general failure shows a message, and the screen stays open so the user can
	            // save again.
	            AlertDialog.Builder Label = new AlertDialog.Builder(Satis_2.this);
	            Label.setCancelable(false);
	            Label.setMessage(R.string.islem_basarisiz);
	            Label.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	            Label.create().show();
	            dialog.dismiss();
	            return;

	        }else if(durum == 3){

	            // A lost connection shows a waiting dialog. Its cancel stops baglantiKontrol,
	            // which otherwise retries the save once the connection returns.
	            AlertDialog.Builder Label = new AlertDialog.Builder(Satis_2.this);
	            Label.setCancelable(false);
	            Label.setMessage(Satis_2.this.getString(R.string.uyari_baglanti_bekleniyor) + " %" + Genel.GetWifiSignalPercent());
	            Label.setPositiveButton(R.string.iptal, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    tekrarKaydet = false;
	                    dialog.dismiss();

	                }
	            });
	            Label.create().show();

	            tekrarKaydet = true;

	            new baglantiKontrol().execute();
	            dialog.dismiss();
	            return;

	        } else if (durum == 4) {

	            // The bill was printed before the save, so the new lines were not written and the
	            // screen closes.
	            Toast.makeText(getApplicationContext(), getString(R.string.adisonYazilmisMasaUrunlerEklenemedi), Toast.LENGTH_LONG).show();
	            dialog.dismiss();
	            finish();
	            return;

	        }


	    }
    }

}
