/*
 * Asks the database about a table for this terminal, through MASA_ACIK_BOS_TERMINAL with the table
 * id and Genel.pcId, and returns the name, user and a Sonuc code in a MasaAcikBos.
 */
package com.branoza.restaurantgarson;

import data.DataLayer;

import java.sql.ResultSet;

public class Module {

    /**
     * Masanın açık veya boş olduğu bilgisini döndürür
     * @param masaId masa id si
     * @return açık/boş
     */
    public static MasaAcikBos IsMasaAcikBos(Long masaId) {
        MasaAcikBos masaAcikBos=new MasaAcikBos();
        DataLayer db = new DataLayer();
        ResultSet rs = null;
            try {
                rs = db.getResultSet("EXEC MASA_ACIK_BOS_TERMINAL  @MASA="+masaId+", @PC_ID="+Genel.pcId);
                    if(rs != null) {
                    if (rs.next()) {
                        masaAcikBos.Ad=rs.getString("AD");
                        masaAcikBos.Kullanici =rs.getString("KULLANICI_ADI");
                        // Sonuc becomes -1 when TAHSILAT is 1 and 1 when the second call returns
                        // only blank text. With no row, or with a non-blank reply, it is left as
                        // the new MasaAcikBos holds it. Any exception sets it to 0.
                        if (rs.getInt("TAHSILAT")==1)
                            masaAcikBos.Sonuc =-1; //tahsilatta
                        else{
                            String adisyon=db.getString("EXEC MASADA_ISLEM_VAR_MI_TERMINAL @MASA="+masaId);
                            if (adisyon.trim().length()==0)
                                masaAcikBos.Sonuc =1; //boş
                        }
                    }
                }
            } catch (Exception e) {
                masaAcikBos.Sonuc =0;   //açık
            } finally {
                Genel.closeResulset(rs);
            }
        return masaAcikBos;
    }

}
