/*
 * Holds an id and a name, set at construction and changeable through setters; ID is a boxed Long
 * and may be null.
 */
package com.branoza.restaurantgarson;

public class Bolum {
    private Long ID;
    private String AD;

    public Bolum(Long id,String ad)
    {
        this.ID = id;
        this.AD = ad;
    }

    public Long getID() {
        return ID;
    }

    public void setId(Long id) {
        this.ID = id;
    }

    public String getAD() {
        return AD;
    }

    public void setAD(String ad) {
        this.AD = ad;
    }
}
