/*
 * Holds one table row for the waiter's table screen: ids, name, guest counts, opening and last
 * dates, waiter, total, receipt id and two integer flags. The constructor sets all of them at
 * once, and plain setters change them. MasalarAdaptor reads the object to draw each table: FISID 0
 * marks an empty table, SON_TARIH picks the elapsed-time colour, adisyonYazildi 1 shows the lock,
 * and masaAdiSorulur 1 blanks the name of an empty table.
 */
package com.branoza.restaurantgarson;

import java.util.Date;

/**Masa listesi modeli
 */
public class Masalar {
    private Long ID;
    private Long USTID;
    private String AD;
    private Integer KISI_SAYISI;
    private Long KISI;
    private Date TARIH;
    private Long GARSON_ID;
    private Float TUTAR;
    private String GARSON;
    /**
     * Kept as text, unlike TARIH. MasalarAdaptor parses it with the pattern yyyy-MM-dd HH:mm:ss,
     * so an open table's value must follow that pattern.
     */
    private String SON_TARIH;
    /**
     * Zero means no receipt is open. MasalarAdaptor unboxes this value for that test.
     */
    private Long FISID;
    /**
     * Compared with 1 in MasalarAdaptor, and any other value counts as off.
     */
    private Integer adisyonYazildi;
    /**
     * When this is 1 and the table is empty, MasalarAdaptor blanks AD through setAD, so this
     * object returns an empty name from then on.
     */
    private Integer masaAdiSorulur;

    /**
     * Copies the thirteen arguments in field order with no checks, so a null argument stays null.
     */
    public Masalar(Long ID, Long USTID, String AD, Integer KISI_SAYISI, Long KISI, Date TARIH, Long GARSON_ID, Float TUTAR, String GARSON, String SON_TARIH, Long FISID, Integer adisyonYazildi, Integer masaAdiSorulur) {
        this.ID = ID;
        this.USTID = USTID;
        this.AD = AD;
        this.KISI_SAYISI = KISI_SAYISI;
        this.KISI = KISI;
        this.TARIH = TARIH;
        this.GARSON_ID = GARSON_ID;
        this.TUTAR = TUTAR;
        this.GARSON = GARSON;
        this.SON_TARIH = SON_TARIH;
        this.FISID = FISID;
        this.adisyonYazildi = adisyonYazildi;
        this.masaAdiSorulur = masaAdiSorulur;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public Long getUSTID() {
        return USTID;
    }

    public void setUSTID(Long USTID) {
        this.USTID = USTID;
    }

    public String getAD() {
        return AD;
    }

    public void setAD(String AD) {
        this.AD = AD;
    }

    public Integer getKISI_SAYISI() {
        return KISI_SAYISI;
    }

    public void setKISI_SAYISI(Integer KISI_SAYISI) {
        this.KISI_SAYISI = KISI_SAYISI;
    }

    public Long getKISI() {
        return KISI;
    }

    public void setKISI(Long KISI) {
        this.KISI = KISI;
    }

    public Date getTARIH() {
        return TARIH;
    }

    public void setTARIH(Date TARIH) {
        this.TARIH = TARIH;
    }

    public Long getGARSON_ID() {
        return GARSON_ID;
    }

    public void setGARSON_ID(Long GARSON_ID) {
        this.GARSON_ID = GARSON_ID;
    }

    public Float getTUTAR() {
        return TUTAR;
    }

    public void setTUTAR(Float TUTAR) {
        this.TUTAR = TUTAR;
    }

    public String getGARSON() {
        return GARSON;
    }

    public void setGARSON(String GARSON) {
        this.GARSON = GARSON;
    }

    public String getSON_TARIH() {
        return SON_TARIH;
    }

    public void setSON_TARIH(String SON_TARIH) {
        this.SON_TARIH = SON_TARIH;
    }

    public Long getFISID() {
        return FISID;
    }

    public void setFISID(Long FISID) {
        this.FISID = FISID;
    }

    public Integer getAdisyonYazildi() {
        return adisyonYazildi;
    }

    public void setAdisyonYazildi(Integer adisyonYazildi) {
        this.adisyonYazildi = adisyonYazildi;
    }

    public Integer getMasaAdiSorulur() {
        return masaAdiSorulur;
    }

    public void setMasaAdiSorulur(Integer masaAdiSorulur) {
        this.masaAdiSorulur = masaAdiSorulur;
    }
}
