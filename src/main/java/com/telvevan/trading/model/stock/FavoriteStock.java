/*
 * Maps a row of tbl_favorite that holds only a stock id, and forwards name and symbol lookups to a
 * Stock object supplied by setStock. Getters that test for a missing Stock return an empty string
 * in that case; the others read from the Stock directly.
 */
package com.telvevan.trading.model.stock;

import com.bravetia.syas.core.ASM.annotation.ASMColumnAnnotation;
import com.bravetia.syas.core.ASM.annotation.ASMColumnType;
import com.bravetia.syas.core.ASM.annotation.ASMTableAnnotation;

@ASMTableAnnotation(name = "tbl_favorite")
public class FavoriteStock {

    @ASMColumnAnnotation(name = "id",
            autoIncrement = true)
    private int id;

    @ASMColumnAnnotation(name = "stock_id",
            columnType = ASMColumnType.VARCHAR,
            len = 100)
    private String stockId;

    /**
     * Carries no column annotation, so it has no table column of its own; it stays null until
     * setStock runs.
     */
    private Stock stock;

    /**
     * The no-argument constructor leaves both stockId and stock null.
     */
    public FavoriteStock() {

    }

    public FavoriteStock(String _id) {
        this.stockId = _id;
    }

    public String getArabicName() {
        String f;
        if (stock == null) {
            f = "";
        } else {
            f = stock.getArabicName();
        }
        return f;
    }

    public String getArabicSymbol() {
        return stock.getArabicSymbol();
    }

    public String getEnglishName() {
        String f;
        if (stock == null) {
            f = "";
        } else {
            f = stock.getEnglishName();
        }

        return f;
    }

    public String getEnglishSymbol() {
        String f;
        if (stock == null) {
            f = "";
        } else {
            f = stock.getEnglishSymbol();
        }

        return f;
    }

    /**
     * Delegates to Stock.getName, which picks a name by the app language; with no Stock attached,
     * the result is empty text.
     */
    public String getName() {
        String f;
        if (stock == null) {
            f = "";
        } else {
            f = stock.getName();
        }

        return f;
    }

    public String getPersianName() {
        return stock.getPersianName();
    }

    public String getPersianSymbol() {
        return stock.getPersianSymbol();
    }

    public String getStockId() {
        return stockId;
    }

    /**
     * Like getName, the symbol follows the app language through Stock.getSymbol, and it falls back
     * to empty text when no Stock is attached.
     */
    public String getSymbol() {
        String f;
        if (stock == null) {
            f = "";
        } else {
            f = stock.getSymbol();
        }

        return f;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }
}
