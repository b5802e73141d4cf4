/*
 * Holds one product row that Grup reads from its EkranStok JSON array with Gson.
 */
package Satis;

import com.branoza.restaurantgarson.Genel;

import java.math.BigDecimal;

public class EkranStok {
    public long ID;
    public String AD;
    public String BARKOD;
    public BigDecimal FIYAT;
    public int ALTURUN_SAYISI;
    public String RENK;
    /**
     * Gson runs this constructor, so keys missing from the JSON keep these defaults.
     */
    public EkranStok() {
        ID = 0;
        AD = "";
        BARKOD = "";
        FIYAT = Genel.SIFIR;
        ALTURUN_SAYISI = 1;
        RENK = "";
    }
}
