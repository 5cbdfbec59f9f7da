/*
 * Message carrying two int values and a long timestamp. All three are set once in the constructor
 * and exposed read-only.
 */
package com.telvevan.trading.model.message;

public class TradeMessage extends Message2 {

    private int first;
    private int second;
    private long timestamp;

    public TradeMessage(short code, int first, int second, long timestamp) {
        super(code);

        this.first = first;
        this.second = second;
        this.timestamp = timestamp;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
