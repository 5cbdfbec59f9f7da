/*
 * Read-only message with an id, price, count, active flag and long timestamp next to the inherited
 * code. The constructor sets every field and none can change afterwards; the flag is read through
 * getActive.
 */
package com.telvevan.trading.model.message;

public class QuoteMessage extends Message2 {

    private int id;
    private int price;
    private int count;
    private boolean active;
    private long timestamp;

    public QuoteMessage(short code, int id, int price, int count, boolean active, long timestamp) {
        super(code);

        this.id = id;
        this.price = price;
        this.count = count;
        this.active = active;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public boolean getActive() {
        return active;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
