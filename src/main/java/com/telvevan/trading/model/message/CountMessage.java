/*
 * Message carrying one int value next to the inherited code, fixed at construction.
 */
package com.telvevan.trading.model.message;

public class CountMessage extends Message2 {

    private int value;

    public CountMessage(short code, int value) {

        super(code);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
