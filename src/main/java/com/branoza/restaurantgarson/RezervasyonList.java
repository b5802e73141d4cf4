/*
 * Carries one reservation as read-only values set by the constructor (number, guest name, phone,
 * date, time, note and table name), which the getters return for display.
 */
package com.branoza.restaurantgarson;

/**
 * One reservation row of POS_REZERVASYON_LISTESI_TERMINAL. SAAT is "H:mm".
 */
public class RezervasyonList {
    private Long rezervasyonNo;
    private String ad;
    private String telefon;
    private String tarih;
    private String saat;
    private String not;
    private String masaAdi;

    public RezervasyonList(Long rezervasyonNo, String ad, String telefon, String tarih, String saat, String not, String masaAdi) {
        this.rezervasyonNo = rezervasyonNo;
        this.ad = ad;
        this.telefon = telefon;
        this.tarih = tarih;
        this.saat = saat;
        this.not = not;
        this.masaAdi = masaAdi;
    }

    /**
     * Unboxes the stored Long into a primitive long, so a null reservation number passed to the
     * constructor makes this call throw NullPointerException.
     */
    public long getRezervasyonNo() {
        return rezervasyonNo;
    }

    public String getAd() {
        return ad;
    }

    public String getTelefon() {
        return telefon;
    }

    public String getTarih() {
        return tarih;
    }

    public String getSaat() {
        return saat;
    }

    public String getNot() {
        return not;
    }

    public String getMasaAdi() {
        return masaAdi;
    }
}
