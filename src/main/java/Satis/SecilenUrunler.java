/*
 * Holds one product line chosen for a sale as a mutable bean, built in a single step by the long
 * constructor and then read or changed through getters and setters. The constructor normalises two
 * inputs: a null discount string becomes "0", and the raw price is rounded to two decimals before
 * it is stored. The other members only store and return values, except three: varMi scans the
 * attached extras for a stock id, getHappyHours never returns null, and clone makes a shallow copy
 * that shares both lists with the original.
 */
package Satis;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Implements Cloneable so that super.clone() in clone() returns a field-by-field copy and does not
 * throw.
 */
public class SecilenUrunler implements Cloneable {
    private Long id;
    private Long pos_gecici;
    private Long stok;
    private String barkod;
    private BigDecimal miktar;
    private String ad;
    private BigDecimal fiyat_carpani;
    private Long masa;
    private Long cari;
    private Long garson;
    private Long kisi;
    private Long sandalye;
    private String yemek_notu;
    /**
     * Kept as a String. It is "0" after a null reaches the constructor but "" after a null reaches
     * setIskonto, so callers should not expect one fixed empty form.
     */
    private String iskonto;
    private BigDecimal puan;
    private String yazici;
    private boolean serino_zorunlu;
    private BigDecimal kdv_parekende;
    private Long doviz_ad;
    /**
     * When set through the constructor this always has scale 2. When set through setFiyat it keeps
     * whatever scale the caller gave.
     */
    private BigDecimal fiyat;
    private boolean kdv_dahilmi;
    private BigDecimal son_alis_fiyati;
    private Long departman;
    private Long stok_birim;
    private BigDecimal tutar;
    private BigDecimal iskontoHesap;
    private boolean yazildi;
    private String saat;
    private boolean secilimi;
    private String garson_ad;
    private Long islem_durumu;
    private String stok_birim_ad;
    /**
     * This list and urunEkleri are stored as the references passed in, so outside changes to those
     * lists show up here and in every clone.
     */
    private List<BirlikteSatilanUrunler> birlikteSatilanlar;
    private List<UrunEkleriSecilen> urunEkleri;
    private Integer secili;
    private String yazici2;
    private String yazici3;
    private Integer sira;
    private Integer paket;
    private Integer mars;
    private Integer marsex;
    private boolean postaTutarSuredenHesaplanir;
    private BigDecimal carpan;
    private boolean garsoniye;
    private String iptalSebebi;
    private String happyHours;
    private Long fiyatId;

    /**
     * The parameter fiyatHam is the unrounded price. Only that value and iskonto are changed
     * before storing; every other argument is assigned as given, nulls included.
     */
    public SecilenUrunler(Long id, Long pos_gecici, Long stok, String barkod, BigDecimal miktar, String ad, BigDecimal fiyat_carpani, Long masa, Long cari, Long garson, Long kisi, Long sandalye, String yemek_notu, String iskonto, BigDecimal puan, String yazici, boolean serino_zorunlu, BigDecimal kdv_parekende, Long doviz_ad, BigDecimal fiyatHam, boolean kdv_dahilmi, BigDecimal son_alis_fiyati, Long departman, Long stok_birim, BigDecimal tutar, BigDecimal iskontoHesap, boolean yazildi, String saat, boolean secilimi, String garson_ad, Long islem_durumu, String stok_birim_ad, List<BirlikteSatilanUrunler> birlikteSatilanlar, List<UrunEkleriSecilen> urunEkleri, Integer secili, String yazici2, String yazici3, Integer sira, Integer paket, Integer mars, Integer marsex, boolean postaTutarSuredenHesaplanir, BigDecimal carpan, boolean garsoniye, String iptalSebebi, String happyHours, Long fiyatId) {
        this.id = id;
        this.pos_gecici = pos_gecici;
        this.stok = stok;
        this.barkod = barkod;
        this.miktar = miktar;
        this.ad = ad;
        this.fiyat_carpani = fiyat_carpani;
        this.masa = masa;
        this.cari = cari;
        this.garson = garson;
        this.kisi = kisi;
        this.sandalye = sandalye;
        this.yemek_notu = yemek_notu;
        this.carpan = carpan;
        // Replaces a missing discount with the text "0" so getIskonto returns a value instead of
        // null for objects built this way.
        if (iskonto == null)
            this.iskonto = "0";
        else
            this.iskonto = iskonto;
        this.puan = puan;
        this.yazici = yazici;
        this.serino_zorunlu = serino_zorunlu;
        this.kdv_parekende = kdv_parekende;
        this.doviz_ad = doviz_ad;
        // DecimalFormat uses the default locale, so a comma-decimal locale gives "12,50" for 12.5.
        // The comma is swapped for a dot so the BigDecimal constructor can parse it, giving 12.50
        // with scale 2. DecimalFormat.format rejects a null argument, so fiyatHam must not be
        // null.
        this.fiyat = new BigDecimal(new DecimalFormat("#0.00").format(fiyatHam).replace(",", "."));
        this.kdv_dahilmi = kdv_dahilmi;
        this.son_alis_fiyati = son_alis_fiyati;
        this.departman = departman;
        this.stok_birim = stok_birim;
        this.tutar = tutar;
        this.iskontoHesap = iskontoHesap;
        this.yazildi = yazildi;
        this.saat = saat;
        this.secilimi = secilimi;
        this.garson_ad = garson_ad;
        this.islem_durumu = islem_durumu;
        this.stok_birim_ad = stok_birim_ad;
        this.birlikteSatilanlar = birlikteSatilanlar;
        this.urunEkleri = urunEkleri;
        this.secili = secili;
        this.yazici2 = yazici2;
        this.yazici3 = yazici3;
        this.sira = sira;
        this.paket = paket;
        this.mars = mars;
        this.marsex = marsex;
        this.postaTutarSuredenHesaplanir = postaTutarSuredenHesaplanir;
        this.garsoniye = garsoniye;
        this.iptalSebebi = iptalSebebi;
        this.happyHours = happyHours;
        this.fiyatId = fiyatId;
    }

    public Long getId() {
        return id;

    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPos_gecici() {
        return pos_gecici;
    }

    public void setPos_gecici(Long pos_gecici) {
        this.pos_gecici = pos_gecici;
    }

    public Long getStok() {
        return stok;
    }

    public void setStok(Long stok) {
        this.stok = stok;
    }

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public BigDecimal getMiktar() {
        return miktar;
    }

    public void setMiktar(BigDecimal miktar) {
        this.miktar = miktar;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public BigDecimal getFiyat_carpani() {
        return fiyat_carpani;
    }

    public void setFiyat_carpani(BigDecimal fiyat_carpani) {
        this.fiyat_carpani = fiyat_carpani;
    }

    public Long getMasa() {
        return masa;
    }

    public void setMasa(Long masa) {
        this.masa = masa;
    }

    public Long getCari() {
        return cari;
    }

    public void setCari(Long cari) {
        this.cari = cari;
    }

    public Long getGarson() {
        return garson;
    }

    public void setGarson(Long garson) {
        this.garson = garson;
    }

    public Long getKisi() {
        return kisi;
    }

    public void setKisi(Long kisi) {
        this.kisi = kisi;
    }

    public Long getSandalye() {
        return sandalye;
    }

    public void setSandalye(Long sandalye) {
        this.sandalye = sandalye;
    }

    public String getYemek_notu() {
        return yemek_notu;
    }

    public void setYemek_notu(String yemek_notu) {
        this.yemek_notu = yemek_notu;
    }

    public String getIskonto() {
        return iskonto;
    }

    /**
     * A null argument is stored as "" here, which differs from the constructor's "0".
     */
    public void setIskonto(String iskonto) {
        if (iskonto == null)
            this.iskonto = "";
        else
            this.iskonto = iskonto;
    }

    public BigDecimal getPuan() {
        return puan;
    }

    public void setPuan(BigDecimal puan) {
        this.puan = puan;
    }

    public String getYazici() {
        return yazici;
    }

    public void setYazici(String yazici) {
        this.yazici = yazici;
    }

    public boolean isSerino_zorunlu() {
        return serino_zorunlu;
    }

    public void setSerino_zorunlu(boolean serino_zorunlu) {
        this.serino_zorunlu = serino_zorunlu;
    }

    public BigDecimal getKdv_parekende() {
        return kdv_parekende;
    }

    public void setKdv_parekende(BigDecimal kdv_parekende) {
        this.kdv_parekende = kdv_parekende;
    }

    public Long getDoviz_ad() {
        return doviz_ad;
    }

    public void setDoviz_ad(Long doviz_ad) {
        this.doviz_ad = doviz_ad;
    }

    public BigDecimal getFiyat() {
        return fiyat;
    }

    /**
     * Stores the value as given, with no two-decimal rounding like the constructor applies.
     */
    public void setFiyat(BigDecimal fiyat) {
        this.fiyat = fiyat;
    }

    public boolean isKdv_dahilmi() {
        return kdv_dahilmi;
    }

    public void setKdv_dahilmi(boolean kdv_dahilmi) {
        this.kdv_dahilmi = kdv_dahilmi;
    }

    public BigDecimal getSon_alis_fiyati() {
        return son_alis_fiyati;
    }

    public void setSon_alis_fiyati(BigDecimal son_alis_fiyati) {
        this.son_alis_fiyati = son_alis_fiyati;
    }

    public Long getDepartman() {
        return departman;
    }

    public void setDepartman(Long departman) {
        this.departman = departman;
    }

    public Long getStok_birim() {
        return stok_birim;
    }

    public void setStok_birim(Long stok_birim) {
        this.stok_birim = stok_birim;
    }

    public BigDecimal getTutar() {
        return tutar;
    }

    public void setTutar(BigDecimal tutar) {
        this.tutar = tutar;
    }

    public BigDecimal getIskontoHesap() {
        return iskontoHesap;
    }

    public void setIskontoHesap(BigDecimal iskontoHesap) {
        this.iskontoHesap = iskontoHesap;
    }

    public boolean isYazildi() {
        return yazildi;
    }

    public void setYazildi(boolean yazildi) {
        this.yazildi = yazildi;
    }

    public String getSaat() {
        return saat;
    }

    public void setSaat(String saat) {
        this.saat = saat;
    }

    public boolean isSecilimi() {
        return secilimi;
    }

    public void setSecilimi(boolean secilimi) {
        this.secilimi = secilimi;
    }

    public String getGarson_ad() {
        return garson_ad;
    }

    public void setGarson_ad(String garson_ad) {
        this.garson_ad = garson_ad;
    }

    public Long getIslem_durumu() {
        return islem_durumu;
    }

    public void setIslem_durumu(Long islem_durumu) {
        this.islem_durumu = islem_durumu;
    }

    /**
     * The accessor name differs from the field name stok_birim_ad, so code that finds properties
     * by accessor name sees StokBirimAd.
     */
    public String getStokBirimAd() {
        return stok_birim_ad;
    }

    public void setStokBirimAd(String stok_birim_ad) {
        this.stok_birim_ad = stok_birim_ad;
    }

    public List<UrunEkleriSecilen> getUrunEkleri() {
        return urunEkleri;
    }

    public void setUrunEkleri(List<UrunEkleriSecilen> urunEkleri) {
        this.urunEkleri = urunEkleri;
    }

    /**
     * Returns true when any attached extra has an id numerically equal to stokId, using compareTo
     * instead of equals. For example, extras with ids 5 and 9 give true for 9 and false for 7.
     * urunEkleri must not be null, and stokId must not be null, because Long.compareTo throws on a
     * null argument. An empty list gives false.
     */
    public Boolean varMi(Long stokId) {
        for (UrunEkleriSecilen not : this.urunEkleri) {
            if (not.getId().compareTo(stokId) == 0)
                return true;
        }
        return false;
    }

    public List<BirlikteSatilanUrunler> getBirlikteSatilanlar() {
        return birlikteSatilanlar;
    }

    public void setBirlikteSatilanlar(List<BirlikteSatilanUrunler> birlikteSatilanlar) {
        this.birlikteSatilanlar = birlikteSatilanlar;
    }

    public Integer getSecili() {
        return secili;
    }

    public void setSecili(Integer secili) {
        this.secili = secili;
    }

    public String getYazici2() {
        return yazici2;
    }

    public void setYazici2(String yazici2) {
        this.yazici2 = yazici2;
    }

    public String getYazici3() {
        return yazici3;
    }

    public void setYazici3(String yazici3) {
        this.yazici3 = yazici3;
    }

    public Integer getSira() {
        return sira;
    }

    public void setSira(Integer sira) {
        this.sira = sira;
    }

    public Integer getPaket() {
        return paket;
    }

    public void setPaket(Integer paket) {
        this.paket = paket;
    }

    public Integer getMars() {
        return mars;
    }

    public void setMars(Integer mars) {
        this.mars = mars;
    }

    public Integer getMarsex() {
        return marsex;
    }

    public void setMarsex(Integer marsex) {
        this.marsex = marsex;
    }

    public boolean isPostaTutarSuredenHesaplanir() {
        return postaTutarSuredenHesaplanir;
    }

    public void setPostaTutarSuredenHesaplanir(boolean postaTutarSuredenHesaplanir) {
        this.postaTutarSuredenHesaplanir = postaTutarSuredenHesaplanir;
    }

    public BigDecimal getCarpan() {
        return carpan;
    }

    public void setCarpan(BigDecimal carpan) {
        this.carpan = carpan;
    }


    /**
     * Shallow copy: BigDecimal and String fields are immutable and safe to share, but the clone
     * and the original share the same birlikteSatilanlar and urunEkleri lists.
     * CloneNotSupportedException cannot occur here because the class implements Cloneable.
     */
    @Override
    public SecilenUrunler clone() throws CloneNotSupportedException {
        return (SecilenUrunler) super.clone();
    }

    public boolean isGarsoniye() {
        return garsoniye;
    }

    public void setGarsoniye(boolean garsoniye) {
        this.garsoniye = garsoniye;
    }

    public String getIptalSebebi() {
        return iptalSebebi;
    }

    public void setIptalSebebi(String iptalSebebi) {
        this.iptalSebebi = iptalSebebi;
    }

    /**
     * Maps a null field to "" on read only. The field itself stays null, so callers always get a
     * non-null string.
     */
    public String getHappyHours() {
        return happyHours == null ? "" : happyHours;
    }

    public void setHappyHours(String happyHours) {
        this.happyHours = happyHours;
    }

    public Long getFiyatId() {
        return fiyatId;
    }

    public void setFiyatId(Long fiyatId) {
        this.fiyatId = fiyatId;
    }
}
