/*
 * A plain bean for one product shown on the sale screen: id, name, barcode, price, a display
 * colour and a count of sub-products.
 */
package Satis;

import java.math.BigDecimal;

public class Stoklar {
    private Long ID;
    private String AD;
    private String barkod;
    private BigDecimal fiyat;
    /**
     * StoklarAdapter passes this to Color.parseColor, so it must be a colour string that method
     * accepts, such as "#FF8800".
     */
    private String renk;
    private int altUrunSayisi;

    public Stoklar(Long ID, String AD, String barkod, BigDecimal fiyat, String renk, int altUrunSayisi) {

        this.ID = ID;
        this.AD = AD;
        this.barkod = barkod;
        this.fiyat = fiyat;
        this.renk = renk;
        this.altUrunSayisi = altUrunSayisi;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getAD() {
        return AD;
    }

    public void setAD(String AD) {
        this.AD = AD;
    }

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public BigDecimal getFiyat() {
        return fiyat;
    }

    public void setFiyat(BigDecimal fiyat) {
        this.fiyat = fiyat;
    }

    public String getRenk() {
        return renk;
    }

    public void setRenk(String renk) {
        this.renk = renk;
    }

    public int getAltUrunSayisi() {
        return altUrunSayisi;
    }

    public void setAltUrunSayisi(int altUrunSayisi) {
        this.altUrunSayisi = altUrunSayisi;
    }




}
