/*
 * One order line of barcode and quantity that Java serialization can write. It starts as an empty
 * string and Genel.SIFIR, so a new object returns no nulls until a setter passes one.
 */
package com.branoza.restaurantgarson;

import java.io.Serializable;
import java.math.BigDecimal;

public class QrMenuDetayClass implements Serializable {
    private String barkod="";
    private BigDecimal quantity=Genel.SIFIR;

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
