package secenekler;

/**
 * One option of the table long-press menu: its code and caption.
 */
public class MenuSeceneklerTanimlar {
    private int id;
    private String ad;

    public MenuSeceneklerTanimlar(int id, String ad) {
        this.id = id;
        this.ad = ad;
    }

    public int getId() {
        return id;
    }

    public String getAd() {
        return ad;
    }
}
