/*
 * Holds one printer row. With the two-argument constructor, aciklama stays null.
 */
package Satis;

public class Yazici {
    public  long id;
    public String ad;
    public String aciklama;

    public Yazici(Long id, String ad){
        this.id= id;
        this.ad= ad;
    }
    public Yazici(Long id, String ad, String aciklama) {
        this.id = id;
        this.ad = ad;
        this.aciklama = aciklama;
    }

}
