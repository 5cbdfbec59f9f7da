/*
 * Bank account row mapped to the table tbl_bankaccount through the ASM annotations: each annotated
 * field is a column, id is auto-incremented, and the three names are limited to 50 characters. The
 * account keeps one name per language, and getName picks one of them from AppState's current
 * language. Setters cover every column except id, which has neither a getter nor a setter here.
 */
package com.telvevan.trading.model.customer;

import com.bravetia.syas.core.ASM.annotation.ASMColumnAnnotation;
import com.bravetia.syas.core.ASM.annotation.ASMColumnType;
import com.bravetia.syas.core.ASM.annotation.ASMTableAnnotation;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;

@ASMTableAnnotation(name = "tbl_bankaccount")
public class BankAccount {

    @ASMColumnAnnotation(name = "id", autoIncrement = true)
    private int id;

    @ASMColumnAnnotation(name = "bank_id", columnType = ASMColumnType.INTEGER)
    private int bankId;

    @ASMColumnAnnotation(name = "broker_code", columnType = ASMColumnType.SHORT)
    private short brokerCode;

    @ASMColumnAnnotation(name = "persian_name", columnType = ASMColumnType.VARCHAR, len = 50)
    private String persianName;

    @ASMColumnAnnotation(name = "english_name", columnType = ASMColumnType.VARCHAR, len = 50)
    private String englishName;

    @ASMColumnAnnotation(name = "arabic_name", columnType = ASMColumnType.VARCHAR, len = 50)
    private String arabicName;


    /**
     * Leaves every field at its default, for code that fills the account through setters
     * afterwards.
     */
    public BankAccount() {
    }

    /**
     * id is not part of this constructor and stays 0 here.
     */
    public BankAccount(int bankId, short brokerCode, String persianName, String englishName, String arabicName) {
        this.bankId = bankId;
        this.brokerCode = brokerCode;
        this.persianName = persianName;
        this.englishName = englishName;
        this.arabicName = arabicName;
    }

    public String getArabicName() {
        return arabicName;
    }

    public int getBankId() {
        return bankId;
    }

    public short getBrokerCode() {
        return brokerCode;
    }

    public String getEnglishName() {
        return englishName;
    }

    /**
     * Gives Persian for LANGUAGE_FA and English for LANGUAGE_EN. Any other language value falls to
     * arabicName, so a language beyond these three also gets the Arabic name.
     */
    public String getName() {

        if (AppState.getLanguage() == Language.LANGUAGE_FA)
            return persianName;
        else if (AppState.getLanguage() == Language.LANGUAGE_EN)
            return englishName;
        else
            return arabicName;
    }

    public String getPersianName() {
        return persianName;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public void setBrokerCode(short brokerCode) {
        this.brokerCode = brokerCode;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setPersianName(String persianName) {
        this.persianName = persianName;
    }
}
