/*
 * Message carrying one int count next to the inherited code, fixed at construction.
 */
package com.telvevan.trading.model.message;

public class AckMessage extends Message2 {

    private int count;

    public AckMessage(short code, int count) {
        super(code);

        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
