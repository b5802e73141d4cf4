/*
 * Wraps one stock id from IndirimAlmazUrunler; the constructor unboxes it, so a null id throws.
 */
package Satis;

public class IndirimAlmazUrun {
    public long id;

    public IndirimAlmazUrun(Long id) {
        this.id = id;
    }
}
