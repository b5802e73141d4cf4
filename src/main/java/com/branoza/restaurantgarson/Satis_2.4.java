package com.branoza.restaurantgarson;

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

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import data.DataLayer;
import data.Sabitler;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Satis_2 extends Activity implements android.widget.AdapterView.OnItemClickListener
{
	private Long ID;
	private ListView listViewSiparisler,listViewUrunler;
	private boolean isHappyHoursVar;
	private LinearLayout linearLayoutGruplar;
	private final ArrayList<KategoriTanimlar> kategorilerTumuAna = new ArrayList<>();
	private final ArrayList<KategoriTanimlar> kategorilerTumuAlt = new ArrayList<>();
	private AlertDialog alertUrunlerTamEkran=null;
	private AlertDialog alertBagliUrunler=null;
	private Integer posHappyHoursOran=0;
	private long posHappyFiyatId=0;
	private boolean isPosHappyHoursPuanKazanma=true;
	private boolean isPosHappyHoursIndirimlerAlma=true;
	private String happyHoursData="";

	private void genelBilgileriGetir()
	{
		Genel.MASA_TUTARI = Genel.SIFIR;
		Genel.cari.setStokFiyatAd(Genel.stokFiyatAd);
		ID = 0L;
		if(this.getActionBar()!=null)
			this.getActionBar().hide();
		setDefaultMiktar();
		Genel.act = this;
		((TextView)findViewById(R.id.SANDALYE_EDT)).setText("1");
		// Seat 1 is preselected so a new order always has a seat.
		Genel.secilenSandalyeler.clear();
		Genel.secilenSandalyeler.put(1, "");
		if (Genel.secilenBolumAdi == null)
		{
			Genel.secilenBolumAdi = "";
		}
		// A section name from a QR code takes precedence over the selected section name.
		String bilgi = (Genel.secilenBolumAdiQr == null ? Genel.secilenBolumAdi.trim() : Genel.secilenBolumAdiQr) + " / " + Genel.secilenMasaAdi;
		((TextView)findViewById(R.id.masaBilgileri)).setText(bilgi);
		linearLayoutGruplar = (LinearLayout) findViewById(R.id.URUN_GRUPLARI_LST);
		listViewUrunler = (ListView) findViewById(R.id.URUNLER_LST);

		if(Sabitler.URUNLERI_TAM_EKRANDA_AC == 1)
		{
			// In full-screen mode the inline product list is collapsed to zero size, and products
			// open in a dialog instead.
			listViewUrunler.setLayoutParams(new LinearLayout.LayoutParams(0,0));
		}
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
		Genel.list = listViewSiparisler;
		Genel.cari.setVarsayilan();
		Genel.satistaDegisiklikVarMi = false;
		Genel.baglantiVarmi = false;
		// The multiplier bar is hidden when all three multipliers are zero or hiding is
		// configured. These three parses are not guarded.
		if ((Double.parseDouble(Genel.carpan5) == 0 && Double.parseDouble(Genel.carpan6) == 0 && Double.parseDouble(Genel.carpan7) == 0) || Genel.postaBirimCarpanlariniGosterme)
		{
			findViewById(R.id.dinamicCarpanlar).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		}
		else
		{
			Button btn;
			try
			{
				// A multiplier that is zero or cannot be parsed disables its button and greys it
				// out.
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
		// A long press sets a price multiplier and resets the amount to 1. Example: entering 2.5
		// shows "2.5X1" on the button.
		final Button buttonAdet = (Button)findViewById(R.id.ADET);
		buttonAdet.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(Satis_2.this);
				final EditText input = new EditText(Satis_2.this);
				builder.setCancelable(false);
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				// Input is limited to 6 characters.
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
								// Zero or text that cannot be parsed falls back to a multiplier of
								// 1. Empty input leaves the current multiplier unchanged.
								if (bigDecimal.compareTo(BigDecimal.ZERO) == 0)
									miktar = "1";
							}
							catch (Exception ex)
							{
								miktar = "1";
							}
							Genel.miktar = "1";
							Genel.fiyat_carpani = new BigDecimal(miktar);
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
				// USTID 0 marks a top-level group; all others are attached under their parent.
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
					// An id of 0 means no first group has been found yet. The first top-level
					// group is loaded automatically in list mode.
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
		if (Sabitler.URUNLERI_TAM_EKRANDA_AC == 0 && ilkGrupId != 0 && !ilkGrupAd.equals(""))
		{
			urunleriGetir(ilkGrupId, ilkGrupAd);
		}
	}

	/**
	 * This builds the tree recursively, one level deeper per child. Parent links must form a tree,
	 * because a cycle would recurse without end.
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
	 * Returns new objects for the children of ustId. An empty list marks a leaf.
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
		// Items in this list are expected to be StokGrup instances.
		StokGrup data = (StokGrup)parent.getItemAtPosition(position);
		urunleriGetir(data.getId(), data.getAd());
	}

	private void urunleriGetir(Long grupid, String grupAdi)
	{
		// In list mode, tapping the group that is already shown does nothing, unless ACTIVE_GROUP
		// is -2. In full-screen mode the dialog is always reopened.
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
		if (g == null)
			return;
		List tumurunler = g.GetUrun();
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

				if (Sabitler.URUN_KISA_TIKLA == 1)
				{
					listView.setOnItemClickListener(StokClick);
					// The save button's listeners are rebound each time the full-screen dialog
					// opens.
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


				// The confirm listener reads the field at click time, so it closes whichever
				// dialog is current.
				View buttonOnay = dialogView.findViewById(R.id.onayBtn);
				buttonOnay.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						alertUrunlerTamEkran.dismiss();
					}
				});

				// The old dialog is closed before the field is overwritten, so only one product
				// dialog is ever shown.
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

		// As with the product dialog, the previous instance is closed before its reference is
		// replaced.
		if (alertBagliUrunler != null && alertBagliUrunler.isShowing())
		{
			alertBagliUrunler.dismiss();
		}
		alertBagliUrunler = dialogBuilder.create();
		if (alertBagliUrunler.getWindow() != null)
			alertBagliUrunler.getWindow().setGravity(Gravity.TOP);
		alertBagliUrunler.show();
	}

	View.OnClickListener kisaKaydet = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			kaydetSatisEkrani();
		}
	};

	private void masaAcikmi()
	{
		// This runs only for the first item of an empty order, and only on Wi-Fi with a signal
		// above 30%.
		if (Genel.secilenUrunlerListesi.size() == 0 && Genel.IsWifiConnect() && Genel.GetWifiSignalPercent() > 30)
		{
			long kayitID = 0L;
			// Table 0 means there is no table, so the open record is looked up by customer
			// instead.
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

	/**
	 * Every field is reset first, so a previous item's happy-hours values never carry over when
	 * there is no Wi-Fi, no matching row or a query error.
	 */
	private void happyHoursKontrol(String barkod)
	{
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
					// The rule applies to the default customer always, and to any other customer
					// only if the row allows it.
					if(Genel.cari.getId().equals(Genel.varsayilanCari) || isCariSecilirse)
					{
						posHappyFiyatId = rs.getLong("STOK_FIYAT_AD");
						posHappyHoursOran = rs.getInt("ORAN");
						isPosHappyHoursPuanKazanma = rs.getBoolean("PUAN_KAZANMA");
						isPosHappyHoursIndirimlerAlma = rs.getBoolean("INDIRIMLER_ALMA");
						// The JSON is built only for a positive rate. Example: rate 10 gives
						// [{"Oran":10,...}]. A rule with only a price list leaves happyHoursData
						// empty.
						if(posHappyHoursOran>0)
						{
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
	long secilenFiyatId;
	private void stokAra(String aranan, String aciklama)
	{
		// The tracked-stock check runs before anything else. A rejected item also resets the
		// amount so the next scan starts from the default.
		if (TakipliUrunKontrol(aranan))
		{
			setDefaultMiktar();
			return;
		}
		if (Sabitler.TITRESIMLI_GERI_BILDIRIM == 1)
		{
			Genel.titresimVer(Satis_2.this, 25);
		}
		// Refusing an unsellable item also closes the linked-units dialog it may have been picked
		// from.
		if (SatilamazUrunler.Instance().Contains(aranan))
		{
			Toast.makeText(Satis_2.this, "Bu ürün satışa kapalıdır." + (aciklama.equals("") ? "" : "\n" + aciklama), Toast.LENGTH_LONG).show();
			if (alertBagliUrunler != null && alertBagliUrunler.isShowing())
			{
				alertBagliUrunler.dismiss();
			}
			return;
		}
		// This may load an already open record for the table before the first line is added.
		masaAcikmi();
		happyHoursKontrol(aranan);
		// an active happy-hours price list takes precedence over the customer's price list
		if((posHappyFiyatId!=0))
		{
			secilenFiyatId = posHappyFiyatId;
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
				// If the barcode has no price in the happy-hours list, the default list is tried.
				// If that also fails, nothing is added and no message is shown, unlike the normal
				// branch.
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
			// A customer price list of 0 means none is set, so the general price list is used
			// instead.
			secilenFiyatId = Genel.cari.getStokFiyatAd() == 0L ? Genel.stokFiyatAd : Genel.cari.getStokFiyatAd();
			PosStok stok = PosStoks.Instance().GetPosStok(aranan, secilenFiyatId, 1);
			if (stok == null)
			{
				secilenFiyatId = Genel.varsayilanFiyatAd;
				stok = PosStoks.Instance().GetPosStok(aranan, secilenFiyatId, 1);
			}

			if (stok != null)
			{
				satirEkle(stok);
			}
			else
			{
				Toast.makeText(this, getString(R.string.barkodBulunamadi), Toast.LENGTH_LONG).show();
				Genel.sesCal();
				Genel.titresimVer(Satis_2.this, 500);
			}
		}
	}

	/**
	 * Returns true whenever the item must not be added: when there is no database connection, or
	 * when the requested amount would exceed the tracked stock. It returns false for untracked
	 * barcodes.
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
			// Single quotes are doubled so the barcode stays inside the SQL string literal.
			int sayi = dataLayer.getInt("EXEC POS_TAKIPLI_STOK @BARKOD='" + aranan.replace("'", "''") + "'");
			int eklenmis = eklenmisStokMiktari(aranan).intValue();
			BigDecimal maxEklenecek;
			// The "D" amount mode is counted as 2 units for this stock check.
			if (Genel.miktar.equals("D"))
				maxEklenecek = new BigDecimal("2");
			else
				maxEklenecek = new BigDecimal(Genel.miktar);

			// The check is requested (multiplier × amount) + sayi + eklenmis against the stock
			// limit. Example: a limit of 10, sayi 6, eklenmis 2, multiplier 1 and amount "3" gives
			// 3+6+2=11>10, so the item is blocked and the message shows 10-6-2=2. intValue
			// truncates, so a multiplier of 1.5 with amount 1 counts as 1.
			if (((Genel.fiyat_carpani.multiply(maxEklenecek)).intValue() + sayi + eklenmis) > takipliUrun.miktar.intValue())
			{
				Genel.sesCal();
				Toast.makeText(Satis_2.this, getString(R.string.eldeYeterliMiktardaUrunYok) + "\n" + getString(R.string.eldekiUrunSayisi) + " = " + (takipliUrun.miktar.intValue() - sayi - eklenmis), Toast.LENGTH_LONG).show();
				return true;
			}
		}
		return false;
	}
}
