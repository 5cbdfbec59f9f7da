/*
 * Message carrying two int values, first and second, set once in the constructor and only read
 * afterwards.
 */
package com.telvevan.trading.model.message;

public class PairMessage extends Message2 {

    private int first;
    private int second;

    public PairMessage(short code, int first, int second) {
        super(code);

        this.first = first;
        this.second = second;
    }

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }
}
