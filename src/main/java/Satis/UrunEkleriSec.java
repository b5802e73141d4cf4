/*
 * Holds one selectable product extra with its id, name, extra price and a stock value. The stock
 * is stored in STOK, which getPosGeciciStok and setPosGeciciStok read and write. The fields are
 * public, so callers can also skip the accessors.
 */
package Satis;

import java.math.BigDecimal;

public class UrunEkleriSec {
    public Long ID;
    public String AD;
    public Long STOK;
    public BigDecimal EKFIYAT;

    /**
     * The stock comes last here, while the UrunEkleriSecilen constructor takes it before the
     * price.
     */
    public UrunEkleriSec(Long ID, String ad, BigDecimal EKFIYAT, Long pos_gecici_stok) {
        this.ID = ID;
        this.AD = ad;
        this.STOK = pos_gecici_stok;
        this.EKFIYAT = EKFIYAT;
    }

    public Long getID() {
        return this.ID;
    }

    public void setID(Long ID ) {
        this.ID = ID;
    }

    public String getAD() {
        return this.AD;
    }

    public void setAD(String ad) {
        this.AD = ad;
    }

    public BigDecimal getEKFIYAT() {
        return this.EKFIYAT;
    }

    public void setEKFIYAT(BigDecimal fiyat) {
        this.EKFIYAT = fiyat;
    }

    public Long getPosGeciciStok() {
        return this.STOK;
    }

    public void setPosGeciciStok(Long pos_gecici_stok) {
        this.STOK = pos_gecici_stok;
    }

}
