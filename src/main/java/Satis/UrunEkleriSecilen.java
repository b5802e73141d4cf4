/*
 * Holds an extra that has been chosen for a product. The adapter keeps these in Genel.secilenEkler
 * and moves them to Genel.secilenSilinecekEkler when they are unchecked. The constructor takes the
 * stock before the price, which is the reverse of UrunEkleriSec. The adapter matches entries by
 * ad, so two entries with the same name count as one extra.
 */
package Satis;

import java.math.BigDecimal;

public class UrunEkleriSecilen {

    private Long id;
    private String ad;
    private Long posGeciciStok;
    private BigDecimal ekFiyat;
    /**
     * The adapter sets this to 0 when it creates a selection, and keeps the value when an entry
     * moves to the delete list.
     */
    private Integer eklendi;

    public UrunEkleriSecilen(Long id, String ad, Long pos_gecici_stok, BigDecimal ekfiyat, Integer eklendi) {
        this.id = id;
        this.ad = ad;
        this.posGeciciStok = pos_gecici_stok;
        this.ekFiyat = ekfiyat;
        this.eklendi = eklendi;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAd() {
        return this.ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public Long getPosGeciciStok() {
        return this.posGeciciStok;
    }

    public void setPosGeciciStok(Long stok) {
        this.posGeciciStok = stok;
    }

    public BigDecimal getEkFiyat() {
        return this.ekFiyat;
    }

    public void setEkFiyat(BigDecimal ekfiyat) {
        this.ekFiyat = ekfiyat;
    }

    public Integer getEklendi() {
        return this.eklendi;
    }

    public void setEklendi(Integer eklendi) {
        this.eklendi = eklendi;
    }
}
