/*
 * A barcode paired with an integer quantity, with public fields.
 */
package Satis;

public class TakipliUrun {

    public String barkod;
    public Integer miktar;

    public TakipliUrun(String barkod, Integer miktar){
        this.barkod=barkod;
        this.miktar=miktar;
    }
}
