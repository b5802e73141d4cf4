package com.branoza.restaurantgarson;

import Cari.Cari_2;
import Satis.BirlikteSatilanUrunler;
import Satis.MasaAdKod;
import Satis.SecilenUrunler;
import Satis.SecilenUrunlerAdapter;
import Satis.UrunEkleriSecilen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import data.DataLayer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Satis_2 extends Activity implements AdapterView.OnItemClickListener {

   private MasaAdKod tempMasaKodAd = null;
   private boolean bosMasa = false;
   private ListView listViewSiparisler;
   private Long ID;
   private String aidatCari = "";
   private BigDecimal aidatBorcu = Genel.SIFIR;
    
   /**
    * Loads the open order of the chosen table, or of the account found by card code, into
    * Genel.cari and Genel.secilenUrunlerListesi. It closes the activity when the bill is already
    * printed, when another waiter owns the table, on SQL errors, or when the server can't be
    * reached.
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

         // Lookup order: Genel.secilenMasa when positive, then tempMasaKodAd.id when positive, and
         // only then the card code.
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
               // An empty card code skips the account lookup, so cari and rs stay null and the
               // table is handled as empty further down.
               if(!tempMasaKodAd.kartKodu.equals(""))
               {
                  // card code is embedded in a quoted SQL literal, so single quotes are doubled
                  rsCari = veri.getResultSet("EXEC POS_CARI_KARTTAN_ARA @KART_NO='" + tempMasaKodAd.kartKodu.replace("'", "''") +"'");
                  // A null result set is treated like a card with no matching account.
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

                  // The account is already built from the first row, so the result set is closed
                  // here rather than at the end.
                  Genel.closeResulset(rsCari);
               }

               if(cari != null)
               {
                  // The default account never looks up an open order by account, so rs stays null
                  // and the empty-table branch runs.
                  if(!cari.getId().equals(Genel.varsayilanCari))
                  {
                     rs = veri.getResultSet("EXEC POS_MASA_BILGILERI_TERMINAL_CARI @CARI=" + cari.getId());
                  }
               }
            }
         }
         // Only the first header row is used; any further rows are ignored.
         if(rs!=null && rs.next())
         {
            bosMasa = false;
            Genel.baglantiVarmi = true;

            // A table whose bill is already printed takes no more orders. Genel.ACTIVE_GROUP is
            // set to -2L and tempMasaKodAd is cleared before leaving.
            if(rs.getBoolean("ADISYON_YAZILDI")==true)
            {
               Toast.makeText(getApplicationContext(), getString(R.string.adisonYazilmisMasa), Toast.LENGTH_LONG).show();
               Genel.ACTIVE_GROUP = -2L;
               tempMasaKodAd = null;
               finish();
               return;
            }

            Long personel = rs.getLong("PERSONEL");
            // Only the waiter who opened the table may add to it, unless
            // Genel.masayaBirdenFazlaGarsonSiparisi allows several waiters.
            if(Genel.masayaBirdenFazlaGarsonSiparisi || personel.equals(Genel.garsonId))
            {
               // ID is the open order key. It is sent as POS_GECICI to load the detail lines and
               // is stored on every line.
               ID = rs.getLong("ID");

               long kisiSayisi = rs.getLong("KISI");

               ((TextView)findViewById(R.id.KISI_EDT)).setText(String.valueOf(kisiSayisi));

               Genel.cari.setId(rs.getLong("CARI"));

               Genel.MASA_TUTARI = rs.getBigDecimal("TUTAR");

               Genel.cari.setAd(rs.getString("AD"));
               Genel.cari.setIskonto(rs.getString("ISKONTO"));
               Genel.cari.setDovizAdId(rs.getLong("DOVIZ_AD"));

               aidatCari = rs.getString("AIDAT_CARI");
               aidatBorcu =  rs.getBigDecimal("AIDAT_BORCU");

               // The default account uses the terminal-wide price list Genel.stokFiyatAd rather
               // than the one in the row.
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

               // For a prepaid card the remaining-balance row gets height 0 with weight 0.07, so
               // its share of the parent LinearLayout sets its height. Otherwise its layout is
               // left unchanged.
               if(Genel.cari.getOnOdemeliKart())
               {
                  View l = findViewById(R.id.kalanBakiyeLayout);
                  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0,
                        (float) 0.07);
                  l.setLayoutParams(params);
               }

               // This map is reused for the per-line queries. It is cleared for each line after
               // POS_GECICI_DETAY_VER has already run.
               Map<String, String> params = new HashMap<String, String>();
               params.put("POS_GECICI", ID.toString());
               rs2 = veri.getResultSet("POS_GECICI_DETAY_VER", params);

               if(rs2 != null)
               {
                  // The chair map is rebuilt only from this order's lines.
                  Genel.secilenSandalyeler.clear();

                  String sandalyeAd;

                  while(rs2.next())
                  {
                     Long o = rs2.getLong("STOK");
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
                     boolean sandalye000 = false;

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
                     // The stored amount is price × quantity × price multiplier. For example, 10 ×
                     // 3 × 1.5 = 45.
                     birimFiyat = fiyat.multiply(miktar);
                     birimFiyat = birimFiyat.multiply(carpan);
                     iskontoHesap = rs2.getBigDecimal("ISKONTO_HESAP");
                     yazildi = rs2.getBoolean("YAZILDI");
                     // The order time is the device time at load, not a value read from the line.
                     siparisTarihi = Genel.GetCurrentTime();
                     // The person count comes from the header row, so every line gets the same
                     // value.
                     masaKisiSayisi = rs.getLong("KISI");
                     sandalyeId = rs2.getLong("SANDALYE");
                     sandalyeAd = rs2.getString("SANDALYE_AD");
                     terIptalSebep = rs2.getString("TER_IPTAL_SEBEP");
                     hypHours = rs2.getString("HAYP_HOURS");
                     fiyatId = rs2.getLong("FIYAT_ID");

                     // Chair 0 means the line has no chair, and such lines add no chair entry.
                     sandalye000 = sandalyeId.toString().equals("0");

                     if(sandalye000 == false)
                     {
                        //Sandalyeler
                        if(Genel.secilenSandalyeler.containsKey(Integer.valueOf(sandalyeId.toString())) == false)
                        {
                           // The first name seen for a chair id is kept. A null name is stored as
                           // "".
                           Genel.secilenSandalyeler.put(sandalyeId.intValue(), (sandalyeAd == null ? "" : sandalyeAd));
                        }
                     }

                     String urunAd = rs2.getString("AD");

                     Integer sira = rs2.getInt("SIRA");
                     Integer paket = rs2.getInt("PAKET");
                     Integer mars = rs2.getInt("MARS");
                     // The preparation time is read from the CARPAN column, which is separate from
                     // FIYAT_CARPANI.
                     BigDecimal hazirlanisZamani = rs2.getBigDecimal("CARPAN");
                     boolean posta_ucrettimi = rs2.getBoolean("POSTA_TUTAR_SUREDEN_HESAPLANIR");
                     stokBirimAd = rs2.getString("STOK_BIRIM_AD");

                     // Clearing the map ensures the sub-queries receive only POS_GECICI_DETAY.
                     params.clear();

                     boolean urunEkleriVarMi;
                     boolean bilikteSatilanlarVarMi;
                     boolean garsoniye;
                     urunEkleriVarMi = rs2.getBoolean("URUN_EKLERI_VAR_MI");
                     bilikteSatilanlarVarMi = rs2.getBoolean("BIRLIKTE_SATILANLAR_MI");
                     garsoniye = rs2.getBoolean("GARSONIYE");

                     // The names of bundled items and add-ons are joined one per line. The result
                     // is passed to the line as its description text.
                     StringBuilder sb = new StringBuilder();
                     List<BirlikteSatilanUrunler> birlikteSatilanlar = new ArrayList<BirlikteSatilanUrunler>();
                     List<UrunEkleriSecilen> urunEkleri = new ArrayList<UrunEkleriSecilen>();
                     if (bilikteSatilanlarVarMi)
                     {
                        params.put("POS_GECICI_DETAY", detayId.toString());
                        rs3 = veri.getResultSet("POS_GECICI_DETAY_BIRLIKTE_SATILANLAR_VER", params);
                        while (rs3.next())
                        {
                           // Bundled items keep the parent line's stock id o.
                           birlikteSatilanlar.add(new BirlikteSatilanUrunler(   rs3.getLong("IND")
                                                                               ,rs3.getString("AD")
                                                                               ,rs3.getString("BARKOD")
                                                                               ,rs3.getBigDecimal("MIKTAR")
                                                                               ,Long.valueOf(0)
                                                                               ,rs3.getBigDecimal("FIYAT")
                                                                               ,o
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
                                                                  ,o
                                                                  ,rs4.getBigDecimal("FIYAT")
                                                                  ,0
                                                                  ));
                           sb.append(rs4.getString("AD")).append("\n");
                        }
                        Genel.closeResulset(rs4);
                     }

                     // pas is 1 only for lines whose detail id is queued in
                     // Genel.bolunecekPosGecici. That queue is emptied after this load, so the
                     // mark applies to this load only.
                     int pas = 0;

                     if(Genel.bolunecekPosGecici.contains(detayId.toString()))
                     {
                        pas = 1;
                        Genel.satistaDegisiklikVarMi = true;
                     }

                     String adi = urunAd;
                     // The multiplier is compared as a double, so 1 and 1.000 count alike, which
                     // BigDecimal.equals would not allow. For a multiplier of 0.3 the name becomes
                     // "0.300 X " plus the product name, because setScale(3, HALF_UP) rounds the
                     // inexact double.
                     double carpanAd = Double.parseDouble(carpan.toString());
                     if(carpanAd != 1)
                     {
                        adi = new BigDecimal(carpanAd).setScale(3, RoundingMode.HALF_UP)  + " X " + urunAd;
                     }

                     // Both branches add the same line. While Genel.masaBol is set, the line whose
                     // barcode equals Genel.POS_GARSONIYE_URUNU is left out.
                     if (Genel.masaBol == false)
                     {
                        Genel.secilenUrunlerListesi.add(new SecilenUrunler(detayId
                                                                ,ID
                                                                ,o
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
                        Genel.secilenUrunlerListesi.add(new SecilenUrunler(detayId
                                                                ,ID
                                                                ,o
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
                  // finish() only schedules closing the activity, so the statements below still
                  // run.
                  Toast.makeText(getApplicationContext(), getString(R.string.masaBilgileriAlinamadi), Toast.LENGTH_LONG).show();
                  finish();
               }

               // A table with a single line cannot be split. Split mode is switched off, and the
               // list is still filled before the activity closes.
               if(Genel.masaBol && Genel.secilenUrunlerListesi.size()==1)
               {
                  Toast.makeText(getApplicationContext(), getString(R.string.masadatekurunvartasinmaz), Toast.LENGTH_LONG).show();
                  Genel.masaBol = false;
                  finish();
               }
               // The split queue is emptied after every load that reaches this point.
               Genel.bolunecekPosGecici.clear();

               listViewSiparisler.setAdapter(new SecilenUrunlerAdapter(this, Genel.secilenUrunlerListesi));

               Genel.baglantiVarmi = true;
            }
            else
            {
               // The table belongs to another waiter. tempMasaKodAd is cleared so the next call
               // starts from a fresh selection.
               Toast.makeText(getApplicationContext(), getString(R.string.sadeceMasayiAcanPersonelSiparisAlabilir), Toast.LENGTH_LONG).show();
               tempMasaKodAd = null;
               finish();
               return;
            }
         }
         else
         {
            // No open order row was found. With the server reachable, the table is treated as
            // empty; without it, the activity closes.
            if(Genel.IsConnectSQLServer())
            {
               Genel.baglantiVarmi = true;

               // When a person count is required, the count entry is opened at once and bosMasa
               // marks the table as new.
               if(Genel.kisiSayisiZorunluMu)
               {
                  Toast.makeText(getApplicationContext(), getString(R.string.kisiSayisiGiriniz), Toast.LENGTH_SHORT).show();
                  bosMasa = true;
                  degerverClick(findViewById(R.id.KISI_EDT));
               }

               // An account found by card code becomes the current account of the new table.
               if(cari != null)
               {
                  Genel.cari = cari;
               }
               TextView masaBilgileri = (TextView) findViewById(R.id.masaBilgileri);

               // Tapping the table info offers to move the order. MainActivity is opened in
               // table-select mode, and request code 9 identifies its result.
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

         // For account 0 or the default account, the header changes only when a nonblank
         // AIDAT_CARI name was read. aidatCari stays "" unless an open order row set it.
         if(Genel.cari.getId().equals(Long.valueOf(0)) || Genel.cari.getId().equals(Genel.varsayilanCari))
         {
            if(this.aidatCari != null && !this.aidatCari.trim().isEmpty())
            {
               String bilgiler = "";
               // In a card lookup (id <= 0) the header shows no section. In a table lookup the QR
               // section name is used when it is non-null, otherwise the section name.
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
            // A real customer account is marked by a green account button.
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

         // The selection is used once per load. It is cleared here and in the early returns, but
         // not when an SQLException occurs.
         tempMasaKodAd = null;
      }
      catch (SQLException se)
      {
         // Any SQL error closes the activity.
         se.printStackTrace();
         finish();
         return;
      }
      finally {
         // All five result sets are closed on every exit, including the early returns.
         Genel.closeResulsets(rs, rs2, rsCari, rs3, rs4);
      }
   }
}
