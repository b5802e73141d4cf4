/*
 * Turns a scanned barcode into a product code plus an embedded weight, price or count, using the
 * flag lists in Genel.TERAZI_BAYRAKLARI. A caller constructs it, calls SearchToBarcode and then
 * reads the public fields. When the barcode is not a recognised scale code, the full barcode stays
 * as the code and the constructor defaults remain.
 */
package data;

import com.branoza.restaurantgarson.Genel;

import java.math.BigDecimal;

public class TeraziBarkodKontrol {
    public String barcode;
    public BigDecimal amount, price;
    public boolean isScale;
    public TeraziBarkodKontrol() {
        amount = Genel.BIR;
        price = Genel.BIR;
        isScale = false;
    }
    // 13-digit scale barcode: two-digit flag, product code up to position 7, value in positions 7-12
    public void SearchToBarcode(String barcode) {
        // This is assigned before any check, so a non-scale code is kept whole; the other fields
        // are not reset, so reusing an instance keeps values from an earlier scale scan.
        this.barcode = barcode;
        // The prefix is trimmed before matching, so a space beside a single digit still passes and
        // parses.
        if (barcode.length() == 13 && barcode.substring(0, 2).trim().matches("\\d+")) {
            int bayrak = Integer.parseInt(barcode.substring(0, 2).trim());
            if (Genel.TERAZI_BAYRAKLARI.isContains(bayrak))
            {
                // Weight is checked before price and count, so a flag registered in more than one
                // list is treated as weight.
                if ( Genel.TERAZI_BAYRAKLARI.isTartim(bayrak) ) {
                    // Keeps the flag and product digits; the character at index 12 is not used.
                    this.barcode = barcode.substring(0, 7);
                    // For example, value digits 01500 become 1500 divided by Genel.BIN.
                    amount = new BigDecimal(barcode.substring(7, 12)).divide(Genel.BIN);
                    price = Genel.SIFIR;
                    isScale = true;
                }
                else if ( Genel.TERAZI_BAYRAKLARI.isTutar(bayrak) ) {
                    this.barcode = barcode.substring(0, 7);
                    amount = Genel.BIR;
                    price = new BigDecimal(barcode.substring(7, 12));
                    isScale = true;
                }
                else if ( Genel.TERAZI_BAYRAKLARI.isAdet(bayrak) ) {
                    this.barcode = barcode.substring(0, 7);
                    amount = new BigDecimal(barcode.substring(7, 12));
                    price = Genel.BIR;
                    isScale = true;
                }
            }
        }
    }
}
