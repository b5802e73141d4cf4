/*
 * Settings screen that loads the stored options from the AYARLAR table in the local POSKASA.db
 * into text fields and checkboxes, writes them back as one row on save, and copies each saved
 * value into the static fields of Sabitler. A connection test copies the typed server fields into
 * Sabitler, then reads active LOKASYON rows from the remote database to fill a location spinner,
 * which is treated as hidden while its height is zero. The update flow is a chain of AsyncTasks:
 * versionGuncelle reads the version, DownloadFileFromURLErpden streams the APK to the Download
 * folder and opens the installer, and on a first failed download DosyaLinkiGetir fetches an
 * alternate URL and starts a new download. The shared isIkinciLink flag limits that fallback to
 * one attempt, and onCreateDialog builds the progress dialogs behind ids 0 and 1.
 */
package com.branoza.restaurantgarson;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import data.DataLayer;
import data.Sabitler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Ayarlar extends Activity {
    /**
     * Progress dialog built by onCreateDialog. Ids 0 and 1 both reassign it, so onProgressUpdate
     * moves whichever dialog was created last.
     */
    private ProgressDialog pDialog;
    /**
     * Parallel lists filled by baglantiKontrolClick: spinner position i shows name i and stands
     * for id i. Position 0 is the staff-location entry with id 0.
     */
    ArrayList<String> lokasyonAdList = new ArrayList<String>();
    ArrayList<Long> lokasyonIdList = new ArrayList<Long>();

    /**
     * Set by the first failed download attempt. After that, versionGuncelle goes straight to
     * DosyaLinkiGetir, and a further failed download no longer asks for the fallback, so the
     * alternate link is tried at most once per activity instance.
     */
    private boolean isIkinciLink = false;

    /**
     * Reads the AYARLAR row into the checkboxes and fills the connection fields and the kitchen
     * box from Sabitler. It also sets up a long-press dialog on the version label for editing
     * ODTU_LIMIT.
     */
    @SuppressLint("Range")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar);

        // Defaults used when AYARLAR has no row, so every option then shows unchecked.
        boolean kisaTikla = false;
        boolean notuManueleAl = false;
        boolean tamEkranda = false;
        boolean barkodOkuyucuKullan = false;
        boolean garsonAdi = false;
        boolean urunIsmiIleAra = false;
        boolean titresimliGeriBildirim = false;

        SQLiteDatabase db = openOrCreateDatabase("POSKASA.db", MODE_PRIVATE, null);
        // IFNULL maps missing flags to 0 for every column except URUN_KISA_TIKLA, whose NULL is
        // caught by the getString check below.
        Cursor c = db.rawQuery("SELECT URUN_KISA_TIKLA," +
                "IFNULL(URUN_NOTU_MANUEL_GETIR,0) AS URUN_NOTU_MANUEL_GETIR," +
                "IFNULL(URUNLER_TAM_EKRAN_AC,0) AS URUNLER_TAM_EKRAN_AC," +
                "IFNULL(BARKOD_OKUYUCU_KULLAN,0) AS BARKOD_OKUYUCU_KULLAN," +
                "IFNULL(GARSON_ADI_GOSTER,0) AS GARSON_ADI_GOSTER," +
                "IFNULL(NOTU_MASALAR_EKRANINDA_GOSTER,0) AS NOTU_MASALAR_EKRANINDA_GOSTER," +
                " IFNULL(URUN_ADI_ILE_ARA,0) AS URUN_ADI_ILE_ARA," +
                " IFNULL(TITRESIMLI_GERI_BILDIRIM,0) AS TITRESIMLI_GERI_BILDIRIM" +
                " FROM AYARLAR", null);
        // Only the first row is read; an empty table keeps the defaults.
        if (c.getCount() > 0) {
            c.moveToFirst();
            // getString returns null for an SQL NULL, which the ternary maps to false. Any stored
            // value other than 1, for example 2, also gives false.
            kisaTikla = c.getString(c.getColumnIndex("URUN_KISA_TIKLA")) != null ? c.getInt(c.getColumnIndex("URUN_KISA_TIKLA")) == 1 : false;
            notuManueleAl = c.getString(c.getColumnIndex("URUN_NOTU_MANUEL_GETIR")) != null ? c.getInt(c.getColumnIndex("URUN_NOTU_MANUEL_GETIR")) == 1 : false;
            tamEkranda = c.getString(c.getColumnIndex("URUNLER_TAM_EKRAN_AC")) != null ? c.getInt(c.getColumnIndex("URUNLER_TAM_EKRAN_AC")) == 1 : false;
            barkodOkuyucuKullan = c.getString(c.getColumnIndex("BARKOD_OKUYUCU_KULLAN")) != null ? c.getInt(c.getColumnIndex("BARKOD_OKUYUCU_KULLAN")) == 1 : false;
            garsonAdi = c.getString(c.getColumnIndex("GARSON_ADI_GOSTER")) != null ? c.getInt(c.getColumnIndex("GARSON_ADI_GOSTER")) == 1 : false;
            urunIsmiIleAra = c.getString(c.getColumnIndex("URUN_ADI_ILE_ARA")) != null ? c.getInt(c.getColumnIndex("URUN_ADI_ILE_ARA")) == 1 : false;
            titresimliGeriBildirim = c.getString(c.getColumnIndex("TITRESIMLI_GERI_BILDIRIM")) != null ? c.getInt(c.getColumnIndex("TITRESIMLI_GERI_BILDIRIM")) == 1 : false;
        }
        c.close();
        db.close();

        ((EditText) findViewById(R.id.SERVER_TXT)).setText(Sabitler.SERVER);
        ((EditText) findViewById(R.id.DATABASE_ADI_TXT)).setText(Sabitler.DBNAME);
        ((EditText) findViewById(R.id.KULLANICI_ADI_TXT)).setText(Sabitler.USERNAME);
        ((EditText) findViewById(R.id.SIFRE_TXT)).setText(Sabitler.PASSWORD);
        ((CheckBox) findViewById(R.id.mutfak)).setChecked(Sabitler.MUTFAK == 1);
        ((CheckBox) findViewById(R.id.kisaTiklaChk)).setChecked(kisaTikla);
        ((CheckBox) findViewById(R.id.notuManueleAlChk)).setChecked(notuManueleAl);
        ((CheckBox) findViewById(R.id.urunleriTamEkranAc)).setChecked(tamEkranda);
        ((CheckBox) findViewById(R.id.barkodOkuyucuKullanChk)).setChecked(barkodOkuyucuKullan);
        ((CheckBox) findViewById(R.id.garsonAdiChk)).setChecked(garsonAdi);
        ((CheckBox) findViewById(R.id.urunAdiIleAraChk)).setChecked(urunIsmiIleAra);
        ((CheckBox) findViewById(R.id.titresimliGeriBildirimChk)).setChecked(titresimliGeriBildirim);

        ((TextView) findViewById(R.id.versionNumber)).setOnLongClickListener(new View.OnLongClickListener() {
            // Opens a numeric dialog prefilled with the current ODTU_LIMIT in plain notation, so a
            // limit held as 1E+3 shows as 1000.
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Ayarlar.this);
                final EditText edittext = new EditText(Ayarlar.this);
                edittext.setText("");
                edittext.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                edittext.setTextSize(35);
                edittext.setSingleLine();
                edittext.setText(Sabitler.ODTU_LIMIT.toPlainString());
                // Digits and a decimal point only; without the signed flag the keyboard offers no
                // minus sign.
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                alert.setView(edittext);
                // Not cancelable, so the dialog closes only through its two buttons.
                alert.setCancelable(false);
                alert.setTitle("Limiti giriniz");
                alert.setPositiveButton(Ayarlar.this.getString(R.string.tamam), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // A field left empty or holding no number saves nothing.
                        BigDecimal odtuLimit;
                        try {
                            // trim drops surrounding spaces, so " 12.5 " parses as 12.5.
                            odtuLimit = new BigDecimal(edittext.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        SQLiteDatabase db = openOrCreateDatabase("POSKASA.db", MODE_PRIVATE, null);
                        if (db != null) {
                            // Updates every AYARLAR row and leaves the other columns untouched.
                            // With no row present nothing is stored, but Sabitler still takes the
                            // new limit, and kaydetClick writes that value on its next save.
                            db.execSQL("UPDATE AYARLAR SET ODTU_LIMIT=?", new Object[]{odtuLimit.toPlainString()});
                            Sabitler.ODTU_LIMIT = odtuLimit;
                            db.close();
                        }
                    }
                });
                alert.setNegativeButton(Ayarlar.this.getString(R.string.kapat), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = alert.create();
                // getWindow can be null. The window is pinned to the top with a 10% vertical
                // margin and resizes for the soft keyboard, so the field stays visible.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setGravity(Gravity.TOP);
                    dialog.getWindow().getAttributes().verticalMargin = 0.1f;
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                dialog.show();
                // Returning false leaves the long press unconsumed, so the view's own long-click
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Saves the form by deleting and re-inserting the AYARLAR row, updates Sabitler and closes the
     * screen. Each checked box sets its Sabitler flag to 1 right away and puts 1 into the row;
     * unchecked boxes put 0 into the row.
     */
    public void kaydetClick(View v) {
        String SERVER = ((EditText) findViewById(R.id.SERVER_TXT)).getText().toString();
        String KULLANICI_ADI = ((EditText) findViewById(R.id.KULLANICI_ADI_TXT)).getText().toString();
        String SIFRE = ((EditText) findViewById(R.id.SIFRE_TXT)).getText().toString();
        String DATABASE = ((EditText) findViewById(R.id.DATABASE_ADI_TXT)).getText().toString();

        // Stored as 1 or 0 and concatenated straight into the INSERT text.
        int mutfak = 0;
        int urunKisaTikla = 0;
        int notuManueleAl = 0;
        int urunlerTamEkran = 0;
        int barkodOkuyucuKullan = 0;
        int garsonAdi = 0;
        int urunAdiIleAra = 0;
        int titresimliGeriBildirim = 0;

        if (((CheckBox) findViewById(R.id.mutfak)).isChecked()) {
            mutfak = 1;
            Sabitler.MUTFAK = 1;
        }
        if (((CheckBox) findViewById(R.id.kisaTiklaChk)).isChecked()) {
            urunKisaTikla = 1;
            Sabitler.URUN_KISA_TIKLA = 1;
        }
        if (((CheckBox) findViewById(R.id.notuManueleAlChk)).isChecked()) {
            notuManueleAl = 1;
            Sabitler.NOTU_MANUEL_GETIR = 1;
        }
        if (((CheckBox) findViewById(R.id.urunleriTamEkranAc)).isChecked()) {
            urunlerTamEkran = 1;
            Sabitler.URUNLERI_TAM_EKRANDA_AC = 1;
        }
        if (((CheckBox) findViewById(R.id.barkodOkuyucuKullanChk)).isChecked()) {
            barkodOkuyucuKullan = 1;
            Sabitler.BARKOD_OKUYUCU_KULLAN = 1;
        }
        if (((CheckBox) findViewById(R.id.garsonAdiChk)).isChecked()) {
            garsonAdi = 1;
            Sabitler.GARSON_ADI_GOSTER = 1;
        }
        if (((CheckBox) findViewById(R.id.urunAdiIleAraChk)).isChecked()) {
            urunAdiIleAra = 1;
            Sabitler.URUN_ADI_ILE_ARA = 1;
        }
        if (((CheckBox) findViewById(R.id.titresimliGeriBildirimChk)).isChecked()) {
            titresimliGeriBildirim = 1;
            Sabitler.TITRESIMLI_GERI_BILDIRIM = 1;
        }

        // The spinner gets a height only once baglantiKontrolClick has loaded locations. Until
        // then lokasyon stays null and the LOKASYON column is left out of the INSERT.
        Spinner spnLokasyon = findViewById(R.id.spinnerLokasyonSecimi);
        Long lokasyon = null;
        //Lokasyon seçimi görünürse seçili lokasyonu al
        if (spnLokasyon.getLayoutParams().height != 0) {
            // Position 0 maps to id 0, the staff-location entry, so choosing it stores 0 rather
            // than leaving the column out.
            lokasyon = lokasyonIdList.get(spnLokasyon.getSelectedItemPosition());
        }

        SQLiteDatabase db = openOrCreateDatabase("POSKASA.db", MODE_PRIVATE, null);
        if (db != null) {
            // Deleting first keeps AYARLAR to a single row, which onCreate reads and the limit
            // dialog updates.
            db.execSQL("DELETE FROM AYARLAR");
            // Only the four text fields are bound as parameters. The flags, the current ODTU_LIMIT
            // and the optional location are appended as literals; for example, with location 7 the
            // column list ends ", ODTU_LIMIT, LOKASYON" and the values end with the limit followed
            // by ", 7".
            db.execSQL("INSERT INTO AYARLAR(SERVER,USERNAME,PASSWORD,DBNAME,MUTFAK,URUN_KISA_TIKLA,URUN_NOTU_MANUEL_GETIR,URUNLER_TAM_EKRAN_AC,BARKOD_OKUYUCU_KULLAN,GARSON_ADI_GOSTER,URUN_ADI_ILE_ARA,TITRESIMLI_GERI_BILDIRIM, ODTU_LIMIT" + (lokasyon == null ? "" : ", LOKASYON") + ") VALUES(?,?,?,?," + mutfak + "," + urunKisaTikla + "," + notuManueleAl + "," + urunlerTamEkran + "," + barkodOkuyucuKullan + "," + garsonAdi + "," + urunAdiIleAra + "," + titresimliGeriBildirim + "," + Sabitler.ODTU_LIMIT + (lokasyon != null ? (", " + lokasyon) : "") + ")",
                    new Object[]{SERVER, KULLANICI_ADI, SIFRE, DATABASE});
            db.close();
        }

        // Set after the write so later screens use the new connection values at once.
        Sabitler.SERVER = SERVER;
        Sabitler.USERNAME = KULLANICI_ADI;
        Sabitler.PASSWORD = SIFRE;
        Sabitler.DBNAME = DATABASE;
        Sabitler.MUTFAK = mutfak;
        // With the spinner hidden, Sabitler keeps its previous LOKASYON.
        if (lokasyon != null)
            Sabitler.LOKASYON = lokasyon;
        finish();
    }

    /**
     * Tests the connection with the values currently typed without writing them to the database.
     * Sabitler keeps those values even if the test fails or the user leaves without saving. On
     * success it rebuilds the location lists and reveals the spinner.
     */
    public void baglantiKontrolClick(View v) {
        String SERVER = ((EditText) findViewById(R.id.SERVER_TXT)).getText().toString();
        String KULLANICI_ADI = ((EditText) findViewById(R.id.KULLANICI_ADI_TXT)).getText().toString();
        String SIFRE = ((EditText) findViewById(R.id.SIFRE_TXT)).getText().toString();
        String DATABASE = ((EditText) findViewById(R.id.DATABASE_ADI_TXT)).getText().toString();

        // These assignments come before any check, so they remain even when every check below
        // fails.
        Sabitler.SERVER = SERVER;
        Sabitler.USERNAME = KULLANICI_ADI;
        Sabitler.PASSWORD = SIFRE;
        Sabitler.DBNAME = DATABASE;

        // Each failing stage (no Wi-Fi, no SQL Server connection or an exception) shows the same
        // no-connection message.
        if (Genel.IsWifiConnect()) {
            if (Genel.IsConnectSQLServer()) {
                ResultSet resultSet = null;
                try {
                    // Cleared and reseeded on each test so repeated taps don't duplicate entries.
                    // The seed pairs the staff-location label with id 0.
                    lokasyonAdList.clear();
                    lokasyonIdList.clear();
                    lokasyonAdList.add(getString(R.string.personelinLokasyonunuKullan));
                    lokasyonIdList.add(0L);

                    // index matches the spinner position of the row just read: the third active
                    // location sits at position 3, behind the seed at 0.
                    int index = 0;
                    int secilenIndex = 0;
                    DataLayer dataLayer = new DataLayer();
                    resultSet = dataLayer.getResultSet("SELECT ID, AD FROM LOKASYON WHERE AKTIF=1");
                    if (resultSet != null) {
                        while (resultSet.next()) {
                            index = index + 1;
                            lokasyonAdList.add(resultSet.getString("AD"));
                            Long lokasyonId = resultSet.getLong("ID");
                            lokasyonIdList.add(lokasyonId);
                            // When the stored location equals this row's id, its position is
                            // preselected; with no match, position 0 stays selected.
                            if (Sabitler.LOKASYON.equals(lokasyonId)) {
                                secilenIndex = index;
                            }
                        }
                    }

                    // More than one entry means at least one active location was read beyond the
                    // seed. Otherwise the spinner is left as it was and a failure message shows.
                    if (lokasyonAdList.size() > 1) {
                        Spinner spnLokasyon = findViewById(R.id.spinnerLokasyonSecimi);
                        // A fixed height of 120 pixels makes the spinner visible, and kaydetClick
                        // reads that nonzero height as the sign to store the selection.
                        spnLokasyon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
                        spnLokasyon.setAdapter(new ArrayAdapter<String>(Ayarlar.this, R.layout.simple_dropdown_item_line, lokasyonAdList));
                        spnLokasyon.setSelection(secilenIndex);

                        Toast.makeText(getApplicationContext(),
                                getString(R.string.baglantiVar), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.lokasyonlarAlinamadi), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.baglantiyok), Toast.LENGTH_LONG).show();
                } finally {
                    // Runs whether the query succeeded or threw.
                    Genel.closeResulset(resultSet);
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.baglantiyok), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.baglantiyok), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when both storage permissions are already granted, or on versions before
     * Android M. Missing ones are requested together under code 1559 and false is returned at
     * once, so the user must tap the update button again after granting.
     */
    private boolean applicationPermissionControl() {
        boolean durum = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> izinler = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                izinler.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                durum = false;
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                izinler.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                durum = false;
            }
            if (izinler.size() > 0) {
                requestPermissions(izinler.toArray(new String[0]), 1559);
            }
        }
        return durum;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Checks storage permissions, asks for confirmation, then starts the update chain with
     * versionGuncelle.
     */
    public void guncelVersiyonIndirClick(View v) {
        if (!applicationPermissionControl())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.guncelVersiyonuIndirmekIstediginizeEminMisiniz));
        builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                new versionGuncelle().execute();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Backs showDialog and dismissDialog. Id 0 is a horizontal bar for the download, whose maximum
     * of 100 matches the percentages the download task publishes. Id 1 is an indeterminate dialog
     * for the version and link lookups.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage(getString(R.string.guncelVersiyonIndiriliyor));
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            case 1:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage(getString(R.string.versiyonGuncelleniyor));
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Downloads the APK from the URL given to execute and opens the installer. indirmeBasarili
     * carries the outcome to onPostExecute: 1 when bytes were written, -1 for no Wi-Fi, -2 for a
     * first failure that should try DosyaLinkiGetir, and 0 otherwise, which shows a generic
     * failure.
     */
    class DownloadFileFromURLErpden extends AsyncTask<String, String, String> {
        /**
         * Passed on to DosyaLinkiGetir so the fallback looks up the link for the same version.
         */
        private String version;

        public DownloadFileFromURLErpden(String version) {
            this.version = version;
        }

        private int indirmeBasarili = 0;

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress bar (id 0) on the UI thread before the background work starts.
            showDialog(0);
        }

        /**
         * Downloading file in background thread
         **/
        @Override
        protected String doInBackground(String... f_url) {

            // No Wi-Fi skips the download and reports -1 without touching isIkinciLink.
            if (!Genel.IsWifiConnect()) {
                indirmeBasarili = -1;
                return null;
            }

            try {
                URL url = new URL(f_url[0]);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();

                // A non-HTTP URL makes this cast throw, and the catch below treats that like any
                // other failure. A 301 or 404 counts as a failed link: only the first such failure
                // asks for the fallback, and a later one leaves the result at 0.
                int responseCode = ((HttpURLConnection) urlConnection).getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    if (!isIkinciLink) {
                        indirmeBasarili = -2;
                        isIkinciLink = true;
                    }
                } else {
                    // obtain the content length returned by the server
                    int lenghtOfFile = urlConnection.getContentLength();

                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    // Output stream
                    OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Download/12Garson.apk");
                    byte data[] = new byte[1024];

                    // Bytes written so far; kept as a long so total * 100 can't overflow for large
                    // files.
                    long total = 0;
                    int count;
                    // Reads from url.openStream, a second request separate from the one that gave
                    // the response code. Each chunk publishes progress and is then written to the
                    // file.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        int pr = (int) ((total * 100) / lenghtOfFile);
                        // Percentage of the server's content length; for example, 512 of 2048
                        // bytes gives 25.
                        publishProgress("" + pr);

                        // writing data to file
                        output.write(data, 0, count);
                    }
                    // Success needs at least one byte. An empty body leaves the result at 0 and
                    // ends in the generic failure message.
                    if (total > 0) {
                        indirmeBasarili = 1;
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                }

            } catch (Exception e) {
                // Any error, such as a failed connect or write, is logged. On the first failure
                // only, it marks -2 so onPostExecute asks for the alternate link.
                Log.e("Error: ", e.getMessage() != null ? e.getMessage() : "");
                if (!isIkinciLink) {
                    indirmeBasarili = -2;
                    isIkinciLink = true;
                }
            }

            // The return value is unused; the outcome travels through indirmeBasarili.
            return null;
        }

        /**
         * Updating progress bar
         **/
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(0);
            if (indirmeBasarili == 1) {
                try {
                    String path = Environment.getExternalStorageDirectory() + "/Download/12Garson.apk";
                    Intent intent;
                    // From Android N, a file Uri can't be handed to another app, so the APK is
                    // shared through the FileProvider authority with read permission granted.
                    // Older versions open the file Uri directly with the APK MIME type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkUri = FileProvider.getUriForFile(Ayarlar.this, "com.branoza.restaurantgarson.provider", new File(path));
                        intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        intent.setData(apkUri);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        Uri apkUri = Uri.fromFile(new File(path));
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // A failure to start the installer is only logged; the user sees no message.
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.e("VERSION_GUNCELLEME_HATA", ex.getMessage() == null ? "" : ex.getMessage());
                }
            } else if (indirmeBasarili == -1) {
                Genel.mesajVer(getString(R.string.internetBaglantisiyok), Ayarlar.this);
            } else if (indirmeBasarili == -2) {
                // Looks up an alternate link for the same version; that task then starts a new
                // download.
                new DosyaLinkiGetir(version).execute();
            } else {
                Genel.mesajVer(getString(R.string.islem_basarisiz), Ayarlar.this);
            }
        }

    }

    /**
     * Fetches a download URL as text from BAYI_LINK_ADRESI followed by the version string and, on
     * success, hands it to a new download task. A non-2xx reply makes BasicResponseHandler throw,
     * which returns false.
     */
    private class DosyaLinkiGetir extends AsyncTask<String, Void, Boolean> {
        private String dosyaAdi;
        /**
         * Stays empty unless the request succeeds.
         */
        String downloadUrl = "";

        public DosyaLinkiGetir(String dosyaAdi) {
            this.dosyaAdi = dosyaAdi;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The indeterminate dialog (id 1) covers the lookup.
            showDialog(1);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                //http client instance
                HttpClient httpClient = new DefaultHttpClient();
                //url with the version parameter
                HttpGet httpGet = new HttpGet(Sabitler.BAYI_LINK_ADRESI + dosyaAdi);
                httpGet.addHeader("Content-type", "application/json");
                //Handles what is returned from the page
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                downloadUrl = httpClient.execute(httpGet, responseHandler);
                // Quote characters are removed, so a body of "abc" with quotes becomes abc.
                downloadUrl = downloadUrl.replace("\"", "");
            } catch (ClientProtocolException ex) {
                ex.printStackTrace();
                return false;
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean resultBulundu) {
            super.onPostExecute(resultBulundu);
            dismissDialog(1);
            // When reached from a failed download, isIkinciLink is already true, so a second
            // failure ends in a message instead of another lookup.
            if (resultBulundu) {
                new DownloadFileFromURLErpden(dosyaAdi).execute(downloadUrl);
            } else {
                Genel.mesajVer(getString(R.string.versionBulunamadi), Ayarlar.this);
            }
        }
    }

    /**
     * Reads the version from the remote VERSION table with commas and dots removed (2.1.5 becomes
     * 215), then starts the download or the link lookup.
     */
    private class versionGuncelle extends AsyncTask<String, Void, Boolean> {
        String version = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(1);

        }

        @Override
        protected Boolean doInBackground(String... params) {
            DataLayer dataLayer = new DataLayer();
            // The stripped string serves both as the suffix of the update address and as the key
            // for the link lookup.
            version = dataLayer.getString("SELECT REPLACE(REPLACE(VERSION,',',''),'.','') AS ID FROM VERSION").trim();
            return !version.isEmpty();
        }

        @Override
        protected void onPostExecute(Boolean resultBulundu) {
            dismissDialog(1);
            if (resultBulundu) {
                // Deletes an APK left by an earlier run before the new download begins.
                File file = new File(Environment.getExternalStorageDirectory() + "/Download/12Garson.apk");
                if (file.exists())
                    file.delete();

                // The first attempt goes straight to GUNCELLEME_ADRESI plus the version. Once a
                // failure has set isIkinciLink, later taps go through DosyaLinkiGetir.
                if (!isIkinciLink) {
                    new DownloadFileFromURLErpden(version).execute(Sabitler.GUNCELLEME_ADRESI + version);
                } else {
                    new DosyaLinkiGetir(version).execute();
                }
            } else {
                Genel.mesajVer(getString(R.string.versiyonBilgisiAlinamadi), Ayarlar.this);
            }
            super.onPostExecute(resultBulundu);
        }
    }

}
