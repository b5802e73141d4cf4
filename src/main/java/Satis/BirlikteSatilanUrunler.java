/*
 * Describes one entry of the list that BirlikteSatilanlar loads. Each entry has the stock id
 * (STOK) and unit (STOK_BIRIM) it applies to, plus name, barcode, quantity, extra price and a
 * selection flag. It also carries a BIRLIKTE_SATILAN_SECIM_GRUBU with its id and a
 * BUNLARDAN_BIRI_SECILIR flag. Gson fills the upper-case fields from JSON keys of the same names.
 * clone gives callers copies they can mark as selected without changing the cached list.
 */
package Satis;

import com.branoza.restaurantgarson.Genel;

import java.math.BigDecimal;

public class BirlikteSatilanUrunler implements Cloneable {
    public BirlikteSatilanUrunler(Long id, String ad, String barkod, BigDecimal miktar,
                                  Long stokBirim, BigDecimal ekfiyat,
                                  Long stok,
                                  boolean secili,
                                  long BIRLIKTE_SATILAN_SECIM_GRUBU_ID,
                                  String BIRLIKTE_SATILAN_SECIM_GRUBU,
                                  boolean BUNLARDAN_BIRI_SECILIR) {
        this.ID = id;
        this.AD = ad;
        this.BARKOD = barkod;
        this.MIKTAR = miktar;
        this.STOK_BIRIM = stokBirim;
        this.EKFIYAT = ekfiyat;
        this.STOK = stok;
        this.SECILI = secili;
        this.BIRLIKTE_SATILAN_SECIM_GRUBU_ID = BIRLIKTE_SATILAN_SECIM_GRUBU_ID;
        this.BIRLIKTE_SATILAN_SECIM_GRUBU = BIRLIKTE_SATILAN_SECIM_GRUBU;
        this.BUNLARDAN_BIRI_SECILIR=BUNLARDAN_BIRI_SECILIR;
    }
    /**
     * These field names are the JSON keys Gson reads, so renaming a field stops that value from
     * loading.
     */
    private Long ID;
    private String  AD ;
    private String BARKOD;
    private BigDecimal MIKTAR;
    private Long STOK_BIRIM;
    private BigDecimal EKFIYAT;
    private Long STOK;
    private boolean SECILI;
    private long BIRLIKTE_SATILAN_SECIM_GRUBU_ID;
    private String BIRLIKTE_SATILAN_SECIM_GRUBU;
    private boolean BUNLARDAN_BIRI_SECILIR;

    public Long getId() {
        return ID;
    }

    public void setId(Long id) {
        this.ID = id;
    }

    public String getAd() {
        return AD;
    }

    public void setAd(String ad) {
        this.AD = ad;
    }

    public String getBarkod() {
        return BARKOD;
    }

    public void setBarkod(String barkod) {
        this.BARKOD = barkod;
    }

    public BigDecimal getMiktar() {
        return MIKTAR;
    }

    public void setMiktar(BigDecimal miktar) {
        this.MIKTAR = miktar;
    }

    public Long getStokBirim() {
        return STOK_BIRIM;
    }

    public void setStokBirim(Long stokBirim) {
        this.STOK_BIRIM = stokBirim;
    }

    /**
     * A zero with scale 8 prints as 0E-8 and is replaced by Genel.SIFIR. Other zeros, such as
     * 0E-4, pass through unchanged, and a null EKFIYAT throws.
     */
    public BigDecimal getEkFiyat() {
        if (EKFIYAT.toString().equals("0E-8"))
            return Genel.SIFIR;
        else
            return EKFIYAT;
    }

    public void setEkFiyat(BigDecimal ekFiyat) {
        this.EKFIYAT = ekFiyat;
    }

    public Long getStok() {
        return STOK;
    }

    public void setStok(Long stok) {
        this.STOK = stok;
    }

    /**
     * Returns the flag as 1 or 0. setSecili takes only 1 as true, so passing 2 clears the flag.
     */
    public int getSecili() {
        return (SECILI) ? 1 : 0;
    }

    public void setSecili(int secili) {
        SECILI = secili == 1;
    }

    public long getBirlikteSatilanSecimGrubuId() {
        return BIRLIKTE_SATILAN_SECIM_GRUBU_ID;
    }

    public void setBirlikteSatilanSecimGrubuId(long birlikteSatilanSecimGrubuId) {
        BIRLIKTE_SATILAN_SECIM_GRUBU_ID = birlikteSatilanSecimGrubuId;
    }

    public String getBirlikteSatilanSecimGrubu() {
        return BIRLIKTE_SATILAN_SECIM_GRUBU;
    }

    public void setBirlikteSatilanSecimGrubu(String birlikteSatilanSecimGrubu) {
        BIRLIKTE_SATILAN_SECIM_GRUBU = birlikteSatilanSecimGrubu;
    }

    public boolean isBunlardanBiriSecilir() {
        return BUNLARDAN_BIRI_SECILIR;
    }

    public void setBunlardanBiriSecilir(boolean bunlardanBiriSecilir) {
        BUNLARDAN_BIRI_SECILIR = bunlardanBiriSecilir;
    }

    /**
     * Makes a shallow copy of the field references. The String and BigDecimal values are immutable
     * and the setters replace references, so changing the copy leaves the original as it was.
     */
    @Override
    public BirlikteSatilanUrunler clone() throws CloneNotSupportedException {
        BirlikteSatilanUrunler c = (BirlikteSatilanUrunler)super.clone();

        return c;
    }
}
