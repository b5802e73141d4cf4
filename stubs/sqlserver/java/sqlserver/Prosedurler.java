/*
 * Keeps the procedures in a map keyed by upper-case name, filled once by the static block through
 * ekle. bul finds one by the called name, upper-cased with any DBO. prefix removed, and gives null
 * for an unknown name. Each procedure runs on the caller's connection: sorgu leaves its result set
 * open for the caller, json folds a query's rows into one JSON text column, and calistir runs
 * updates. idAyir hands out ids from the SEQUENS table under a class lock with autocommit on.
 */
package sqlserver;

import com.google.gson.Gson;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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

    /** An open order's header with its customer, for the order screen; the caller adds the condition. */
    static final String SIPARIS_BASLIGI = "SELECT G.ADISYON_YAZILDI, G.PERSONEL, G.ID, G.KISI, G.CARI, G.TUTAR, C.AD, "
            + "CASE WHEN G.CARI = (SELECT MAX(VARSAYILANCARI) FROM FIRMASABITLERI) AND ISNULL(G.AIDAT_CARI, '') <> '' "
            + "THEN CAST(ISNULL(G.GECICI_ISKONTO, 0) AS varchar) ELSE ISNULL(G.ISKONTO, ISNULL(C.ISKONTO, '0')) END AS ISKONTO, "
            + "C.DOVIZ_AD, G.AIDAT_CARI, G.AIDAT_BORCU, C.STOK_FIYAT_AD, G.VADE, G.VADE_SECENEKLERI, G.CARI_ADRES, C.ON_ODEMELI_KART "
            + "FROM POS_GECICI G JOIN CARI C ON C.ID = G.CARI WHERE G.KAPANDI = 0 AND ";

    /** A customer as the order screen takes it; the caller adds the condition. */
    static final String CARI_SATIRI = "SELECT C.ID, C.AD, ISNULL(C.ISKONTO, '0') AS ISKONTO, C.DOVIZ_AD, C.STOK_FIYAT_AD, C.VADE, "
            + "C.VADE_SECENEKLERI, ISNULL((SELECT MAX(A.ID) FROM CARI_ADRES A WHERE A.CARI = C.ID AND A.VARSAYILAN = 1), 0) AS CARIADRES, "
            + "C.ON_ODEMELI_KART FROM CARI C ";

    /** A product of a price list with everything an order line takes from it. */
    static final String STOK_SATIRI = "SELECT S.ID, S.BARKOD, S.AD, F.FIYAT, F.ISKONTO, CAST(0 AS decimal(28,8)) AS ISKONTO_TUTAR, "
            + "S.PUAN, S.SERINO_ZORUNLU, S.GARSONIYE, S.POSTA_TUTAR_SUREDEN_HESAPLANIR, S.MARS, S.YAZICI, S.YAZICI_2, S.YAZICI_3, "
            + "S.KDV_DAHILMI, S.KDV_PAREKENDE, S.DEPARTMAN, S.DOVIZ_AD, F.FIYAT AS LISTE_FIYATI, S.SON_ALIS_FIYAT, S.STOK_BIRIM_AD, "
            + "S.STOK_BIRIM, S.CARPAN, S.STOK_GRUP, S.SIRA, F.FIYAT_AD, S.PUAN_VEREMEZ "
            + "FROM STOK S JOIN STOK_FIYAT F ON F.STOK = S.ID WHERE S.AKTIF = 1 ORDER BY S.ID";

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

    /** The rows of a query as one JSON array text, in a one-column result as the catalogue callers read it. */
    static ResultSet json(Connection c, String sql, Object... degerler) throws SQLException {
        List<Map<String, Object>> satirlar = new ArrayList<>();
        try (ResultSet rs = sorgu(c, sql, degerler)) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> satir = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++)
                    satir.put(md.getColumnLabel(i), rs.getObject(i));
                satirlar.add(satir);
            }
        }
        return sorgu(c, "SELECT ? AS JSON", new Gson().toJson(satirlar));
    }

    /** n parameter markers for an IN list: "?,?,?". */
    static String isaretler(int n) {
        return String.join(",", java.util.Collections.nCopies(n, "?"));
    }

    /** Runs the statements in order with the same values each; gives null (no result). */
    static Object calistir(Connection c, Object[] degerler, String... sqller) throws SQLException {
        for (String sql : sqller) {
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                int n = ps.getParameterMetaData().getParameterCount();
                for (int i = 0; i < n; i++)
                    ps.setObject(i + 1, degerler[i]);
                ps.executeUpdate();
            }
        }
        return null;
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
    
        // ---- sections and tables ----
        ekle("POS_MASA_BOLUMLERI", (c, p) -> sorgu(c, "SELECT ID, AD FROM POS_MASA WHERE USTID = 0 AND AKTIF = 1 "
                + "AND LOKASYON = ? ORDER BY SIRA, ID", p.get("LOKASYON")));
        ekle("POS_MASA_BOLUMLERI_SABIT_BOLUM", (c, p) -> {
            String[] bolumler = p.get("PERSONEL_BOLUM").replace(" ", "").split(",");
            Object[] degerler = new Object[bolumler.length + 1];
            degerler[0] = p.get("LOKASYON");
            System.arraycopy(bolumler, 0, degerler, 1, bolumler.length);
            return sorgu(c, "SELECT ID, AD FROM POS_MASA WHERE USTID = 0 AND AKTIF = 1 AND LOKASYON = ? AND ID IN ("
                    + isaretler(bolumler.length) + ") ORDER BY SIRA, ID", degerler);
        });
        // The tables of a section with their open order: its waiter, total and the time of its last line.
        ekle("POS_TERMINAL_MASA", (c, p) -> sorgu(c, "SELECT M.ID, M.USTID, M.AD, M.KISI_SAYISI, ISNULL(G.KISI, 0) AS KISI, "
                + "G.TARIH, ISNULL(G.PERSONEL, 0) AS GARSON_ID, ISNULL(G.TUTAR, 0) AS TUTAR, ISNULL(P.AD, '') AS GARSON, "
                + "FORMATDATETIME(ISNULL((SELECT MAX(D.SAAT) FROM POS_GECICI_DETAY D WHERE D.POS_GECICI = G.ID), G.TARIH), "
                + "'yyyy-MM-dd HH:mm:ss') AS SON_TARIH, ISNULL(G.ID, 0) AS POS_GECICI, "
                + "CASE WHEN G.ADISYON_YAZILDI THEN 1 ELSE 0 END AS ADISYON_YAZILDI "
                + "FROM POS_MASA M LEFT JOIN POS_GECICI G ON G.MASA = M.ID AND G.KAPANDI = 0 LEFT JOIN CARI P ON P.ID = G.PERSONEL "
                + "WHERE M.USTID = ? AND M.LOKASYON = ? AND M.AKTIF = 1 ORDER BY M.SIRA, M.ID", p.get("USTID"), p.get("LOKASYON")));
        // Summary of a table's open order for its long-press menu; POS_ACIK is the id of a lock on it.
        ekle("POS_TERMINALMASALAR_KOTROL", (c, p) -> sorgu(c, "SELECT G.ADISYON_YAZILDI, CAST(G.TUTAR AS varchar) AS TUTAR, "
                + "G.KISI, ISNULL(P.AD, '') AS GARSON, C.AD AS CARI_ADI, FORMATDATETIME(G.TARIH, 'yyyy-MM-dd HH:mm') AS TARIH, "
                + "FORMATDATETIME(ISNULL((SELECT MAX(D.SAAT) FROM POS_GECICI_DETAY D WHERE D.POS_GECICI = G.ID), G.TARIH), "
                + "'yyyy-MM-dd HH:mm') AS SON_TARIH, (SELECT MAX(A.ID) FROM POS_ACIK A WHERE A.POS_MASA = G.MASA) AS POS_ACIK "
                + "FROM POS_GECICI G JOIN POS_MASA M ON M.ID = G.MASA LEFT JOIN CARI P ON P.ID = G.PERSONEL "
                + "LEFT JOIN CARI C ON C.ID = G.CARI WHERE G.KAPANDI = 0 AND G.MASA = ? AND M.LOKASYON = ?", p.get("MASA"), p.get("LOKASYON")));
        // A lock of the table held by another device.
        ekle("MASA_ACIK_BOS_TERMINAL", (c, p) -> sorgu(c, "SELECT ISNULL(PC.AD, '') AS AD, A.KULLANICI_ADI, "
                + "CASE WHEN A.TAHSILAT THEN 1 ELSE 0 END AS TAHSILAT FROM POS_ACIK A LEFT JOIN PC_AD PC ON PC.ID = A.PC_ID "
                + "WHERE A.POS_MASA = ? AND A.PC_ID <> ?", p.get("MASA"), p.get("PC_ID")));
        // Whether a table locked by another device may still be opened: never.
        ekle("MASADA_ISLEM_VAR_MI_TERMINAL", (c, p) -> sorgu(c, "SELECT ID FROM POS_ACIK WHERE POS_MASA = ? AND 1 = 0", p.get("MASA")));
        ekle("POS_ONCEKI_MASA_TERMINAL", (c, p) -> sorgu(c, "SELECT M.AD, B.AD AS BOLUM_ADI, ISNULL(G.CARI, 0) AS CARI, "
                + "ISNULL(G.CARI_ADRES, 0) AS CARI_ADRES FROM POS_GECICI G JOIN POS_MASA M ON M.ID = G.MASA "
                + "JOIN POS_MASA B ON B.ID = M.USTID WHERE G.ID = ?", p.get("ID")));
        // Moves an order onto a table that has one: its lines, chairs, total and note go to the target.
        ekle("POS_MASA_TASIMA_TERMINAL", (c, p) -> {
            Object kaynak = p.get("ID_TASINAN"), hedef = p.get("ID_TASINILAN");
            calistir(c, new Object[]{hedef, kaynak}, "UPDATE POS_GECICI_DETAY SET POS_GECICI = ? WHERE POS_GECICI = ?",
                    "UPDATE POS_GECICI_SANDALYE SET POS_GECICI = ? WHERE POS_GECICI = ?");
            calistir(c, new Object[]{p.get("TUTAR"), p.get("NOTU"), hedef},
                    "UPDATE POS_GECICI SET TUTAR = TUTAR + ?, NOTU = ISNULL(NOTU, '') + ? WHERE ID = ?");
            calistir(c, new Object[]{kaynak}, "DELETE FROM POS_GECICI WHERE ID = ?");
            return calistir(c, new Object[]{p.get("PC_ID")}, "DELETE FROM POS_ACIK WHERE PC_ID = ?");
        });
        // After a split: the chairs of the moved lines go along and both totals are summed again.
        ekle("POS_GECICI_MASA_BOL_SANDALYE_TASI_TERMINAK", (c, p) -> {
            Object yeni = p.get("YENI"), eski = p.get("ESKI");
            String[] satirlar = p.get("PGP").replace(" ", "").split(",");
            Object[] degerler = new Object[3 + satirlar.length];
            degerler[0] = yeni;
            degerler[1] = yeni;
            degerler[2] = eski;
            System.arraycopy(satirlar, 0, degerler, 3, satirlar.length);
            calistir(c, degerler,
                    "INSERT INTO POS_GECICI_SANDALYE (SANDALYE, AD, POS_GECICI) SELECT S.SANDALYE, S.AD, ? FROM POS_GECICI_SANDALYE S "
                            + "WHERE NOT EXISTS (SELECT 1 FROM POS_GECICI_SANDALYE Y WHERE Y.POS_GECICI = ? AND Y.SANDALYE = S.SANDALYE) "
                            + "AND S.POS_GECICI = ? AND S.SANDALYE IN (SELECT D.SANDALYE FROM POS_GECICI_DETAY D WHERE D.ID IN ("
                            + isaretler(satirlar.length) + "))");
            for (Object g : new Object[]{yeni, eski})
                calistir(c, new Object[]{g, g}, "UPDATE POS_GECICI SET TUTAR = (SELECT ISNULL(SUM(D.TUTAR), 0) "
                        + "FROM POS_GECICI_DETAY D WHERE D.POS_GECICI = ?) WHERE ID = ?");
            return null;
        });
        ekle("POS_TUM_URUNLERI_MARSLA_TERMINAL", (c, p) -> calistir(c, new Object[]{p.get("MASA")},
                "UPDATE POS_GECICI_DETAY SET MARS = 1 WHERE POS_GECICI IN (SELECT ID FROM POS_GECICI WHERE KAPANDI = 0 AND MASA = ?)"));
        ekle("POS_GECICI_DETAY_PROCEDURE", (c, p) -> sorgu(c, "SELECT ID, YAZILDI FROM POS_GECICI_DETAY WHERE POS_GECICI = ?",
                p.get("POS_GECICI")));
        // Table info: each line with its amount with VAT, the order total and what is still unpaid.
        ekle("POS_GECICI_DETAY_VER_OZET_TERMINAL", (c, p) -> sorgu(c, "SELECT D.ID, S.AD, D.MIKTAR, "
                + "CASE WHEN D.TAHSIL_EDILDI THEN 1 ELSE 0 END AS TAHSIL_EDILDI, ISNULL(D.TAHSIL_EDILEN_MIKTAR_TERMINAL, 0) "
                + "AS TAHSIL_EDILEN_MIKTAR_TERMINAL, ISNULL(D.TUTAR, 0) AS DAHIL_TUTAR, "
                + "(SELECT ISNULL(SUM(X.TUTAR), 0) FROM POS_GECICI_DETAY X WHERE X.POS_GECICI = D.POS_GECICI) AS TOPLAM_TUTAR, "
                + "(SELECT ISNULL(SUM(X.TUTAR * (1 - ISNULL(X.TAHSIL_EDILEN_MIKTAR_TERMINAL, 0) / X.MIKTAR)), 0) "
                + "FROM POS_GECICI_DETAY X WHERE X.POS_GECICI = D.POS_GECICI AND X.MIKTAR > 0) AS KALAN_TUTAR "
                + "FROM POS_GECICI_DETAY D JOIN STOK S ON S.ID = D.STOK WHERE D.POS_GECICI = ? ORDER BY D.ID", p.get("POS_GECICI")));

        // ---- reservations ----
        ekle("POS_REZERVASYON_LISTESI_TERMINAL", (c, p) -> sorgu(c, "SELECT R.ID, R.AD, R.TELEFON, CAST(R.TARIH AS varchar) AS TARIH, "
                + "CAST(R.SAAT AS varchar) + ':' + CAST(R.DAKIKA AS varchar) AS SAAT, ISNULL(R.NOTU, '') AS NOTU, M.AD AS MASA_AD "
                + "FROM POS_REZERVASYON R JOIN POS_MASA M ON M.ID = R.POS_MASA WHERE R.TARIH >= ? AND (? = 0 OR R.POS_MASA = ?) "
                + "ORDER BY R.TARIH, R.SAAT, R.DAKIKA", p.get("TARIH"), p.get("MASA_ID"), p.get("MASA_ID")));
        // A reservation of the table within the same hour that day.
        ekle("POS_REZERVASYON_DOLUMU", (c, p) -> sorgu(c, "SELECT ID FROM POS_REZERVASYON WHERE POS_MASA = ? AND TARIH = ? "
                + "AND ABS((SAAT * 60 + DAKIKA) - (? * 60 + ?)) < 60", p.get("MASA"), p.get("TARIH"),
                Integer.valueOf(p.get("SAAT")), Integer.valueOf(p.get("DAKIKA"))));

        // ---- customers and cards ----
        ekle("POS_CARI_LISTE_ON_ODEMELI_KARTLAR_TERMINAL", (c, p) -> sorgu(c, "SELECT AD, KARTNO FROM CARI "
                + "WHERE ON_ODEMELI_KART = 1 AND AKTIF = 1 ORDER BY AD"));
        ekle("POS_ON_ODEMELI_KART_MI", (c, p) -> sorgu(c, "SELECT ID FROM CARI WHERE ON_ODEMELI_KART = 1 AND KARTNO = ?", p.get("KARTNO")));
        ekle("POS_ON_ODEMELI_KART_BAKIYESI_KARTNO", (c, p) -> sorgu(c, "SELECT BAKIYE FROM CARI WHERE KARTNO = ?", p.get("KARTNO")));
        ekle("POS_ON_ODEMELI_KART_BAKIYESI", (c, p) -> sorgu(c, "SELECT ISNULL(MAX(BAKIYE), 0) FROM CARI WHERE ID = ?", p.get("CARI")));
        ekle("POS_CARI_KART_MI", (c, p) -> sorgu(c, "SELECT ID FROM CARI WHERE ISNULL(ON_ODEMELI_KART, 0) = 0 AND KARTNO = ?", p.get("KARTNO")));

        // ---- catalogue (JSON) ----
        ekle("POS_TERMINAL_STOK_GRUP", (c, p) -> json(c, "SELECT ID, AD, USTID, SIRA, ISNULL(RENK, '') AS RENK FROM STOK_GRUP ORDER BY SIRA, ID"));
        ekle("POS_SATIS_EKRANI_URUN_TERMINAL", (c, p) -> json(c, "SELECT S.ID, S.AD, S.BARKOD, F.FIYAT, "
                + "1 + (SELECT COUNT(*) FROM STOK_BAGLI_BIRIM B WHERE B.ANA_STOK = S.ID) AS ALTURUN_SAYISI, ISNULL(S.RENK, '') AS RENK "
                + "FROM STOK S JOIN STOK_FIYAT F ON F.STOK = S.ID AND F.FIYAT_AD = ? WHERE S.AKTIF = 1 AND S.STOK_GRUP = ? "
                + "AND S.ID NOT IN (SELECT STOK FROM STOK_BAGLI_BIRIM) ORDER BY S.SIRA, S.ID", p.get("FIYAT"), p.get("GRUP")));
        ekle("POS_SATIS_EKRANI_URUN_HIZLI_YENI_TERMINAL", (c, p) -> json(c, "SELECT S.ID, S.AD, S.BARKOD, F.FIYAT, "
                + "1 + (SELECT COUNT(*) FROM STOK_BAGLI_BIRIM B WHERE B.ANA_STOK = S.ID) AS ALTURUN_SAYISI, ISNULL(S.RENK, '') AS RENK "
                + "FROM POS_MENU_DETAY MD JOIN STOK S ON S.ID = MD.STOK JOIN STOK_FIYAT F ON F.STOK = S.ID AND F.FIYAT_AD = ? "
                + "WHERE MD.POS_MENU = ? ORDER BY MD.SIRA", p.get("FIYAT"), p.get("POS_MENU")));
        // Linked units, grouped by their parent product's id; the parent itself comes first.
        ekle("POS_SATIS_EKRANI_BAGLI_BIRIM_TERMINAL", (c, p) -> sorgu(c, "SELECT B.ANA_STOK AS ID, S.AD, S.BARKOD, F.FIYAT, 0 AS SIRA "
                + "FROM (SELECT DISTINCT ANA_STOK FROM STOK_BAGLI_BIRIM) B JOIN STOK S ON S.ID = B.ANA_STOK "
                + "JOIN STOK_FIYAT F ON F.STOK = S.ID AND F.FIYAT_AD = ? UNION ALL "
                + "SELECT B.ANA_STOK, S.AD, S.BARKOD, F.FIYAT, 1 FROM STOK_BAGLI_BIRIM B JOIN STOK S ON S.ID = B.STOK "
                + "JOIN STOK_FIYAT F ON F.STOK = S.ID AND F.FIYAT_AD = ? ORDER BY ID, SIRA", p.get("FIYAT"), p.get("FIYAT")));
        ekle("POS_STOK_ARAMA_TERMINAL", (c, p) -> json(c, STOK_SATIRI.replace("WHERE", "WHERE F.FIYAT_AD = ? AND"),
                p.get("FIYAT_AD")));
        // One product by barcode in a price list, with the column names of the single lookup.
        ekle("POS_STOK_ARAMA", (c, p) -> sorgu(c, "SELECT S.ID AS Id, S.AD AS Ad, S.BARKOD AS Barkod, S.CARPAN AS Carpan, "
                + "S.DEPARTMAN AS Depaertman, S.DOVIZ_AD AS DovizAd, F.FIYAT AS Fiyat, F.FIYAT_AD AS FiyatAd, S.GARSONIYE AS Garsoniye, "
                + "F.ISKONTO AS Iskonto, CAST(0 AS decimal(28,8)) AS IskontoTutar, S.KDV_DAHILMI AS KdvDahilmi, "
                + "S.KDV_PAREKENDE AS KdvParekende, S.MARS AS Mars, S.POSTA_TUTAR_SUREDEN_HESAPLANIR AS TutarSuredenHesaplanir, "
                + "S.PUAN AS Puan, S.PUAN_VEREMEZ AS PuanVermez, S.SERINO_ZORUNLU AS SerinoZorunlu, S.SIRA AS Sira, "
                + "S.SON_ALIS_FIYAT AS SonAlisFiyati, S.STOK_BIRIM AS StokBirimId, S.STOK_BIRIM_AD AS StokBirimAd, "
                + "S.STOK_GRUP AS StokGrup, S.YAZICI AS Yazici, S.YAZICI_2 AS Yazici2, S.YAZICI_3 AS Yazici3 "
                + "FROM STOK S JOIN STOK_FIYAT F ON F.STOK = S.ID WHERE S.AKTIF = 1 AND F.FIYAT_AD = ? AND S.BARKOD = ?",
                p.get("FIYATID"), p.get("BARKOD")));
        ekle("POS_BIRLIKTE_SATILAN_URUNLER_TERMINAL", (c, p) -> json(c, "SELECT B.ID, S.AD, S.BARKOD, B.MIKTAR, B.STOK_BIRIM, "
                + "B.EKFIYAT, B.STOK, B.SECILI, B.SECIM_GRUBU_ID AS BIRLIKTE_SATILAN_SECIM_GRUBU_ID, "
                + "B.SECIM_GRUBU AS BIRLIKTE_SATILAN_SECIM_GRUBU, B.BUNLARDAN_BIRI_SECILIR FROM BIRLIKTE_SATILAN B "
                + "JOIN STOK S ON S.ID = B.IND ORDER BY B.STOK, B.SECIM_GRUBU_ID, B.ID"));
        ekle("POS_STOK_EKNOTU_OZEL_TERMINAL", (c, p) -> json(c, "SELECT ID, AD, STOK, EKFIYAT FROM STOK_EKNOTU WHERE TIP = 1"));
        // Group notes, given once for each product of the group.
        ekle("POS_STOK_EKNOTU_STOK_GRUP_TERMINAL", (c, p) -> json(c, "SELECT N.ID, N.AD, S.ID AS STOK, N.EKFIYAT "
                + "FROM STOK_EKNOTU N JOIN STOK S ON S.STOK_GRUP = N.STOK_GRUP WHERE N.TIP = 2"));
        ekle("POS_STOK_EKNOTU_GENEL_TERMINAL", (c, p) -> json(c, "SELECT ID, AD, 0 AS STOK, EKFIYAT FROM STOK_EKNOTU WHERE TIP = 3"));
        ekle("POS_STOK_EKNOTU_GENEL", (c, p) -> sorgu(c, "SELECT ID, AD FROM STOK_EKNOTU WHERE TIP = 3 ORDER BY ID"));

        // ---- order load and save ----
        ekle("MASA_BILGILERI_TERMINAL", (c, p) -> sorgu(c, SIPARIS_BASLIGI + "G.MASA = ?", p.get("MASA")));
        ekle("POS_MASA_BILGILERI_TERMINAL_CARI", (c, p) -> sorgu(c, SIPARIS_BASLIGI + "G.MASA = 0 AND G.CARI = ?", p.get("CARI")));
        ekle("POS_GECICI_DETAY_VER", (c, p) -> sorgu(c, "SELECT D.STOK, D.BARKOD, D.MIKTAR, D.ID, ISNULL(D.ISKONTO, '0') AS ISKONTO, "
                + "ISNULL(D.PUAN, 0) AS PUAN, D.YAZICI, D.YAZICI_2, D.YAZICI_3, ISNULL(D.KDV_PAREKENDE, 0) AS KDV_PAREKENDE, D.DOVIZ_AD, "
                + "ISNULL(D.FIYAT, 0) AS FIYAT, D.KDV_DAHILMI, ISNULL(D.SON_ALIS_FIYAT, 0) AS SON_ALIS_FIYAT, D.DEPARTMAN, D.STOK_BIRIM, "
                + "ISNULL(D.FIYAT_CARPANI, 1) AS FIYAT_CARPANI, ISNULL(D.ISKONTO_HESAP, 0) AS ISKONTO_HESAP, D.YAZILDI, "
                + "ISNULL(D.SANDALYE, 0) AS SANDALYE, ISNULL(SA.AD, '') AS SANDALYE_AD, ISNULL(D.TER_IPTAL_SEBEP, '') AS TER_IPTAL_SEBEP, "
                + "ISNULL(D.HAYP_HOURS, '') AS HAYP_HOURS, D.FIYAT_ID, S.AD, D.SIRA, D.PAKET, D.MARS, ISNULL(D.CARPAN, 1) AS CARPAN, "
                + "D.POSTA_TUTAR_SUREDEN_HESAPLANIR, D.STOK_BIRIM_AD, D.URUN_EKLERI_VAR_MI, D.BIRLIKTE_SATILANLAR_MI, D.GARSONIYE "
                + "FROM POS_GECICI_DETAY D JOIN STOK S ON S.ID = D.STOK LEFT JOIN POS_GECICI_SANDALYE SA ON SA.POS_GECICI = D.POS_GECICI "
                + "AND SA.SANDALYE = D.SANDALYE WHERE D.POS_GECICI = ? ORDER BY D.ID", p.get("POS_GECICI")));
        ekle("POS_GECICI_DETAY_BIRLIKTE_SATILANLAR_VER", (c, p) -> sorgu(c, "SELECT B.IND, S.AD, S.BARKOD, B.MIKTAR, B.FIYAT "
                + "FROM POS_GECICI_DETAY_BIRLIKTE_SATILANLAR B JOIN STOK S ON S.ID = B.IND WHERE B.POS_GECICI_DETAY = ? ORDER BY B.ID",
                p.get("POS_GECICI_DETAY")));
        ekle("POS_GECICI_DETAY_URUN_EKLERI_VER", (c, p) -> sorgu(c, "SELECT IND AS ID, AD, FIYAT FROM POS_GECICI_DETAY_URUN_EKLERI "
                + "WHERE POS_GECICI_DETAY = ? ORDER BY ID", p.get("POS_GECICI_DETAY")));
        ekle("MASA_DURUM_KAYITTA_TERMINAL", (c, p) -> sorgu(c, "SELECT ID, TUTAR, ADISYON_YAZILDI FROM POS_GECICI "
                + "WHERE KAPANDI = 0 AND MASA = ?", p.get("MASA")));
        ekle("PAKET_DURUM_KAYITTA_TERMINAL", (c, p) -> sorgu(c, "SELECT ID, TUTAR, ADISYON_YAZILDI FROM POS_GECICI "
                + "WHERE KAPANDI = 0 AND MASA = 0 AND CARI = ?", p.get("CARI")));
        ekle("POS_BOLUM_YAZICI_DEGISIMLERI", (c, p) -> sorgu(c, "SELECT CAST(GENEL_YAZICI AS varchar) AS GENEL_YAZICI, "
                + "CAST(OZEL_YAZICI AS varchar) AS OZEL_YAZICI FROM POS_BOLUM_YAZICI WHERE BOLUM = ?", p.get("BOLUM")));
        // The order's number within the location, counted over all its orders or over the day's.
        ekle("POS_GUN_NO_VER", (c, p) -> calistir(c, new Object[]{p.get("LOKASYON"), p.get("ID")},
                "UPDATE POS_GECICI SET GUN_NO = (SELECT ISNULL(MAX(GUN_NO), 0) + 1 FROM POS_GECICI WHERE LOKASYON = ?) WHERE ID = ?"));
        ekle("POS_GUN_NO_VER_GUN", (c, p) -> calistir(c, new Object[]{p.get("LOKASYON"), p.get("ID")},
                "UPDATE POS_GECICI SET GUN_NO = (SELECT ISNULL(MAX(GUN_NO), 0) + 1 FROM POS_GECICI WHERE LOKASYON = ? "
                        + "AND CAST(TARIH AS date) = CURRENT_DATE) WHERE ID = ?"));
        // Cancels a line not yet sent to the kitchen; the order's total is already recomputed by the app.
        ekle("POS_SATIR_SIL_TERMINAL", (c, p) -> {
            Object satir = p.get("POS_GECICI_DETAY");
            calistir(c, new Object[]{p.get("POS_GECICI"), satir, p.get("PC_ID"), p.get("IPTAL_SEBEBI"), satir},
                    "INSERT INTO POS_SATIR_IPTAL (POS_GECICI, POS_GECICI_DETAY, PC_ID, SEBEP, STOK, MIKTAR) SELECT ?, ?, ?, ?, STOK, MIKTAR "
                            + "FROM POS_GECICI_DETAY WHERE ID = ?");
            return calistir(c, new Object[]{satir}, "DELETE FROM POS_GECICI_DETAY_URUN_EKLERI WHERE POS_GECICI_DETAY = ?",
                    "DELETE FROM POS_GECICI_DETAY_BIRLIKTE_SATILANLAR WHERE POS_GECICI_DETAY = ?", "DELETE FROM POS_GECICI_DETAY WHERE ID = ?");
        });
        // How many of a tracked barcode the open orders already hold.
        ekle("POS_TAKIPLI_STOK", (c, p) -> sorgu(c, "SELECT CAST(ISNULL(SUM(D.MIKTAR * ISNULL(D.FIYAT_CARPANI, 1)), 0) AS int) "
                + "FROM POS_GECICI_DETAY D JOIN POS_GECICI G ON G.ID = D.POS_GECICI WHERE G.KAPANDI = 0 AND D.BARKOD = ?", p.get("BARKOD")));
        ekle("POS_HAPY_HOURS_VARMI_TERMINAL", (c, p) -> sorgu(c, "SELECT ID FROM POS_HAPPY_HOURS WHERE LOKASYON = ? "
                + "AND CURRENT_TIME BETWEEN BASLA AND BITIS", p.get("LOKASYON")));
        ekle("POS_HAPY_HOURS_UYGULA", (c, p) -> sorgu(c, "SELECT H.CARI_SECILIRSE_UYGULANIRMI, H.STOK_FIYAT_AD, H.ORAN, H.PUAN_KAZANMA, "
                + "H.INDIRIMLER_ALMA FROM POS_HAPPY_HOURS H WHERE H.LOKASYON = ? AND CURRENT_TIME BETWEEN H.BASLA AND H.BITIS "
                + "AND (H.STOK IS NULL OR H.STOK = (SELECT MAX(ID) FROM STOK WHERE BARKOD = ?)) ORDER BY H.STOK DESC NULLS LAST",
                p.get("LOKASYON"), p.get("BARKOD")));
        ekle("POS_CARI_LISTE_TERMINAL", (c, p) -> sorgu(c, CARI_SATIRI + "WHERE C.AKTIF = 1 AND C.ID NOT IN (SELECT ID FROM PERSONEL) ORDER BY C.AD"));
        ekle("POS_CARI_KARTTAN_ARA", (c, p) -> sorgu(c, CARI_SATIRI + "WHERE C.AKTIF = 1 AND C.KARTNO = ?", p.get("KART_NO")));
    }
}
