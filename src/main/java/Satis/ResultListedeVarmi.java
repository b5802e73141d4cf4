/*
 * Result holder: a found flag, initially false, and an index that starts at -1.
 */
package Satis;

public class ResultListedeVarmi {
    public boolean isFind;
    public int index;

    public ResultListedeVarmi(){
        index = -1;
    }
}
