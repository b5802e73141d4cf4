package data;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one shared instance recording which two-digit barcode prefixes mark weighed, priced or
 * counted items. Price and count each hold a single flag, replaced by their setters. Weight flags
 * build up in a list created on the first setTartim call. isContains reports whether any category
 * claims a flag.
 */
public class TeraziBayraklari {
    private static TeraziBayraklari _teraziBayraklari = null;
    private List<Integer> _tartimBayraklari;
    /**
     * These defaults apply until setTutar or setAdet replaces them.
     */
    private int _tutar = 26;
    private int _adet = 24;
    public static TeraziBayraklari getInstance(){
        if (_teraziBayraklari != null){
            return _teraziBayraklari;
        }
        // Created on first use; later calls return this same object, so flags set anywhere are
        // seen by every caller.
        _teraziBayraklari = new TeraziBayraklari();
        return _teraziBayraklari;
    }
    public void setAdet( int bayrak)
    { _adet = bayrak; }
    public void setTutar( int bayrak )
    { _tutar = bayrak;}
    public void setTartim( int bayrak )
    {
        if (_tartimBayraklari == null) _tartimBayraklari = new ArrayList<>();
        // A repeated flag is appended again, which does not change contains results.
        _tartimBayraklari.add(bayrak);
    }
    public boolean isTartim( int bayrak )
    { return _tartimBayraklari != null && _tartimBayraklari.contains(bayrak); }
    public boolean isAdet( int bayrak )
    { return _adet == bayrak; }
    public boolean isTutar( int bayrak )
    { return _tutar == bayrak; }
    public boolean isContains( int bayrak )
    { return bayrak == _tutar || bayrak == _adet || (_tartimBayraklari != null && _tartimBayraklari.contains(bayrak)); }
}
