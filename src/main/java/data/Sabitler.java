/*
 * Holds process-wide mutable settings as static fields: database connection parts, integer feature
 * switches, a decimal limit, a location id and three base request addresses. getConnectionString
 * combines the four connection fields into a jTDS SQL Server JDBC URL.
 */
package data;

import com.branoza.restaurantgarson.Genel;

import java.math.BigDecimal;

public class Sabitler
{
    public static String DBNAME = "";
    public static String PASSWORD = "";
    public static String SERVER = "";
    public static String USERNAME = "";
    public static Integer MUTFAK = 0;
    public static Integer TITRESIMLI_GERI_BILDIRIM = 0;
    public static Integer BARKOD_OKUYUCU_KULLAN = 0;
    public static Integer URUN_ADI_ILE_ARA = 0;
    public static Integer URUN_KISA_TIKLA = 0;
    public static Integer NOTU_MANUEL_GETIR = 0;
    public static Integer URUNLERI_TAM_EKRANDA_AC = 0;
    public static Integer GARSON_ADI_GOSTER = 0;
    public static BigDecimal ODTU_LIMIT = Genel.SIFIR;
    public static Long LOKASYON = 0L;
    /**
     * These three strings end in an open query parameter, so appending a value completes the
     * request address.
     */
    public static String GUNCELLEME_ADRESI = "http://updates.example/Garson/download.php?version=";
    public static String BAYI_LINK_ADRESI = "http://dealer.example/api/ApiMobil?version=Garson_v";
    public static String ODTU_ADRESI = "https://webapi.example/STK/getOdtu?APIKEY=YOUR_API_KEY";
    public String getConnectionString()
    {
        // Reads the static fields at call time, so values assigned after construction are used,
        // and an empty field leaves its segment empty.
        return "jdbc:jtds:sqlserver://" + SERVER + ";databaseName=" + DBNAME + ";user=" + USERNAME + ";password=" + PASSWORD;
    }
}
