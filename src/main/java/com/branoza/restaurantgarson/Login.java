/*
 * Implements the waiter terminal's login screen. On start it opens the local POSKASA.db, makes
 * sure the AYARLAR settings table exists and has every expected column, and copies its first row
 * into Sabitler. It then reads the password length from the server. Keypad buttons append digits
 * to the password field, and a TextWatcher starts loginCheck once the field reaches that length;
 * the login button can also start it. loginCheck reloads firm constants, looks up the staff member
 * by password, fills Genel's shared static state, registers this device, picks the quick menu and
 * opens MainActivity. Coming back from any child screen clears the password and re-runs the
 * settings check.
 */
package com.branoza.restaurantgarson;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import data.DataLayer;
import data.DovizKurlari;
import data.ErrorLog;
import data.Sabitler;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Login extends Activity {
	TextView sifreTextView;
	/**
	 * Copied from SATIS_FIYATINI_PERSONEL_FIYATINDAN_ALIR by getFirmaSabitleri; 1 makes loginCheck
	 * prefer the staff member's own price list.
	 */
	int satisFiyatiniPersonelFiyatindanAl = 0;
	/**
	 * Local settings database handle; loginCheck closes it and sets it to null after a successful
	 * login, and Ayarkontrol reopens it when it finds null.
	 */
	SQLiteDatabase dtb ;
    /**
     * Counts long presses on the delete icon so that different presses trigger different log
     * actions.
     */
    int logTiklamaSayisi = 0;
    /**
     * Set from the RE column on every login attempt; loginCheck goes no further than the firm
     * constants unless it is true.
     */
    boolean isLisansVar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Published before anything else so shared Genel helpers can reach this activity.
		Genel.act = this;
		// Bağlantı Durumu hakkında bilgi veren sınıf nesnesi
		Genel.connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
        // Opens dtb before Ayarkontrol reads from it.
        databaseSetting();

        if (getActionBar() != null)
			getActionBar().show();

		init();
		Ayarkontrol();

		// URUN_ADI_ILE_ARA is only known after Ayarkontrol has run, so the product list is fetched
		// in the background after that.
		if (Sabitler.URUN_ADI_ILE_ARA == 1)
			new stokGetirClass().execute();

        logTiklamaSayisi = 0;

    }

	/**
	 * Masa adı sorulacak bölümleri Genel.masaAdiSorulacakBolumler Listesi'ne yükleyen metot
	 */
	private void MasaAdiSorulacakBolumler()
	{
		// Appends every section ID whose MASA_ADI_SORULUR flag is 1 to the shared list without
		// clearing it first; ISNULL makes a null flag count as 0.
		ResultSet masaAdiSorulacakBolumler=null;
		try
		{
			masaAdiSorulacakBolumler = (new DataLayer()).getResultSet("SELECT ID FROM POS_MASA WHERE ISNULL(MASA_ADI_SORULUR,0)=1");
			if (masaAdiSorulacakBolumler!=null)
				while (masaAdiSorulacakBolumler.next())
					Genel.masaAdiSorulacakBolumler.add(masaAdiSorulacakBolumler.getLong("ID"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			Genel.closeResulset(masaAdiSorulacakBolumler);
		}
	}

	/**
	 * The second long press emails the logcat output, the fourth clears the logs and restarts the
	 * count, and the first and third do nothing; onCreate also restarts the count.
	 */
	View.OnLongClickListener logAl=new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {

			logTiklamaSayisi++;
			if (logTiklamaSayisi==2)
			{
				Genel.SendLogcatMail(Login.this);
			}
			if (logTiklamaSayisi==4 )
			{
				try {
					Genel.LogTemizle(Login.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
                logTiklamaSayisi=0;
            }
			return true;
		}
	};

	public void SifreGir(View v) {
		// Tries the SQL Server connection only while the flag is false, so once a connection
		// succeeds the keypad stops re-checking.
		if (!Genel.baglantiVarmi && Genel.IsConnectSQLServer())
			Genel.baglantiVarmi = true;

		if (Genel.baglantiVarmi) {
			// Buttons other than bt0 to bt9 fall through with no change; each setText here fires
			// sifreKontrol, which may start a login.
			switch (v.getId()) {

			case R.id.bt0:
				sifreTextView.setText(sifreTextView.getText().toString()
						.concat("0"));
				break;

			case R.id.bt1:
				sifreTextView.setText(sifreTextView.getText().toString()
						.concat("1"));
				break;

			case R.id.bt2:
				sifreTextView.setText(sifreTextView.getText().toString()
						.concat("2"));
				break;

			case R.id.bt3:
				sifreTextView.setText(sifreTextView.getText().toString()
						.concat("3"));
				break;

			case R.id.bt4:
				sifreTextView.setText(sifreTextView.getText().toString()
						.concat("4"));
				break;

			case R.id.bt5:
				sifreTextView.setText(sifreTextView.getText().toString()
						.concat("5"));
				break;

			case R.id.bt6:
				sifreTextView.setText(sifreTextView.getText().toString()
						.concat("6"));
				break;

			case R.id.bt7:
				sifreTextView.setText(sifreTextView.getText().toString()
						.concat("7"));
				break;

			case R.id.bt8:
				sifreTextView.setText(sifreTextView.getText().toString()
						.concat("8"));
				break;

			case R.id.bt9:
				sifreTextView.setText(sifreTextView.getText().toString()
						.concat("9"));
				break;
			}
		} else {
			Toast.makeText(this, R.string.uyari_baglanti_ayar, Toast.LENGTH_LONG)
					.show();
		}
	}

	private void databaseSetting() {

		 // MODE_PRIVATE keeps the file inside this app's storage; the same file is opened again
		 // separately by GetPcId.
		 dtb = openOrCreateDatabase("POSKASA.db", MODE_PRIVATE, null);

	}

	private void init() {
		sifreTextView = (TextView) findViewById(R.id.sifre_TXT);
		// Attaching the watcher here is what allows a login to start automatically once enough
		// digits are typed.
		sifreTextView.addTextChangedListener(sifreKontrol);
		View sil = findViewById(R.id.imageView1);
		sil.setOnLongClickListener(logAl) ;
	}

	public void girisClick(View v) {
		// Lets the user log in with a non-empty password of any length, without waiting for the
		// automatic length trigger.
		if (sifreTextView.getText().toString().length() > 0) {
			loginCheck(sifreTextView.getText().toString());
		}
	}

	private void loginCheck(CharSequence sifre) {
		ResultSet rs = null;
		try {
			// Reloaded on every attempt, so a license or price setting changed on the server takes
			// effect at the next login; when there is no license the field has already been
			// cleared in there.
			getFirmaSabitleri();

            if (isLisansVar) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("SIFRE", sifre.toString());
				rs = (new DataLayer()).getResultSet("POS_PERSONEL_BILGI", map);

                // No matching staff row just clears the field so the waiter can type again.
                if (rs != null && rs.next()) {
					Genel.setLokasyon(rs.getLong("LOKASYON"));
                    Genel.kisiSayisiZorunluMu=rs.getBoolean("POS_KISISAYISI_ZORUNLU");
					try{
                        // Example: when the setting is 1 and PERSONEL_FIYAT_ID is 5, the price
                        // list is 5; when that ID is 0 or the setting is 0, KULLANICI_FIYAT_ID is
                        // used. Any exception here falls back to KULLANICI_FIYAT_ID.
                        if (satisFiyatiniPersonelFiyatindanAl == 1
								&& rs.getLong("PERSONEL_FIYAT_ID") > 0)
                            Genel.stokFiyatAd = rs.getLong("PERSONEL_FIYAT_ID");
                        else
                            Genel.stokFiyatAd = rs.getLong("KULLANICI_FIYAT_ID");
                        Genel.cari.setStokFiyatAd(Genel.stokFiyatAd);
                    }catch (Exception c){
						Genel.stokFiyatAd = rs.getLong("KULLANICI_FIYAT_ID");
						Genel.cari.setStokFiyatAd(Genel.stokFiyatAd);
                    }
					Genel.garsonId = rs.getLong("KULLANICI");
					Genel.garsonAd = rs.getString("KULLANICI_AD");
					Genel.tanimliBolumId = rs.getLong("PERSONEL_POS_BOLUM");
					Genel.tanimliBolumId2 = rs.getLong("PERSONEL_POS_BOLUM2");
					Genel.tanimliBolumId3 = rs.getLong("PERSONEL_POS_BOLUM3");
					// The selected section starts out as the first of the up to three assigned
					// sections.
					Genel.secilenBolumId = rs.getLong("PERSONEL_POS_BOLUM");
					Genel.secilenBolumAdi=rs.getString("POS_BOLUM_AD");
					Genel.masaTasima = rs.getBoolean("MASA_TASIMA");
					Genel.masabolme = rs.getBoolean("MASA_BOLME");
                    Genel.adisyonYazdirma=rs.getBoolean("ADISYON");
                    Genel.mutfakYazdirma=rs.getBoolean("MUTFAK");
					Genel.masaCikisindaMutfagaOtomatikYazdir =rs.getBoolean("MASA_CIKISINDA_MUTFAGA_OTOMATIK_YAZDIR");
					Genel.masaCikisindaSifreEkraniAc = rs.getBoolean("MASA_CIKISINDE_SIFRE_EKRANINI_AC");
					// These columns are read inside try blocks so that, when a column is missing,
					// the flag becomes false instead of the whole login failing.
					try{
						Genel.elTerminalindeSadeceKendiBolumunuGorur = rs.getBoolean("EL_TERMINALINDE_SADECE_KENDI_BOLUMUNU_GORUR");
					}
					catch (Exception e)
					{
						Genel.elTerminalindeSadeceKendiBolumunuGorur = false;
					}
					Genel.masayaBirdenFazlaGarsonSiparisi = rs.getBoolean("MASAYA_BIRDEN_FAZLA_GARSON_SIPARISI");
					try{
						Genel.isCariSecim = rs.getBoolean("CARI_SECIM");
					}
					catch (Exception e)
					{
						Genel.isCariSecim=false;
					}
					Genel.masadaTutarGozuksun =rs.getBoolean("MASADA_TUTAR_GOZUKSUN");
                    Genel.satisEkranindaFiyatGozukur = rs.getBoolean("POS_EKRANINDA_FIYAT");
					Genel.masalariGorurMu = rs.getBoolean("MASALAR");
					Genel.isMutfagaYazilmamisIptal = rs.getBoolean("SATIR_IPTAL");
					// Cancelling a line needs SATIR_IPTAL first, then MUTFAGA_YAZILMAMIS_IPTAL
					// narrows it further.
					if (Genel.isMutfagaYazilmamisIptal)
						Genel.isMutfagaYazilmamisIptal=rs.getBoolean("MUTFAGA_YAZILMAMIS_IPTAL");
					DovizKurlari.Instance();

					// GetPcId must run before GetPosHizliMenu because the menu query filters on
					// the Genel.pcId it sets.
					GetPcId();
					MasaAdiSorulacakBolumler();
					GetPosHizliMenu();
					// Stores the last user locally before dtb is closed; Ayarkontrol reopens dtb
					// when this screen gets its result back.
					dtb.execSQL("UPDATE AYARLAR SET SON_GIREN_KULLANICI=" + Genel.garsonId);
                    if (dtb != null) {
                        dtb.close();
                        dtb = null;
                    }
                     Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					// Started for a result so that onActivityResult resets this screen when
					// MainActivity returns.
					startActivityForResult(intent, 0);
				} else
					sifreTextView.setText("");
			}
		} catch (Exception e) {
			// Any failure during login clears the typed password and writes the error to ErrorLog.
			sifreTextView.setText("");
			ErrorLog.write(this.getClass().getSimpleName(), "loginCheck",
					e.getClass().getName(), e.getMessage(), "Login check error");
		} finally {
			Genel.closeResulset(rs);
		}
	}

	/**
	 * Identifies this device in the server's PC_AD table by its ANDROID_ID and mirrors the
	 * resulting ID into the local MOBIL_AYARLAR table. It uses its own database handle, which the
	 * finally block closes.
	 */
	private void GetPcId() {
		Cursor cTerminal;

		String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		SQLiteDatabase sqLiteDatabase=null;
		ResultSet result = null;
		cTerminal=null;
		sqLiteDatabase = openOrCreateDatabase("POSKASA.db", MODE_PRIVATE, null);
		try {

			cTerminal = sqLiteDatabase.rawQuery("SELECT * FROM sqlite_master WHERE tbl_name='MOBIL_AYARLAR'", null);

			// Creates MOBIL_AYARLAR only when sqlite_master has no entry for it.
			if (cTerminal.getCount() == 0)
				sqLiteDatabase.execSQL("CREATE TABLE MOBIL_AYARLAR(ID INTEGER,PC_ID INTEGER,KOD TEXT)");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally {
			Genel.closeCursor(cTerminal);
		}

		try
		{
			DataLayer dtl = new DataLayer();
			result = dtl.getResultSet("SELECT ID, COALESCE(USTID,0) AS USTID FROM PC_AD WHERE KOD='"+android_id+"'");
			if (result.next()) {
				Genel.pcId = result.getString("ID");
				Genel.pcUstId=result.getString("USTID");
				// A known device first deletes its own POS_ACIK rows, then replaces its single
				// local row with the current PC ID.
				dtl.saveRow("DELETE FROM POS_ACIK WHERE PC_ID="+Genel.pcId);
				sqLiteDatabase.execSQL("DELETE FROM MOBIL_AYARLAR");
				sqLiteDatabase.execSQL("INSERT INTO MOBIL_AYARLAR(ID, PC_ID, KOD) VALUES (1,"+result.getString("ID")+",'"+android_id+"')");
			}

			else
				CreateHwd(android_id, sqLiteDatabase, dtl);


		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally {
			Genel.closeResulset(result);
			if(sqLiteDatabase!=null)
				sqLiteDatabase.close();
		}

	}

	/**
	 * Registers an unknown device as a new PC_AD row with a fresh sequence ID, the ANDROID_ID as
	 * KOD and the device model as AD.
	 */
	private void CreateHwd(String android_id, SQLiteDatabase sqLiteDatabase, DataLayer dtl) {
		ArrayList<Map<String, String>> tableDatum = new ArrayList<Map<String, String>>();
		Map<String, String> rowDatum = new HashMap<String, String>();
		rowDatum.put("ID", dtl.getSequenseId("PC_AD"));
		rowDatum.put("KOD", android_id);
		rowDatum.put("AD", Build.MODEL);
		rowDatum.put("IS","S");
		rowDatum.put("IU","1");
		rowDatum.put("TABLO", "PC_AD");
		tableDatum.add(rowDatum);
		String response = dtl.save(tableDatum, true);

		// A response other than "E" is taken as the new ID and stored both locally and in
		// Genel.pcId; when it is "E", neither is stored.
		if (!response.equals("E")) {
			sqLiteDatabase.execSQL("INSERT INTO MOBIL_AYARLAR(ID,PC_ID,KOD) VALUES(1,"+response+",'"+android_id+"')");
			Genel.pcId = response;
		}

	}

	/**
	 * Chooses the default quick menu from menus defined for PC_AD 1 or for this terminal.
	 */
	private void GetPosHizliMenu() {
		ResultSet rs = null;

		try{
			rs = (new DataLayer())
					.getResultSet("SELECT ID,PC_AD FROM POS_MENU WHERE PC_AD=1 OR PC_AD="
							+ Genel.pcId+" ORDER BY ID DESC");

			if (rs!=null)
				while (rs.next())
				{
					// Rows arrive with the highest ID first, and each row overwrites the default
					// until one belongs to this terminal. Example: with rows 9/PC 1, 7/PC 12 and
					// 3/PC 1 and pcId "12", the result is 7; when no row belongs to the terminal,
					// the last row, the one with the lowest ID, remains. With no rows, the
					// previous default stays.
					Genel.defaultMenu = rs.getLong("ID");
					if (rs.getString("PC_AD").equals(Genel.pcId))
						break;
				}
		}catch (Exception e)
		{
			e.printStackTrace();

		}
		finally {
			Genel.closeResulset(rs);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item opens the settings screen, and its result comes back through
		// onActivityResult.
		Intent intent = new Intent(getApplicationContext(), Ayarlar.class);
		startActivityForResult(intent, 0);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back does not leave straight away; the dialog cannot be dismissed by tapping outside it,
		// and Yes finishes this activity.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
		.setMessage(R.string.soru_uygulama_kapat)
		.setCancelable(false)
		.setPositiveButton(R.string.evet,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int id) {
				Login.this.finish();
			}
		})
		.setNegativeButton(R.string.hayir,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	TextWatcher sifreKontrol = new TextWatcher() {
		public void onTextChanged(CharSequence sifre, int start, int before, int count) {
			// count is the number of characters inserted; because setText replaces the whole text,
			// it equals the new length. Example: with length 4, typing the fourth digit fires the
			// login. Clearing gives count 0 and is ignored, and a configured length of 0 never
			// fires, leaving only girisClick.
			if (count > 0 && count == Genel.POS_SIFRE_UZUNLUGU) {
				loginCheck(sifre);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Called from onCreate and after every child activity returns, and reopens dtb if a login
	 * closed it. It either loads the settings or sends the user to Ayarlar when there is no table
	 * or no row.
	 */
	public void Ayarkontrol() {

		if (dtb==null)
			databaseSetting();
		Cursor cKontrol = dtb.rawQuery(
				"SELECT * FROM sqlite_master WHERE tbl_name='AYARLAR'", null);

		if (cKontrol.getCount() > 0) {

			// Adds columns missing from older AYARLAR tables; this must happen before the SELECT
			// below, which names several of them.
			addTableColumn("AYARLAR","MARS","INTEGER");
			addTableColumn("AYARLAR","URUN_NOTU_MANUEL_GETIR","INTEGER");
			addTableColumn("AYARLAR","URUNLER_TAM_EKRAN_AC","INTEGER");
			addTableColumn("AYARLAR","BARKOD_OKUYUCU_KULLAN","INTEGER");
			addTableColumn("AYARLAR","GARSON_ADI_GOSTER","INTEGER");
			addTableColumn("AYARLAR","URUN_ADI_ILE_ARA","INTEGER");
			addTableColumn("AYARLAR","TITRESIMLI_GERI_BILDIRIM","INTEGER");
			addTableColumn("AYARLAR","ODTU_LIMIT","INTEGER");
			addTableColumn("AYARLAR","LOKASYON","INTEGER");

			Cursor cAyarlar = dtb
					.rawQuery(
							"SELECT SERVER,USERNAME,PASSWORD,DBNAME,MUTFAK,IFNULL(GARSON_ADI_GOSTER,0) AS GARSON_ADI_GOSTER "
									+ ",IFNULL(TITRESIMLI_GERI_BILDIRIM,0) AS TITRESIMLI_GERI_BILDIRIM"
									+ ",BARKOD_OKUYUCU_KULLAN, URUN_ADI_ILE_ARA"
									+ ", URUN_KISA_TIKLA,IFNULL(URUN_NOTU_MANUEL_GETIR,0) AS URUN_NOTU_MANUEL_GETIR"
									+ ",IFNULL(URUNLER_TAM_EKRAN_AC,0) AS URUNLER_TAM_EKRAN_AC"
									+ ", IFNULL(LOKASYON,0) AS LOKASYON"
									+ ", IFNULL(ODTU_LIMIT, 0) AS ODTU_LIMIT"
									+ " FROM AYARLAR", null);
			// Only the first row is read. An empty table marks the connection as absent so the
			// keypad re-checks it, and opens settings.
			if (cAyarlar.getCount() > 0) {
				cAyarlar.moveToFirst();
				Sabitler.SERVER = cAyarlar.getString(cAyarlar
						.getColumnIndex("SERVER"));
				Sabitler.USERNAME = cAyarlar.getString(cAyarlar
						.getColumnIndex("USERNAME"));
				Sabitler.PASSWORD = cAyarlar.getString(cAyarlar
						.getColumnIndex("PASSWORD"));
				Sabitler.DBNAME = cAyarlar.getString(cAyarlar
						.getColumnIndex("DBNAME"));
				Sabitler.MUTFAK = cAyarlar.getInt(cAyarlar.getColumnIndex("MUTFAK"));
				Sabitler.TITRESIMLI_GERI_BILDIRIM = cAyarlar.getInt(cAyarlar
						.getColumnIndex("TITRESIMLI_GERI_BILDIRIM"));

				Sabitler.BARKOD_OKUYUCU_KULLAN = cAyarlar.getInt(cAyarlar
						.getColumnIndex("BARKOD_OKUYUCU_KULLAN"));

				Sabitler.URUN_ADI_ILE_ARA = cAyarlar.getInt(cAyarlar
						.getColumnIndex("URUN_ADI_ILE_ARA"));
				Sabitler.URUN_KISA_TIKLA = cAyarlar.getInt(cAyarlar
						.getColumnIndex("URUN_KISA_TIKLA"));
				Sabitler.NOTU_MANUEL_GETIR = cAyarlar.getInt(cAyarlar
						.getColumnIndex("URUN_NOTU_MANUEL_GETIR"));

				Sabitler.URUNLERI_TAM_EKRANDA_AC = cAyarlar.getInt(cAyarlar
						.getColumnIndex("URUNLER_TAM_EKRAN_AC"));

				Sabitler.GARSON_ADI_GOSTER = cAyarlar.getInt(cAyarlar
						.getColumnIndex("GARSON_ADI_GOSTER"));

				// IFNULL turns a null limit into 0 before it is converted to BigDecimal.
				Sabitler.ODTU_LIMIT = BigDecimal.valueOf(cAyarlar.getDouble (cAyarlar.getColumnIndex("ODTU_LIMIT")));

				Sabitler.LOKASYON = cAyarlar.getLong(cAyarlar.getColumnIndex("LOKASYON"));
				Genel.mutfakDinle=Sabitler.MUTFAK==1;
				// Taken from the server at start-up so that automatic login works before any
				// login; getFirmaSabitleri sets it again on each attempt.
				Genel.POS_SIFRE_UZUNLUGU=(new DataLayer()).getInt("SELECT POS_SIFRE_UZUNLUGU FROM FIRMASABITLERI");

			}else {
				Genel.baglantiVarmi = false;
				Intent intent = new Intent(getApplicationContext(), Ayarlar.class);
				startActivityForResult(intent, 0);
			}

			cAyarlar.close();
		} else {
			// A first run creates the table with every current column, then asks for settings.
			dtb.execSQL(
					"CREATE TABLE AYARLAR "
					+ "( ID  INTEGER "
					+ "PRIMARY KEY "
					+ "AUTOINCREMENT,"
					+ "SERVER   TEXT,"
					+ "USERNAME   TEXT,"
					+ "PASSWORD   TEXT,"
					+ "DBNAME   TEXT,"
					+ "MUTFAK   INTEGER,"
					+ "SON_GIREN_KULLANICI  INTEGER,"
					+ "URUN_KISA_TIKLA INTEGER,"
					+ "MARS INTEGER,"
					+ "URUN_NOTU_MANUEL_GETIR INTEGER,"
					+ "URUNLER_TAM_EKRAN_AC INTEGER,"
					+ "BARKOD_OKUYUCU_KULLAN INTEGER,"
					+ "GARSON_ADI_GOSTER INTEGER, "
					+ "URUN_ADI_ILE_ARA INTEGER, "
					+ "TITRESIMLI_GERI_BILDIRIM INTEGER, "
					+ "NOTU_MASALAR_EKRANINDA_GOSTER INTEGER, "
					+ "ODTU_LIMIT INTEGER, "
					+ "LOKASYON INTEGER"
					+ ")");
			Intent intent = new Intent(getApplicationContext(), Ayarlar.class);
			startActivityForResult(intent, 0);
			Genel.baglantiVarmi = false;
		}
		cKontrol.close();
	}

	/**
	 * Loads firm-wide constants into Genel and this activity; with several rows, each row
	 * overwrites the previous one, so the last row's values stay.
	 */
	private void getFirmaSabitleri() {
		ResultSet resultSet = null;
		try {
			resultSet = (new DataLayer()).getResultSet("SELECT VARSAYILANCARI, STOK_FIYAT_AD_VARSAYILAN,CARPAN_5, CARPAN_6, CARPAN_7, "+
					"MARS,ISNULL(POSTA_SATIR_BIRLESTIRME , 0) AS POSTA_SATIR_BIRLESTIRME,ISNULL(RETORANTTA_BIRIMCARPANLARINI_GOSTERME ,0) AS RETORANTTA_BIRIMCARPANLARINI_GOSTERME,"
					+ "RE, SATIS_FIYATINI_PERSONEL_FIYATINDAN_ALIR,"							
					+ "TERAZITARTIMBAYRAGI1, TERAZITARTIMBAYRAGI2, TERAZITARTIMBAYRAGI3, TERAZIADETBAYRAGI, TERAZITUTARBAYRAGI,"
					+ "POS_GARSONIYE_URUNU,ISNULL(ALT_URUN_SECILDIGINDE_EKRANI_KAPAT,1) AS ALT_URUN_SECILDIGINDE_EKRANI_KAPAT,"
					+ "POS_SIFRE_UZUNLUGU, DOVIZ_KUR_SECIMI, GUN_NO_GUNLUK_VERILIR "
					+ "FROM FIRMASABITLERI");

			if (resultSet != null) {
				while (resultSet.next()) {
					// Reset for every row so that a failure in the block below leaves staff
					// pricing off.
					satisFiyatiniPersonelFiyatindanAl = 0;

					// A missing column stops this block at that point: later values keep their old
					// values, and isLisansVar keeps its previous value if RE itself fails.
					try {						
						isLisansVar = resultSet.getInt("RE") == 1;
						Genel.POS_SIFRE_UZUNLUGU = resultSet.getInt("POS_SIFRE_UZUNLUGU");
						Genel.AltUrunSecildigindeEkraniKapat=resultSet.getBoolean("ALT_URUN_SECILDIGINDE_EKRANI_KAPAT");
						satisFiyatiniPersonelFiyatindanAl = resultSet
								.getInt("SATIS_FIYATINI_PERSONEL_FIYATINDAN_ALIR");

						// The three weighing flags go to the same setter one after another,
						// followed by the amount and count flags.
						Genel.TERAZI_BAYRAKLARI.setTartim(resultSet.getInt("TERAZITARTIMBAYRAGI1"));
						Genel.TERAZI_BAYRAKLARI.setTartim(resultSet.getInt("TERAZITARTIMBAYRAGI2"));
						Genel.TERAZI_BAYRAKLARI.setTartim(resultSet.getInt("TERAZITARTIMBAYRAGI3"));
						Genel.TERAZI_BAYRAKLARI.setTutar(resultSet.getInt("TERAZITUTARBAYRAGI"));
						Genel.TERAZI_BAYRAKLARI.setAdet(resultSet.getInt("TERAZIADETBAYRAGI"));
						Genel.POS_GARSONIYE_URUNU=resultSet.getString("POS_GARSONIYE_URUNU");
						Genel.DOVIZ_KUR_SECIMI = resultSet.getInt("DOVIZ_KUR_SECIMI");
						Genel.GUN_NO_GUNLUK_VERILIR=resultSet.getInt("GUN_NO_GUNLUK_VERILIR");
					} catch (Exception e) {
						e.printStackTrace();
                    }
					// Without a license, loginCheck will not query the staff member, and the typed
					// password is cleared here.
					if (!isLisansVar) {
						Toast.makeText(this, getString(R.string.lisansYok),
								Toast.LENGTH_SHORT).show();
						sifreTextView.setText("");
					} else {
						Genel.varsayilanCari = resultSet.getLong("VARSAYILANCARI");
						Genel.varsayilanFiyatAd = resultSet.getLong("STOK_FIYAT_AD_VARSAYILAN");
                        Genel.carpan5 = resultSet.getString("CARPAN_5");
                        Genel.carpan6 = resultSet.getString("CARPAN_6");
                        Genel.carpan7 = resultSet.getString("CARPAN_7");
                        Genel.mars = resultSet.getInt("MARS");
						Genel.postaSatirBirlestirme = resultSet.getBoolean("POSTA_SATIR_BIRLESTIRME");
						Genel.postaBirimCarpanlariniGosterme = resultSet.getBoolean("RETORANTTA_BIRIMCARPANLARINI_GOSTERME");
					}

				}
			}

			else {
				// A null result only shows a toast, and isLisansVar keeps whatever value it had
				// before.
				Toast.makeText(this, getString(R.string.baglantiSaglanamadi),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			ErrorLog.write(this.getClass().getSimpleName(),
					"getFirmaSabitleri", e.getClass().getName(),
					e.getMessage());
		}
		finally {
			Genel.closeResulset(resultSet);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs after Ayarlar or MainActivity returns, so the next user starts with an empty field
		// and freshly loaded settings.
		sifreTextView.setText("");
		Ayarkontrol();
	}

	public void textBosalt(View v) {
		((TextView) findViewById(R.id.sifre_TXT)).setText("");
	}

	public void kapatClick(View v) {
		// Picks the strongest finish call the API level offers, then System.exit ends the process.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			finishAndRemoveTask();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			finishAffinity();
		} else {
			finish();
		}
		System.exit(0);
	}

	public void addTableColumn(String sTableName, String sColumnName, String sType) {
		// Looks for the text "NAME TYPE" inside the table's CREATE statement; example: MARS
		// INTEGER. The column is added only when no match is found.
		if (!isFindColumn("SELECT  sql FROM sqlite_master where tbl_name='"+sTableName+"' AND sql like '%"+ sColumnName+" "+sType +"%'"))
			dtb.execSQL("ALTER TABLE "+sTableName +" ADD COLUMN "+sColumnName + " "+ sType);
	}


	/**
	 * True when the query returns at least one row; any exception gives false, which makes
	 * addTableColumn try the ALTER.
	 */
	public boolean isFindColumn(String sSQL) {
		Cursor cFind;
		boolean isFind=false;
		try {
			cFind = dtb.rawQuery(sSQL,null);
			isFind= cFind.getCount()>0;
			cFind.close();

		}
		catch (Exception ex)
		{
			isFind= false;
		}

		return isFind;
	}
	/**
	 * Fills Genel.prmtListStok in the background with product name mapped to barcode from
	 * STOK_BARKOD_TERMINAL. Errors are only printed, it always returns true, and onPostExecute
	 * adds nothing beyond the default.
	 */
	class stokGetirClass extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			ResultSet rs = null;
			try {
				rs = (new DataLayer()).getResultSet("EXEC STOK_BARKOD_TERMINAL");

				if (rs != null) {
					while (rs.next()) {
						Genel.prmtListStok.put(rs.getString("AD"), rs.getString("BARKOD"));

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Genel.closeResulset(rs);
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean bool) {
			super.onPostExecute(bool);
		}
	}
}
