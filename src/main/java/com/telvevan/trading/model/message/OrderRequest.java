/*
 * Holds the fields of an order being entered; setters fill them and validate checks them before
 * use. validate reads its limits from Android resources through the given Context and returns a
 * LogBuffer with at most one message, from the first rule that fails. getCombinedCode packs
 * typeCode and sideCode into one int.
 */
package com.telvevan.trading.model.message;

import android.content.Context;

import com.telvevan.trading.R;
import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.enums.TradeAction;
import com.telvevan.trading.model.LogBuffer;

public class OrderRequest extends Message2 {

    private int bankId;
    private String symbol;
    private int typeCode;
    private int sideCode;
    private int volume;
    private int price;
    private int disclosedVolume;
    private int orderType;
    private int symbolLength;
    private int expireFormat;
    private JalaliDate startDate;
    private JalaliDate expireDate;
    private String stockId;
    private int filledVolume;

    public OrderRequest(short code) {
        super(code);
    }

    public int getFilledVolume() {
        return filledVolume;
    }


    /**
     * The checks run in a fixed order and stop at the first failure. For example, volume 0 and
     * price 0 together give only the volume message. When every rule passes, nothing is appended
     * to the buffer.
     */
    public LogBuffer validate(Context context) {
        LogBuffer buffer = new LogBuffer();
        if (volume == 0) {
            buffer.append2(context.getResources().getString(R.string.validate_volume));
        } else if (price == 0) {
            buffer.append2(context.getResources().getString(R.string.validate_price));
        } else if (expireFormat == context.getResources().getInteger(R.integer.expire_format_to_date) && expireDate == null) {
            buffer.append2(context.getResources().getString(R.string.validate_date));
        } else if (bankId == -1) {
            buffer.append2(context.getResources().getString(R.string.validate_select_account));
        } else if (sideCode == TradeAction.SELL_CODE && bankId != context.getResources().getInteger(R.integer.CN_BROKER_BANK_ID)) {
            buffer.append2(context.getResources().getString(R.string.message_broker_not_default));
        }

        return buffer;
    }

    public void setFilledVolume(int filledVolume) {
        this.filledVolume = filledVolume;
    }

    public void setStartDate(JalaliDate startDate) {
        this.startDate = startDate;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getStockId() {
        return stockId;
    }

    public void setExpireDate(JalaliDate expireDate) {
        this.expireDate = expireDate;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getBankId() {
        return bankId;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * typeCode sits above the two low bits taken by sideCode: typeCode 3 and sideCode 1 give
     * (3<<2)|1 = 13. A sideCode above 3 or below 0 overlaps the typeCode bits.
     */
    public int getCombinedCode() {
        return (typeCode << 2) | sideCode;
    }

    public void setSideCode(int sideCode) {
        this.sideCode = sideCode;
    }

    public int getVolume() {
        return volume;
    }


    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPrice() {
        return price;
    }

    public void setDisclosedVolume(int disclosedVolume) {
        this.disclosedVolume = disclosedVolume;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setSymbolLength(int symbolLength) {
        this.symbolLength = symbolLength;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getDisclosedVolume() {
        return disclosedVolume;
    }


    public void setPrice(int price) {
        this.price = price;
    }

    public int getSymbolLength() {
        return symbolLength;
    }


    public void setExpireFormat(int expireFormat) {
        this.expireFormat = expireFormat;
    }

    public JalaliDate getStartDate() {
        return startDate;
    }


    public JalaliDate getExpireDate() {
        return expireDate;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getExpireFormat() {
        return expireFormat;
    }

}
