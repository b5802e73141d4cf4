package Satis;

/**
 * A product group as a list item: its id and name.
 */
public class StokGrup {
    private Long id;
    private String ad;

    public StokGrup(Long id, String ad) {
        this.id = id;
        this.ad = ad;
    }

    public Long getId() {
        return id;
    }

    public String getAd() {
        return ad;
    }
}
