/*
 * Message carrying one int status next to the inherited code, fixed at construction.
 */
package com.telvevan.trading.model.message;

public class StatusMessage extends Message2 {

    private int status;

    public StatusMessage(short code, int status) {
        super(code);

        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
