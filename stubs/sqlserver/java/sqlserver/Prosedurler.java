package sqlserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in SQL Server (stubs/sqlserver): the stored procedures the app calls, written from their
 * callers, each taking its @-named parameters (upper-case names, values as text) and giving a
 * result set, an update count or null. Values reach the SQL as parameters.
 */
public class Prosedurler {

    public interface Prosedur {
        Object calistir(Connection c, Map<String, String> p) throws SQLException;
    }

    private static final Map<String, Prosedur> PROSEDURLER = new HashMap<>();

    static Prosedur bul(String ad) {
        return PROSEDURLER.get(ad.toUpperCase().replace("DBO.", ""));
    }

    static void ekle(String ad, Prosedur p) {
        PROSEDURLER.put(ad, p);
    }

    /** A query with ? markers bound in order to the given values. */
    static ResultSet sorgu(Connection c, String sql, Object... degerler) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < degerler.length; i++)
            ps.setObject(i + 1, degerler[i]);
        return ps.executeQuery();
    }

    static int guncelle(Connection c, String sql, Object... degerler) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < degerler.length; i++)
                ps.setObject(i + 1, degerler[i]);
            return ps.executeUpdate();
        }
    }

    /** Reserves n ids of a table's counter; ids are never given twice. */
    static synchronized long[] idAyir(Connection c, String tablo, int adet) throws SQLException {
        boolean otomatik = c.getAutoCommit();
        c.setAutoCommit(true);
        try {
            if (guncelle(c, "UPDATE SEQUENS SET SON_ID = SON_ID + ? WHERE TABLO = ?", adet, tablo) == 0)
                guncelle(c, "INSERT INTO SEQUENS VALUES (?, ?)", tablo, 1000L + adet);
            long son;
            try (ResultSet rs = sorgu(c, "SELECT SON_ID FROM SEQUENS WHERE TABLO = ?", tablo)) {
                rs.next();
                son = rs.getLong(1);
            }
            long[] idler = new long[adet];
            for (int i = 0; i < adet; i++)
                idler[i] = son - adet + 1 + i;
            return idler;
        } finally {
            c.setAutoCommit(otomatik);
        }
    }

    static {
        // Staff login by code: the staff row, its location, price list, sections and rights.
        ekle("POS_PERSONEL_BILGI", (c, p) -> sorgu(c, "SELECT P.LOKASYON, P.POS_KISISAYISI_ZORUNLU, P.PERSONEL_FIYAT_ID, "
                + "P.KULLANICI_FIYAT_ID, P.ID AS KULLANICI, C.AD AS KULLANICI_AD, P.POS_BOLUM AS PERSONEL_POS_BOLUM, "
                + "P.POS_BOLUM_2 AS PERSONEL_POS_BOLUM2, P.POS_BOLUM_3 AS PERSONEL_POS_BOLUM3, ISNULL(B.AD, '') AS POS_BOLUM_AD, "
                + "P.MASA_TASIMA, P.MASA_BOLME, P.ADISYON, P.MUTFAK, P.MASA_CIKISINDA_MUTFAGA_OTOMATIK_YAZDIR, "
                + "P.MASA_CIKISINDE_SIFRE_EKRANINI_AC, P.EL_TERMINALINDE_SADECE_KENDI_BOLUMUNU_GORUR, "
                + "P.MASAYA_BIRDEN_FAZLA_GARSON_SIPARISI, P.CARI_SECIM, P.MASADA_TUTAR_GOZUKSUN, P.POS_EKRANINDA_FIYAT, "
                + "P.MASALAR, P.SATIR_IPTAL, P.MUTFAGA_YAZILMAMIS_IPTAL "
                + "FROM PERSONEL P JOIN CARI C ON C.ID = P.ID LEFT JOIN POS_MASA B ON B.ID = P.POS_BOLUM "
                + "WHERE P.SIFRE = ? AND C.AKTIF = 1", p.get("SIFRE")));
        // Product name to barcode pairs for the name search.
        ekle("STOK_BARKOD_TERMINAL", (c, p) -> sorgu(c, "SELECT AD, BARKOD FROM STOK WHERE AKTIF = 1 ORDER BY AD"));
        // Next id of a table (SEQUENS_VER: read and dropped by save(); SEQUENS_VER_POS: the one used).
        ekle("SEQUENS_VER", (c, p) -> sorgu(c, "SELECT CAST(? AS bigint) AS ID", idAyir(c, p.get("TABLO"), 1)[0]));
        ekle("SEQUENS_VER_POS", (c, p) -> sorgu(c, "SELECT CAST(? AS bigint) AS ID", idAyir(c, p.get("TABLO"), 1)[0]));
        // n ids as "id1,id2,...".
        ekle("SEQUENS_VER_POS_N_ADET", (c, p) -> {
            StringBuilder sb = new StringBuilder();
            for (long id : idAyir(c, p.get("TABLO"), Integer.parseInt(p.get("ADET"))))
                sb.append(sb.length() == 0 ? "" : ",").append(id);
            return sorgu(c, "SELECT ? AS ID", sb.toString());
        });
    }
}
