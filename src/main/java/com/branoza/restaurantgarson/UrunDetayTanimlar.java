/*
 * Holds one product line of a bill: id, quantity and name as text, a BigDecimal amount, and two
 * flags. Only the selected and collected flags can change after construction, and the other fields
 * have getters only.
 */
package com.branoza.restaurantgarson;

import java.math.BigDecimal;

public class UrunDetayTanimlar {

    private String id;
    private String miktar;
    private String ad;
    private BigDecimal dahilTutar;
    private boolean secili;
    private boolean tahsilEdildi;

    public UrunDetayTanimlar(String id, String miktar, String ad, BigDecimal dahilTutar, boolean secili, boolean tahsilEdildi) {
        this.id = id;
        this.miktar = miktar;
        this.ad = ad;
        this.dahilTutar = dahilTutar;
        this.secili = secili;
        this.tahsilEdildi = tahsilEdildi;
    }

    public String getId() {
        return id;
    }

    public String getMiktar() {
        return miktar;
    }

    public String getAd() {
        return ad;
    }

    public BigDecimal getDahilTutar() {
        return dahilTutar;
    }

    public boolean isSecili() {
        return secili;
    }

    public void setSecili(boolean secili) {
        this.secili = secili;
    }

    public boolean isTahsilEdildi() {
        return tahsilEdildi;
    }

    public void setTahsilEdildi(boolean tahsilEdildi) {
        this.tahsilEdildi = tahsilEdildi;
    }
}
