/*
 * Holds one record's values behind plain getters and setters that do no checks or conversion: two
 * longs, five strings, an int and two BigDecimals.
 */
package Satis;

import java.math.BigDecimal;

public class ODTU {
    private long UYEID;
    /**
     * Odtu_Adapter uses this value both as the list item id and in the displayed text.
     */
    private long UYENO;
    /**
     * Odtu_Adapter shows this combined value, not ADI and SOYAD. Nothing keeps it in step with
     * those two.
     */
    private String ADISOYADI;
    private String ADI;
    private String SOYAD;
    /**
     * Kept as text, with no parsing or format check.
     */
    private String DOGUMTARIH;
    private int MEZUNYILI;
    /**
     * Both BigDecimal fields stay null until set, since no constructor gives them a value. Callers
     * must set them before doing arithmetic on them.
     */
    private BigDecimal AIDATBORCU;
    private BigDecimal INDIRIMORAN;
    private String UYEDURUM;

    public long getUYEID() {
        return UYEID;
    }

    public long getUYENO() {
        return UYENO;
    }

    public String getADISOYADI() {
        return ADISOYADI;
    }

    public String getADI() {
        return ADI;
    }

    public String getSOYAD() {
        return SOYAD;
    }

    public String getDOGUMTARIH() {
        return DOGUMTARIH;
    }

    public int getMEZUNYILI() {
        return MEZUNYILI;
    }

    public BigDecimal getAIDATBORCU() {
        return AIDATBORCU;
    }

    public BigDecimal getINDIRIMORAN() {
        return INDIRIMORAN;
    }

    public String getUYEDURUM() {
        return UYEDURUM;
    }

    public void setUYEID(long UYEID) {
        this.UYEID = UYEID;
    }

    public void setUYENO(long UYENO) {
        this.UYENO = UYENO;
    }

    public void setADISOYADI(String ADISOYADI) {
        this.ADISOYADI = ADISOYADI;
    }

    public void setADI(String ADI) {
        this.ADI = ADI;
    }

    public void setSOYAD(String SOYAD) {
        this.SOYAD = SOYAD;
    }

    public void setDOGUMTARIH(String DOGUMTARIH) {
        this.DOGUMTARIH = DOGUMTARIH;
    }

    public void setMEZUNYILI(int MEZUNYILI) {
        this.MEZUNYILI = MEZUNYILI;
    }

    public void setAIDATBORCU(BigDecimal AIDATBORCU) {
        this.AIDATBORCU = AIDATBORCU;
    }

    public void setINDIRIMORAN(BigDecimal INDIRIMORAN) {
        this.INDIRIMORAN = INDIRIMORAN;
    }

    public void setUYEDURUM(String UYEDURUM) {
        this.UYEDURUM = UYEDURUM;
    }
}
