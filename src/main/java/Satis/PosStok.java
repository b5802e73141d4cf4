/*
 * Mutable record for one stock item as priced for sale. PosStoks fills it either through Gson from
 * JSON or column by column, then recomputes FIYAT from LISTE_FIYATI.
 */
package Satis;

import com.branoza.restaurantgarson.Genel;

import java.math.BigDecimal;

public class PosStok {
    public long ID;
    public String BARKOD;
    public String AD;
    public BigDecimal FIYAT;
    public String ISKONTO;
    public BigDecimal ISKONTO_TUTAR;
    public BigDecimal PUAN;
    /**
     * Boolean fields are not set in the constructor and default to false.
     */
    public boolean SERINO_ZORUNLU;
    public boolean GARSONIYE;
    public boolean POSTA_TUTAR_SUREDEN_HESAPLANIR;
    public boolean MARS;
    public int YAZICI;
    public int YAZICI_2;
    public int YAZICI_3;
    public boolean KDV_DAHILMI;
    public BigDecimal KDV_PAREKENDE;
    public long DEPARTMAN;
    public long DOVIZ_AD;
    public BigDecimal LISTE_FIYATI;
    public BigDecimal SON_ALIS_FIYAT;
    public String STOK_BIRIM_AD;
    public long STOK_BIRIM;
    public BigDecimal CARPAN;
    public long STOK_GRUP;
    public int SIRA;
    public long FIYAT_AD;
    public boolean PUAN_VEREMEZ;

    /**
     * Strings start as "" and BigDecimals as Genel.SIFIR, so a fresh object has no null fields.
     * Gson keeps these defaults for fields missing from the JSON, but an explicit JSON null or a
     * null column overwrites them.
     */
    public PosStok() {
        ID = 0;
        BARKOD = "";
        AD = "";
        ISKONTO = "";
        ISKONTO_TUTAR = Genel.SIFIR;
        PUAN = Genel.SIFIR;
        YAZICI = 0;
        YAZICI_2 = 0;
        YAZICI_3 = 0;
        KDV_PAREKENDE = Genel.SIFIR;
        DEPARTMAN = 0;
        DOVIZ_AD = 0;
        FIYAT = Genel.SIFIR;
        SON_ALIS_FIYAT = Genel.SIFIR;
        STOK_BIRIM_AD = "";
        STOK_BIRIM = 0;
        CARPAN = Genel.SIFIR;
        STOK_GRUP = 0;
        SIRA = 0;
        FIYAT_AD = 0;
        LISTE_FIYATI = Genel.SIFIR;
    }
}
