package Satis;

/**
 * A product group as a list item: its id and name.
 */
public class StokGrup {
    private Long id;
    private String ad;

    public Long getId() {
        return id;
    }

    public String getAd() {
        return ad;
    }
}
