package com.branoza.restaurantgarson;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import sqlserver.TdsSunucu;

/** The restaurant's data in the stand-in, as the other terminals and the cashier leave it. */
public class Veri {
    public static void yaz(String sql, Object... degerler) {
        try (Connection c = TdsSunucu.baslat().baglanti(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < degerler.length; i++)
                ps.setObject(i + 1, degerler[i]);
            ps.executeUpdate();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first column of the first row, as text; null with no row. */
    public static String oku(String sql, Object... degerler) {
        try (Connection c = TdsSunucu.baslat().baglanti(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < degerler.length; i++)
                ps.setObject(i + 1, degerler[i]);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An open order of waiter 200 on a table: Ayran and Adana (20 + 250), ordered dakika minutes ago. */
    public static void siparis(long id, long masa, int dakika, boolean adisyonYazildi) {
        yaz("INSERT INTO POS_GECICI (ID, CARI, MASA, KISI, PERSONEL, TARIH, ADISYON_YAZILDI, PC_ID, LOKASYON, TUTAR) "
                + "VALUES (?, 100, ?, 2, 200, DATEADD(MINUTE, ?, CURRENT_TIMESTAMP), ?, 1, 1, 270)", id, masa, -dakika, adisyonYazildi);
        yaz("INSERT INTO POS_GECICI_DETAY (ID, POS_GECICI, STOK, BARKOD, ISKONTO, FIYAT, LISTE_FIYATI, MIKTAR, CARPAN, "
                + "FIYAT_CARPANI, KDV_PAREKENDE, SON_ALIS_FIYAT, TUTAR, SAAT, YAZICI, YAZILDI, SANDALYE, DOVIZ_AD, KDV_DAHILMI) "
                + "SELECT ? * 10 + S.ID, ?, S.ID, S.BARKOD, '0', F.FIYAT, F.FIYAT, 1, 1, 1, 8, 0, F.FIYAT, "
                + "DATEADD(MINUTE, ?, CURRENT_TIMESTAMP), S.YAZICI, 0, 0, 1, 1 FROM STOK S JOIN STOK_FIYAT F ON F.STOK = S.ID "
                + "AND F.FIYAT_AD = 1 WHERE S.ID IN (1, 4)", id, id, -dakika);
    }
}
