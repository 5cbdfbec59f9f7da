/*
 * Message carrying an int number and a long time next to the inherited code, all fixed at
 * construction.
 */
package com.telvevan.trading.model.message;

public class IdTimeMessage extends Message2 {

    private int number;
    private long time;

    public IdTimeMessage(short code, int number, long time) {
        super(code);

        this.number = number;
        this.time = time;
    }

    public int getNumber() {
        return number;
    }

    public long getTime() {
        return time;
    }
}
