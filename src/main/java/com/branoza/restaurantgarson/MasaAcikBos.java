/*
 * Plain data holder with an int Sonuc and two strings, Ad and Kullanici, and no behaviour.
 */
package com.branoza.restaurantgarson;

public class MasaAcikBos {
    public int Sonuc;
    public String Ad;
    public String Kullanici;
}
