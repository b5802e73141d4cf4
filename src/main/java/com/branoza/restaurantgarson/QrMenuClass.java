/*
 * Pairs a table id with its list of QrMenuDetayClass rows of barcode and quantity, and keeps the
 * list object passed in.
 */
package com.branoza.restaurantgarson;

import java.util.ArrayList;

public class QrMenuClass {
    private long tableId;
    private ArrayList<QrMenuDetayClass> rows;

    public QrMenuClass(long tableId,ArrayList<QrMenuDetayClass> rows){
        this.tableId=tableId;
        this.rows=rows;
    }

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public ArrayList<QrMenuDetayClass> getRows() {
        return rows;
    }

    public void setRows(ArrayList<QrMenuDetayClass> rows) {
        this.rows = rows;
    }
}
