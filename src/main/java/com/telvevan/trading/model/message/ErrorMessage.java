/*
 * Message carrying one int amount next to the inherited code, fixed at construction.
 */
package com.telvevan.trading.model.message;

public class ErrorMessage extends Message2 {

    private int amount;

    public ErrorMessage(short code, int amount) {
        super(code);

        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
