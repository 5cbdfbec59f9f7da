/*
 * Message pairing an int index with a JalaliDate. Both are stored as given at construction, and
 * the date object is shared rather than copied.
 */
package com.telvevan.trading.model.message;

import com.telvevan.trading.core.JalaliDate;

public class ItemMessage extends Message2 {

    private int index;
    private JalaliDate item;

    public ItemMessage(short code, int index, JalaliDate item) {
        super(code);
        this.index = index;
        this.item = item;
    }

    public int getIndex() {
        return index;
    }

    public JalaliDate getItem() {
        return item;
    }
}
