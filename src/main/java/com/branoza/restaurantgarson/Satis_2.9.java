package com.branoza.restaurantgarson;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import data.DataLayer;
import java.util.Map;

public class Satis_2 extends Activity   implements
        AdapterView.OnItemClickListener {

	private Long ID;
	private boolean tekrarKaydet = false;

	 // Bağlantı gelene ya da kullanıcı iptal edene kadar bekler, sonra kaydı yeniden dener
	 private class baglantiKontrol extends AsyncTask<String,Void , Boolean> {

	        @Override
	        protected Boolean doInBackground(String... params) {

	            // Polls until DataLayer reports a connection or the cancel button at 137 clears
	            // tekrarKaydet. If the flag is already false, it returns false at once and no
	            // retry happens.
	            if(tekrarKaydet){

	                do{
	                    Boolean baglanti;
	                    DataLayer DL = new DataLayer();
	                    baglanti = DL.isConnect();
	                    if (baglanti){

	                        // Clears the flag so a later failed save must set it again before a
	                        // new wait starts.
	                        tekrarKaydet = false;
	                        return true;

	                    }else {
	                        if (!tekrarKaydet){
	                            break;
	                        }

	                    }

	                }while (true);

	            }
	            return false;
	        }

	        @Override
	        protected void onPostExecute(Boolean aBoolean) {
	            super.onPostExecute(aBoolean);

	            if(aBoolean){

	                Genel.baglantiVarmi = true;
	                // Re-runs the whole save only after a connection is found.
	                new kaydetClass().execute();

	            }
	        }
	    }

	 private class kaydetClass extends AsyncTask<String, Void, Boolean> {
	        private ProgressDialog dialog = null;
	        private int durum = 0;//0 Başarılı, 1 Başarılı (mesajlı), 2 Genel hata, 3 Bağlantılar kesik, 4 Ürünler eklenemedi

	        private void SandalyeKayit(){

	            if(Genel.secilenSandalyeler!=null && Genel.secilenSandalyeler.size()>0) {
	                // Removes this record's old chair rows first so a re-save replaces them rather
	                // than adding duplicates. With a null or empty map nothing is queued, so
	                // existing rows stay.
	                DataLayer.ekSorgular.add("DELETE FROM " + "POS_GECICI_SANDALYE WHERE POS_GECICI=" + ID.toString());

	                for (Map.Entry<Integer, String> entry : Genel.secilenSandalyeler.entrySet()) {
	                    String id = entry.getKey().toString();
	                    // A null chair name is stored as an empty string.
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

	        // The save button is re-enabled for every outcome, including errors.
	        ImageButton KaydetBTN = (ImageButton) findViewById(R.id.Kaydet_BTN);
	        KaydetBTN.setEnabled(true);
	        KaydetBTN.setBackgroundColor(Color.parseColor("#3cb371"));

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

	            // Codes 2 and 3 keep the activity open so the user can retry. Codes 0, 1 and 4
	            // close it.
	            AlertDialog.Builder Label = new AlertDialog.Builder(Satis_2.this);
	            Label.setCancelable(false);
	            Label.setMessage(R.string.islem_basarisiz);
	            Label.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	            final AlertDialog alert11 = Label.create();
	            alert11.show();
	            dialog.dismiss();
	            return;

	        }else if(durum == 3){

	            AlertDialog.Builder Label = new AlertDialog.Builder(Satis_2.this);
	            Label.setCancelable(false);
	            // The current Wi-Fi signal percent is appended after " %".
	            Label.setMessage(Satis_2.this.getString(R.string.uyari_baglanti_bekleniyor) + " %" + Genel.GetWifiSignalPercent());
	            Label.setPositiveButton(R.string.iptal, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    tekrarKaydet = false;
	                    dialog.dismiss();

	                }
	            });
	            final AlertDialog alert11 = Label.create();
	            alert11.show();

	            // Must be set before the check task starts, or doInBackground returns false
	            // without waiting.
	            tekrarKaydet = true;

	            new baglantiKontrol().execute();
	            dialog.dismiss();
	            return;

	        } else if (durum == 4) {

	            Toast.makeText(getApplicationContext(), getString(R.string.adisonYazilmisMasaUrunlerEklenemedi), Toast.LENGTH_LONG).show();
	            dialog.dismiss();
	            finish();
	            return;

	        }


	    }
	    }

	}
