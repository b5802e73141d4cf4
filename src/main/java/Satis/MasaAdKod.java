/*
 * Holds an id, kartKodu, ad and bolumAd. The no-arg constructor leaves ad and bolumAd null but
 * sets kartKodu to an empty string.
 */
package Satis;

public class MasaAdKod {
    public long id;
    public String kartKodu;
    public String ad;
    public String bolumAd;

    public MasaAdKod() {
        id = 0L; kartKodu = ""; ad=null; bolumAd=null;
    }

    public MasaAdKod(long id, String kartKodu, String ad, String bolumAd) { this.id = id; this.kartKodu = kartKodu; this.ad = ad; this.bolumAd = bolumAd; }
}
