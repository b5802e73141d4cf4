/*
 * Holds one Cari record's settings, either from fixed defaults or from the full constructor, and
 * loads its balance from the database only when first asked. setVarsayilan resets the fields and
 * takes id, currency and price list from Genel. The balance is cached in _cariBakiye and tied to
 * id, so setId drops the cache and the next getCariBakiye queries again for the new id.
 */
package Cari;

import com.branoza.restaurantgarson.Genel;

import data.DataLayer;

import java.math.BigDecimal;

public class Cari_2 {

    public Cari_2(){
    }

    /**
     * Copies all nine arguments; the balance cache stays null, so the first getCariBakiye call
     * queries the database.
     */
    public Cari_2(Long id, String adi, String iskonto, Long parbirimi, Long fiyatad, Long vade,
                  Long vadeSecenekleri, Long adres, boolean onOdemeliKart){
        this.id = id;
        this.ad = adi;
        this.iskonto = iskonto;
        this.dovizAdId = parbirimi;
        this.stokFiyatAd = fiyatad;
        this.vade = vade;
        this.vadeSecenekleri = vadeSecenekleri;
        this.cariAdres = adres;
        this.onOdemeliKart = onOdemeliKart;
    }

    /**
     * A record built with the no-arg constructor keeps these literals. setVarsayilan sets the same
     * values except id, dovizAdId and stokFiyatAd, which it reads from Genel.
     */
    private Long id = 0L;
    private String ad = "";
    private String iskonto = "0";
    private Long dovizAdId = 1L;
    private Long stokFiyatAd = 1016L;
    private Long vade = 0L;
    private Long vadeSecenekleri = 17L;
    private Long cariAdres = 0L;
    private boolean onOdemeliKart = false;
    /**
     * Null means not loaded yet; getCariBakiye fills it and setId clears it.
     */
    private BigDecimal _cariBakiye = null;

    public void setVarsayilan()
    {
        this.id = Genel.varsayilanCari;
        this.ad = "";
        this.iskonto = "0";
        this.dovizAdId = Genel.varsayilanDoviz;
        this.stokFiyatAd = Genel.stokFiyatAd;
        this.vade = 0L;
        this.vadeSecenekleri = 17L;
        this.cariAdres = 0L;
        this.onOdemeliKart = false;
    }

    public BigDecimal getCariBakiye(){
        if(_cariBakiye == null)
            _cariBakiye = new DataLayer().getBigDecimal("EXEC POS_ON_ODEMELI_KART_BAKIYESI @CARI=" + id);

        return _cariBakiye;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
        this._cariBakiye = null;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getIskonto() {
        return iskonto;
    }

    public void setIskonto(String iskonto) {
        this.iskonto = iskonto;
    }

    public Long getDovizAdId() {
        return dovizAdId;
    }

    public void setDovizAdId(Long dovizAdId) {
        this.dovizAdId = dovizAdId;
    }

    public Long getStokFiyatAd() {
        return stokFiyatAd;
    }

    public void setStokFiyatAd(Long stokFiyatAd) {
        this.stokFiyatAd = stokFiyatAd;
    }

    public Long getVade() {
        return vade;
    }

    public void setVade(Long vade) {
        this.vade = vade;
    }

    public Long getVadeSecenekleri() {
        return vadeSecenekleri;
    }

    public void setVadeSecenekleri(Long vadeSecenekleri) {
        this.vadeSecenekleri = vadeSecenekleri;
    }

    public Long getCariAdres() {
        return cariAdres;
    }

    public void setCariAdres(Long cariAdres) {
        this.cariAdres = cariAdres;
    }

    public boolean getOnOdemeliKart() {
        return onOdemeliKart;
    }

    public void setOnOdemeliKart(boolean onOdemeliKart) {
        this.onOdemeliKart = onOdemeliKart;
    }
}
