/*
 * Holds one category row as read-only values: id, name, parent id, colour and a sort position,
 * each set once by the constructor and read back through a getter.
 */
package com.branoza.restaurantgarson;

/**
 * One product group of the category tree. USTID 0 marks a top-level group.
 */
public class KategoriTanimlar {
    private long id;
    private String ad;
    private long ustId;
    private String renk;
    /**
     * Boxed Integer, so it can hold null, and getSira returns it as stored.
     */
    private Integer sira;

    public KategoriTanimlar(long id, String ad, long ustId, int seviye, String renk, Integer sira, boolean secili) {
        this.id = id;
        this.ad = ad;
        this.ustId = ustId;
        this.renk = renk;
        this.sira = sira;
    }

    public long getId() {
        return id;
    }

    public String getAd() {
        return ad;
    }

    public long getUstId() {
        return ustId;
    }

    public String getRenk() {
        return renk;
    }

    public Integer getSira() {
        return sira;
    }
}
