package com.branoza.restaurantgarson;
import Satis.MasaAdKod;
import Satis.ResultListedeVarmi;
import Satis.SecilenUrunler;
import Satis.SecilenUrunlerAdapter;
import Satis.StokNotlari;
import Satis.UrunEkleriSecAdapter;
import Satis.UrunEkleriSecilen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import data.DataLayer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Order screen for one table. Selections live in the shared Genel state, and this activity keeps
 * the POS_ACIK row for this device while it is open.
 */
public class Satis_2 extends Activity implements AdapterView.OnItemClickListener {

    private MasaAdKod tempMasaKodAd = null;
    private boolean tekrarKaydet = false;



    /**
     * Does nothing while Genel.masaBol is set. Unsaved rows (id 0) get the full notes dialog.
     * Saved rows can only be switched to mars, and only when Genel.mars is non-zero and the row is
     * not already marked.
     */
    public void aciklamaEkle(final SecilenUrunler gelenItem) {
        if (!Genel.masaBol) {
            if (gelenItem.getId()==0){
                // Item-specific notes are used first. The group list is a fallback only when the
                // item has none.
                List ozelList = StokNotlari.Instance().getOzelList(gelenItem.getStok());
                Genel.secilenEkler.clear();
                if (ozelList.size() == 0){
                    ozelList = StokNotlari.Instance().getGrupList(gelenItem.getStok());
                }
                Genel.urunAciklamaItem=gelenItem;
                final EditText editText;
                LayoutInflater inflater = LayoutInflater.from(Genel.act);
                View dialogview = inflater.inflate(R.layout.activity_urunekleri_list, null);

                // Prefills the text box with the first add-on whose eklendi is 1, which is how a
                // typed note is stored.
                for (int j = 0; j < gelenItem.getUrunEkleri().size(); j++) {
                    if (gelenItem.getUrunEkleri().get(j).getEklendi().intValue() == 1){
                        EditText editText1 = (EditText) dialogview.findViewById(R.id.aciklamaTxt);
                        editText1.setText(gelenItem.getUrunEkleri().get(j).getAd());
                        break;
                    }
                }
                editText = (EditText) dialogview.findViewById(R.id.aciklamaTxt);
                Genel.editTextAciklama = editText;
                final CheckBox checkBoxMarsla = (CheckBox) dialogview.findViewById(R.id.marslaChk);
                if (gelenItem.getMars() == 0 && Genel.mars == 1)
                    checkBoxMarsla.setVisibility(View.VISIBLE);
                else {
                    checkBoxMarsla.setVisibility(View.INVISIBLE);
                    // INVISIBLE alone still reserves space. Zero-size layout params make the
                    // hidden checkbox take none.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,0);
                    checkBoxMarsla.setLayoutParams(param);
                }
                Genel.secilenEkler.clear();
                // Only list-picked add-ons (eklendi 0) are preselected. The typed note comes back
                // through the text box instead, so copying it here would duplicate it.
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

                                // Rebuilds the add-on list from the current selection, all with
                                // eklendi 0.
                                for (int i = 0; i < Genel.secilenEkler.size(); i++)
                                    arrayList.add(new UrunEkleriSecilen(Genel.secilenEkler.get(i).getId(), Genel.secilenEkler.get(i).getAd(), Genel.secilenEkler.get(i).getPosGeciciStok(), Genel.secilenEkler.get(i).getEkFiyat(), 0));

                                gelenItem.setUrunEkleri(arrayList);
                                Genel.secilenEkler.clear();

                                StringBuilder yemekNotuTemp = new StringBuilder();
                                gelenItem.setYemek_notu( yemekNotuTemp.toString());
                                // Typed text becomes an extra add-on with id 0, the item's own
                                // stock, zero extra price and eklendi 1, so a reopened dialog can
                                // find it again.
                                if (Genel.editTextAciklama.length() > 0) {
                                    arrayList.add(
                                            new UrunEkleriSecilen(0L, Genel.editTextAciklama.getText().toString(), gelenItem.getStok(), Genel.SIFIR, 1));
                                }
                                // The note text lists co-sold item names first, then add-on names,
                                // one per line.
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
                                    // discount percentage) to the table total for every add-on.
                                    // Dividing with scale 8 and HALF_UP keeps BigDecimal.divide
                                    // from throwing on non-terminating results.
                                    Genel.MASA_TUTARI = Genel.MASA_TUTARI.add(gelenItem.getMiktar().multiply(gelenItem.getFiyat_carpani()) .multiply(gelenItem.getUrunEkleri().get(i).getEkFiyat()).divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.YUZ.subtract(Genel.indirim_yuzdesi(gelenItem.getIskonto()))));
                                }
                                gelenItem.setYemek_notu(yemekNotuTemp.toString());

                                ((TextView) Genel.act.findViewById(R.id.bakiyeText)).setText(Genel.Formatla(Genel.MASA_TUTARI));
                                // The text box is shared through Genel, so it is cleared for the
                                // next dialog.
                                Genel.editTextAciklama.setText("");
                                // Setting a new adapter redraws the order list with the changed
                                // note.
                                Genel.list.setAdapter(new SecilenUrunlerAdapter(Genel.act, Genel.secilenUrunlerListesi));
                            }
                        });
                builder.setNegativeButton(Genel.act.getString(R.string.iptal),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.setNeutralButton(Genel.act.getString(R.string.notIptal),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes every add-on, including the typed note. The note is
                                // rebuilt from co-sold items only, with each name followed by a
                                // newline.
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
                // When neither the item list nor the group list has entries, no dialog appears at
                // all.
                if (ozelList.size()>0)
                    builder.create().show();
            }
            else { //mars
                if (Genel.mars!=0 ){

                    if(gelenItem.getMars()==0  ){
                        LayoutInflater inflater = LayoutInflater.from(Genel.act);
                        final View dialogview = inflater.inflate(R.layout.activity_urunekleri_list, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(Genel.act);
                        // Collapses the upper and lower sections so that only the mars checkbox is
                        // left visible.
                        View ustLyt = dialogview.findViewById(R.id.ustLyt);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,0);
                        ustLyt.setLayoutParams(param);
                        View altLyt = dialogview.findViewById(R.id.altLyt);
                        altLyt.setLayoutParams(param);
                        builder.setTitle(R.string.notlar);
                        // Back and outside touches cannot close this dialog. Only its buttons can.
                        builder.setCancelable(false);
                        builder.setView(dialogview);

                        builder.setPositiveButton(Genel.act.getString(R.string.tamam),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        CheckBox checkBoxMarsla = (CheckBox) dialogview.findViewById(R.id.marslaChk);
                                        // An unchecked box leaves the row unchanged.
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
     * Returns null when the list is empty, so callers must check for null before isFind. Otherwise
     * it returns the first unsaved row with the same barcode, quantity and chair and no co-sold
     * items or add-ons. compareTo treats 1 and 1.00 as equal.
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
        // Example: two unsaved rows with multiplier 1 × quantity 2 and multiplier 0.5 × quantity 3
        // give 3.5.
        BigDecimal miktar=Genel.SIFIR;
        for (int i = 0; i < Genel.secilenUrunlerListesi.size(); i++) {
            if (Genel.secilenUrunlerListesi.get(i).getId().longValue() == 0 && barkod.equals(Genel.secilenUrunlerListesi.get(i).getBarkod()) )
                miktar=miktar.add(Genel.secilenUrunlerListesi.get(i).getFiyat_carpani().multiply(Genel.secilenUrunlerListesi.get(i).getMiktar()));

        }
        return miktar;
    }


    @Override
    protected void onStart() {
        super.onStart();

        try {
            DataLayer dt = new DataLayer();
            // Deleting before inserting keeps at most one open-table row for this PC_ID. If the
            // database cannot be reached, the screen closes.
            dt.saveRow("DELETE FROM POS_ACIK WHERE PC_ID=" + Genel.pcId);
            // Tek tırnaklar SQL metni içinde kaçışlanır
            String garsonAdSql = String.valueOf(Genel.garsonAd).replace("'", "''");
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
        // Clears the section chosen by QR so the next screen falls back to Genel.secilenBolumAdi.
        Genel.secilenBolumAdiQr = null;
        Genel.secilenBolumIdQr = null;
        try {
            // During a table split the open-table row is left in place.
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
        // With unsaved changes and a non-empty list, back is ignored.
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

        if (requestCode == 1) {
            if (data != null){
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (results!=null) {
                    // RecognizerIntent returns candidates best-first, so only the top one is used.
                    Genel.editTextAciklama.setText(results.get(0));
                }else {
                    Genel.editTextAciklama.setText("");
                }

            }
        }
        else if (requestCode==9) {
            // Returning from request 9 makes this activity the dialog host again before the header
            // is rebuilt.
            Genel.act=this;
            String text;
            // When tempMasaKodAd has an id of 0 or less, the header shows no section name.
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
     * Unchecked cast that erases to Throwable, so checked exceptions pass without a throws clause.
     * The RuntimeException return type lets callers write "throw rethrow$(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Polls the connection until it succeeds or tekrarKaydet is cleared elsewhere. It returns
     * false at once if tekrarKaydet is already false.
     */
    private class baglantiKontrol extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean possibleStatus;
            possibleStatus = false;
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
            // Saving starts again only after a successful reconnect.
            if (possibleStatus) {
                Genel.baglantiVarmi = true;
                new kaydetClass().execute();
            }
        }
    }


    private class kaydetClass extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = null;
        private int durum = 0;
        private String kisiSayisiText;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Closes any earlier progress dialog so two never stack.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();

            }

            dialog = new ProgressDialog(Satis_2.this);
            dialog.setMessage(getString(R.string.islemKaydediliyor) + " %" + Genel.GetWifiSignalPercent());
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                // Placed at the top without dimming so the order stays visible during the save.
                // The message shows the current Wi-Fi signal percentage.
                wlp.gravity = Gravity.TOP;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
            }
            dialog.show();
            TextView kisiTxt = (TextView) findViewById(R.id.KISI_EDT);
            // The guest count is read here on the UI thread, before the background work begins.
            kisiSayisiText = kisiTxt.getText().toString();
        }

    }

}
