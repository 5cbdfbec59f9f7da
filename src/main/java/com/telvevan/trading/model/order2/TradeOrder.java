/*
 * Plain mutable holder for one trade order: a label, a PriceSign, a MessageCategory type, a start
 * and an end, an amount, a JalaliDate and a level. Each value is set through its own setter, and
 * nothing checks one value against another.
 */
package com.telvevan.trading.model.order2;

import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.enums.MessageCategory;
import com.telvevan.trading.enums.PriceSign;

/**
 * Only label, sign, type, amount and date can be read back; start, end and level can be
 * set but have no getter here.
 */
public class TradeOrder {

    private String label;
    private PriceSign sign;
    private MessageCategory type;
    /**
     * start and end are longs, and no rule here ties them to each other or to amount.
     */
    private long start;
    private long end;
    private long amount;
    private JalaliDate date;
    private int level;

    public JalaliDate getDate() {
        return date;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Keeps the JalaliDate reference it is given; nothing is copied.
     */
    public void setDate(JalaliDate date) {
        this.date = date;
    }

    public void setSign(PriceSign sign) {
        this.sign = sign;
    }

    public void setType(MessageCategory type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public MessageCategory getType() {
        return type;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getAmount() {
        return amount;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public PriceSign getSign() {
        return sign;
    }

    public String getLabel() {
        return label;
    }

}
