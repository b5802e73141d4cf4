package com.branoza.restaurantgarson;
import Satis.IndirimAlmazUrunler;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.AdapterView;

import data.DataLayer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Satis_2 extends Activity implements
		AdapterView.OnItemClickListener {
	private Long					ID;
	private ArrayList<String>		ekSorgularNotlar		= null;
	private Map<String, String>		prmtNotlar				= null;
	private boolean	isLongClickMutfagaYaz=false;
	private String					aidatCari				= "";
	private BigDecimal				aidatBorcu				= Genel.SIFIR;
	

	private class kaydetClass extends AsyncTask<String, Void, Boolean>
	{
		private int		durum			= 0;
		private String 	kisiSayisiText;
		@Override
		protected Boolean doInBackground (String... params)
		{
			try{
			// db yaz
			DataLayer cnn = new DataLayer();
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
						DataLayer.ekSorgular.clear();
						
						if (Genel.silinecekSatirlarEkSorgu.size() > 0)
						{
							DataLayer.ekSorgular.addAll(Genel.silinecekSatirlarEkSorgu);
						}
						
						// bölüme özel yazıcı değişimleri
						Map<String, String> mapParams = new HashMap<String, String>();
						mapParams.put("BOLUM", String.valueOf(Genel.secilenBolumId));

						Map<String, String> mapYazidegisimleriPOS_BOLUM = new HashMap<String, String>();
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

						if (rsDurum.next()) {
							if (ID.equals(0L)) {
								ID = rsDurum.getLong("ID");
								poskalan = rsDurum.getBigDecimal("TUTAR");
								sandalye = 0;
							}

							if (rsDurum.getBoolean("ADISYON_YAZILDI")) {
								durum = 4;
								Genel.closeResulset(rsDurum);
								return false;
							}
						} else
							ID = 0L;

						Genel.closeResulset(rsDurum);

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
						table.put("POS_SIPARIS_TIPI", Genel.secilenMasa == 0 ? "3" : "2");
						table.put("POS_PAKET_DURUMU", "0");
						table.put("MASA", String.valueOf(Genel.secilenMasa));
						table.put("KISI", String.valueOf(kisiSayisiText.trim().length() > 0 ? Integer.parseInt(kisiSayisiText) : 1));
						table.put("PERSONEL", String.valueOf(Genel.garsonId));

						if (ID == 0) {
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
						for (int i = 0; i < Genel.secilenUrunlerListesi.size(); i++) {
							// kalan ürünler
							if (Genel.bolunecekPosGecici.contains(Genel.secilenUrunlerListesi.get(i).getId().toString()))
								continue;

							tutar = tutar.add(Genel.secilenUrunlerListesi.get(i).gettutar());

							indirimsizUrunMu = IndirimAlmazUrunler.Instances().isFind(Genel.secilenUrunlerListesi.get(i).getStok()) != null;
							if (!indirimsizUrunMu) {
								indirimiAlanKalemlerTutari = indirimiAlanKalemlerTutari.add(Genel.secilenUrunlerListesi.get(i).gettutar());
							}

							BigDecimal ekUrunlerFiyat = Genel.SIFIR;
							BigDecimal birlikteSatilanlarFiyat = Genel.SIFIR;

							// ek Ürünlerin Fiyatları
							for (int j = 0; j < Genel.secilenUrunlerListesi.get(i).getUrunEkleri().size(); j++) {
								BigDecimal miktar = (Genel.secilenUrunlerListesi.get(i).getFiyat_carpani().multiply(Genel.secilenUrunlerListesi.get(i).getMiktar()));
								ekFiyat = ekFiyat.add(miktar.multiply(
										Genel.secilenUrunlerListesi.get(i).getUrunEkleri().get(j).getEkFiyat()));
								ekUrunlerFiyat = ekUrunlerFiyat.add(miktar.multiply(
										Genel.secilenUrunlerListesi.get(i).getUrunEkleri().get(j).getEkFiyat()));

							}

							// Birlikte satilanlarin Fiyatlari
							for (int j = 0; j < Genel.secilenUrunlerListesi.get(i).getBirlikteSatilanlar().size(); j++) {
								BigDecimal miktar = (Genel.secilenUrunlerListesi.get(i).getFiyat_carpani());
								posbirlikte = posbirlikte.add(miktar.multiply(Genel.secilenUrunlerListesi.get(i).getBirlikteSatilanlar().get(j).getEkFiyat()
										.multiply(Genel.secilenUrunlerListesi.get(i).getBirlikteSatilanlar().get(j).getMiktar())));

								birlikteSatilanlarFiyat = birlikteSatilanlarFiyat.add(miktar.multiply(Genel.secilenUrunlerListesi.get(i).getBirlikteSatilanlar().get(j)
										.getEkFiyat().multiply(Genel.secilenUrunlerListesi.get(i).getBirlikteSatilanlar().get(j).getMiktar())));

							}

							if (!indirimsizUrunMu) {
								indirim = indirim.add(((Genel.secilenUrunlerListesi.get(i).gettutar()
										.add(ekUrunlerFiyat).add(birlikteSatilanlarFiyat)).divide(Genel.YUZ, 8,
												RoundingMode.HALF_UP))
														.multiply(Genel.indirim_yuzdesi(Genel.secilenUrunlerListesi.get(i).getIskonto())));
							}
						}

						BigDecimal kalanPosToplamTutari = tutar.add(ekFiyat).add(posbirlikte).add(poskalan).subtract(indirim);

						BigDecimal kalanPosToplamTutari2 = indirimiAlanKalemlerTutari.add(ekFiyat).add(posbirlikte)
								.add(poskalan).subtract(indirim);

						table.put("AIDAT_CARI", aidatCari);
						if (aidatBorcu != null && aidatBorcu.compareTo(Genel.SIFIR) > 0) {
							table.put("AIDAT_BORCU", aidatBorcu.setScale(8, RoundingMode.HALF_UP).toPlainString());
						}

						BigDecimal cariindirimtutari = Genel.indirim_yuzdesi(Genel.cari.getIskonto());

						if (Genel.cari.getId() == Genel.varsayilanCari && aidatCari != null && !aidatCari.trim().isEmpty()) {
							table.put("GECICI_ISKONTO", cariindirimtutari.setScale(8, RoundingMode.HALF_UP).toString());
						} else if (Genel.cari.getId() != Genel.varsayilanCari) {
							table.put("ISKONTO", cariindirimtutari.setScale(8, RoundingMode.HALF_UP).toString());
						}
						BigDecimal cariindirim = (((kalanPosToplamTutari2.divide(Genel.YUZ, 8, RoundingMode.HALF_UP))
								.multiply(cariindirimtutari)));
						table.put("CARI_INDIRIM_TOPLAMI", cariindirim.setScale(8, RoundingMode.HALF_UP).toString());

						table.put("TUTAR",
								kalanPosToplamTutari.subtract(cariindirim).setScale(8, RoundingMode.HALF_UP).toPlainString());
						table.put("SATIR_ISKONTO_TOPLAMI", indirim.setScale(8, RoundingMode.HALF_UP).toPlainString());

						if (aidatBorcu == null || aidatBorcu.compareTo(Genel.SIFIR) <= 0) {
							table.put("AIDAT_BORCU", null);
						}
						tabloliste.add(table);

						SandalyeKayit();

						for (int j = 0; j < Genel.secilenUrunlerListesi.size(); j++) {
							if (Genel.secilenUrunlerListesi.get(j).getId() != 0) {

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
								detayTable.put("KDV_DAHILMI", "1");							
								detayTable.put("SON_ALIS_FIYAT",
										Genel.secilenUrunlerListesi.get(j).getSon_alis_fiyati().toString());
								detayTable.put("DEPARTMAN", Genel.secilenUrunlerListesi.get(j).getDepartman().toString());
								detayTable.put("STOK_BIRIM", Genel.secilenUrunlerListesi.get(j).getStok_birim().toString());
								detayTable.put("STOK_BIRIM_AD", Genel.secilenUrunlerListesi.get(j).getStokBirimAd());
								detayTable.put("MIKTAR", Genel.secilenUrunlerListesi.get(j).getFiyat_carpani().toString());
								detayTable.put("CARPAN", Genel.secilenUrunlerListesi.get(j).getCarpan().toString());
								detayTable.put("SIRA", String.valueOf(Genel.secilenUrunlerListesi.get(j).getSira()));
								detayTable.put("PAKET", String.valueOf(Genel.secilenUrunlerListesi.get(j).getPaket()));
								if (!Genel.secilenUrunlerListesi.get(j).getHappyHours().trim().isEmpty())
									detayTable.put("HAYP_HOURS", Genel.secilenUrunlerListesi.get(j).getHappyHours());
								if (Genel.secilenUrunlerListesi.get(j).getFiyatId() != null)
								{
									if (Genel.secilenUrunlerListesi.get(j).getFiyatId() != 0)
										detayTable.put("FIYAT_ID", Genel.secilenUrunlerListesi.get(j).getFiyatId().toString());
								}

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
								BigDecimal ttindirim = new BigDecimal(Genel.secilenUrunlerListesi.get(j).gettutar().toString())
										.add(ekurunposhap).divide(Genel.YUZ, 8, RoundingMode.HALF_UP)
										.multiply(Genel.indirim_yuzdesi(Genel.secilenUrunlerListesi.get(j).getIskonto()));

								// fiyat
								detayTable.put("TUTAR",
										new BigDecimal(Genel.secilenUrunlerListesi.get(j).gettutar().toString()).subtract(ttindirim).add(ekurunposhap).toString());

								detayTable.put("IKRAM_ONCESI_FIYAT", "0");
								detayTable.put("SAAT", Genel.GetCurrentDate());
								detayTable.put("FIYAT_CARPANI", Genel.secilenUrunlerListesi.get(j).getMiktar().toString());

								detayTable.put("SANDALYE", Genel.secilenUrunlerListesi.get(j).getSandalye().toString());
								detayTable.put("YAZILDI", "0");
								detayTable.put("MARS", String.valueOf(Genel.secilenUrunlerListesi.get(j).getMars()));
								detayTable.put("POSTA_TUTAR_SUREDEN_HESAPLANIR",
										Genel.secilenUrunlerListesi.get(j).isPostaTutarSuredenHesaplanir() ? "1" : "0");
								detayTable.put("SURE_DURDUR", "0");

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
								mutfagayaz = true;
							}
						}

						// mutfağa yazdırma kaydı
						if (mutfagayaz && Genel.mutfakYazdirma
								&& (Genel.masaCikisindaMutfagaOtomatikYazdir || isLongClickMutfagaYaz)) {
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

						if (!Genel.masaBol)
							DataLayer.ekSorgular.add("DELETE FROM POS_ACIK WHERE PC_ID=" + Genel.pcId);

						String cevap = cnn.save(tabloliste, true);
						if (cevap.equals("E"))
						{
							durum = 2;
							return null;
						}
						durum = 0;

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
						Genel.baglantiVarmi = false;
						durum = 3;
						return null;
					} finally {
						Genel.closeResulsets(rs, rsDurum);
					}
				}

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

	}

}
