package com.branoza.restaurantgarson;
import Satis.ODTU;
import Satis.Odtu_Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import data.DataLayer;
import data.Sabitler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Satis_2 extends Activity implements AdapterView.OnItemClickListener{
    private ArrayList<String> ekSorgularNotlar=null;
    private Map<String, String> prmtNotlar=null;
    private boolean isNotuVar = false;
    private String aidatCari = "";
    private BigDecimal aidatBorcu = Genel.SIFIR;
    private void searchBarkodAraLongClickListener() {
        if (Genel.odtuListe==null)
            Genel.odtuListe = new ArrayList<ODTU>();

        Genel.odtuListe.clear();
		final View view = LayoutInflater.from(this).inflate(R.layout.activity_carisec, null);
        try {
            AlertDialog.Builder alertDialogUserName = new AlertDialog.Builder(this);
            final ListView listViewCariler = (ListView) view.findViewById(R.id.lstCariList);
            listViewCariler.setAdapter(new Odtu_Adapter(this, Genel.odtuListe));
            alertDialogUserName.setTitle("Üye adı seçin");
            alertDialogUserName.setView(view);
            listViewCariler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ODTU odtu = Genel.odtuListe.get(position);
                    if (odtu.getAIDATBORCU().compareTo(Sabitler.ODTU_LIMIT) >= 0) {
                        Genel.cari.setIskonto("0");
                    } else {
                        Genel.cari.setIskonto(odtu.getINDIRIMORAN().toPlainString());
                    }
                    aidatCari = odtu.getUYENO()+" "+odtu.getADISOYADI();
                    aidatBorcu = odtu.getAIDATBORCU();
                    ((TextView)findViewById(R.id.masaBilgileri)).setText((Genel.secilenBolumAdiQr==null?Genel.secilenBolumAdi.trim():Genel.secilenBolumAdiQr)+" / "+Genel.secilenMasaAdi+" - "+aidatCari);
                    Genel.satistaDegisiklikVarMi = true;
                    Genel.acikDialog.dismiss();
                }
            });
            final EditText editTextCariBul = (EditText) view.findViewById(R.id.cariBul);
            editTextCariBul.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) return false;
                    if(event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        String searchterm = editTextCariBul.getText().toString().trim();
                        if (searchterm.trim().length() < 3) return false;
                        URL url;
                        HttpURLConnection httpURLConnection = null;
                        String mesaj="";
                        BufferedReader bufferedReader = null;
                        try {
                            String alwaysaddition = "";
                            if (!searchterm.isEmpty()) alwaysaddition = "&_ADSOYAD=" + URLEncoder.encode(searchterm, "UTF-8");
                            url = new URL("https://webapi.example/STK/getOdtu?APIKEY=YOUR_API_KEY"+alwaysaddition);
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

                            if (response.toString().trim().isEmpty())
                                mesaj = "Sonuç alınamadı";
                            String json = "{ODTU:"+response+"}";

                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject = (JsonObject) parser.parse(json);
                            JsonArray jsonArray = jsonObject.getAsJsonArray("ODTU");

                            if (jsonArray.size() > 0) {
                                Gson g = new Gson();
                                Genel.odtuListe = g.fromJson(jsonArray, new TypeToken<ArrayList<ODTU>>(){}.getType());
                            }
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
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(R.string.uyari_baglanti_ayar)
                    .setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            final android.app.AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void cariLongClickListener(){
        notGir();
    }

    public void notGir() {

        DataLayer dataLayer = new DataLayer();
        String notu = "";
        ResultSet resultSet = null;
        try {
            String sql = "";
            if(Genel.secilenMasa != 0){
                sql = "SELECT PGN.NOTU FROM POS_GECICI_NOTLAR PGN INNER JOIN POS_GECICI PG ON PG.ID=PGN.POS_GECICI WHERE PG.KAPANDI=0 AND PGN.POS_NOT_TIPI=3 AND PG.MASA=" + Genel.secilenMasa;
            }else {
                sql = "SELECT TOP 1 PGN.NOTU FROM POS_GECICI_NOTLAR PGN INNER JOIN POS_GECICI PG ON PG.ID=PGN.POS_GECICI WHERE PG.KAPANDI=0 AND PGN.POS_NOT_TIPI=3 AND PG.CARI=" + Genel.cari.getId() + " ORDER BY PG.ID DESC";
            }

            resultSet = dataLayer.getResultSet(sql);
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
                            Genel.satistaDegisiklikVarMi = true;

                            ekSorgularNotlar=new ArrayList<>();
                            // Quotes are doubled so the note text stays inside the SQL string literal
                            String notMetni = Genel.editTextAciklama.getText().toString().replace("'", "''");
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

}
