/*
 * Maps a row of tbl_stock: a stock id of up to 12 characters, plus a name and a symbol in each of
 * Persian, English and Arabic. Besides the plain getters and setters for each column, getName and
 * getSymbol pick one of the three languages by reading the current language from AppState on every
 * call. As a result, the same object returns different text after the language changes. The
 * seven-argument constructor fills every column except the auto-increment id, which setId sets.
 */
package com.telvevan.trading.model.stock;

import com.bravetia.syas.core.ASM.annotation.ASMColumnAnnotation;
import com.bravetia.syas.core.ASM.annotation.ASMColumnType;
import com.bravetia.syas.core.ASM.annotation.ASMTableAnnotation;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;

@ASMTableAnnotation(name = "tbl_stock")
public class Stock {

    /**
     * Table key, separate from the text stockId.
     */
    @ASMColumnAnnotation(name = "id",
            autoIncrement = true)
    private int id;

    @ASMColumnAnnotation(name = "stock_id",
            columnType = ASMColumnType.VARCHAR, len = 12)
    private String stockId;

    @ASMColumnAnnotation(name = "stock_persian_name",
            columnType = ASMColumnType.VARCHAR, len = 50)
    private String persianName;

    @ASMColumnAnnotation(name = "stock_persian_symbol",
            columnType = ASMColumnType.VARCHAR, len = 20)
    private String persianSymbol;

    @ASMColumnAnnotation(name = "stock_english_name",
            columnType = ASMColumnType.VARCHAR, len = 50)
    private String englishName;

    @ASMColumnAnnotation(name = "stock_english_symbol",
            columnType = ASMColumnType.VARCHAR, len = 20)
    private String englishSymbol;

    @ASMColumnAnnotation(name = "stock_arabic_name",
            columnType = ASMColumnType.VARCHAR, len = 50)
    private String arabicName;

    @ASMColumnAnnotation(name = "stock_arabic_symbol",
            columnType = ASMColumnType.VARCHAR, len = 20)
    private String arabicSymbol;

    /**
     * Leaves every field null or zero, for callers that fill the object through setters.
     */
    public Stock() {
    }

    /**
     * Arguments come in name-then-symbol pairs, in the order Persian, English, Arabic; swapping
     * two arguments stores them in the wrong columns.
     */
    public Stock(String _id,
            String _pn, String _ps,
            String _en, String _es,
            String _an, String _as) {
        this.stockId = _id;

        this.persianName = _pn;
        this.persianSymbol = _ps;

        this.englishName = _en;
        this.englishSymbol = _es;

        this.arabicName = _an;
        this.arabicSymbol = _as;
    }

    public String getArabicName() {
        return arabicName;
    }

    public String getArabicSymbol() {
        return arabicSymbol;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getEnglishSymbol() {
        return englishSymbol;
    }

    public int getId() {
        return id;
    }

    /**
     * Reads AppState.getLanguage() afresh in each branch test. With LANGUAGE_EN it returns
     * englishName, and with any language other than the three it returns empty text rather than
     * null.
     */
    public String getName() {
        String f;
        if (AppState.getLanguage() == Language.LANGUAGE_FA) {
            f = getPersianName();
        } else if (AppState.getLanguage() == Language.LANGUAGE_EN) {
            f = getEnglishName();
        } else if (AppState.getLanguage() == Language.LANGUAGE_AR) {
            f = getArabicName();
        } else {
            f = "";
        }

        return f;
    }

    public String getPersianName() {
        return persianName;
    }

    public String getPersianSymbol() {
        return persianSymbol;
    }

    public String getStockId() {
        return stockId;
    }

    /**
     * Makes the same choice as getName, applied to the symbols; for example, with LANGUAGE_FA it
     * returns persianSymbol.
     */
    public String getSymbol() {
        String s;

        if (AppState.getLanguage() == Language.LANGUAGE_FA) {
            s = getPersianSymbol();
        } else if (AppState.getLanguage() == Language.LANGUAGE_EN) {
            s = getEnglishSymbol();
        } else if (AppState.getLanguage() == Language.LANGUAGE_AR) {
            s = getArabicSymbol();
        } else {
            s = "";
        }

        return s;
    }

    public void setArabicName(String _name) {
        this.arabicName = _name;
    }

    public void setArabicSymbol(String _symbol) {
        this.arabicSymbol = _symbol;
    }

    public void setEnglishName(String _name) {
        this.englishName = _name;
    }

    public void setEnglishSymbol(String _symbol) {
        this.englishSymbol = _symbol;
    }

    public void setId(int _id) {
        this.id = _id;
    }

    public void setPersianName(String _name) {
        this.persianName = _name;
    }

    public void setPersianSymbol(String _symbol) {
        this.persianSymbol = _symbol;
    }

    /**
     * The table column holds at most 12 characters, and nothing here checks the length.
     */
    public void setStockId(String _id) {
        this.stockId = _id;
    }
}
