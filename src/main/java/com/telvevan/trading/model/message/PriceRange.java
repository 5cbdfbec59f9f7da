/*
 * Carries a low and a high int bound and passes its short code to the Message2 constructor.
 */
package com.telvevan.trading.model.message;

public class PriceRange extends Message2 {

    private int low;
    private int high;

    public PriceRange(short _mt, int _low, int _high) {
        super(_mt);

        this.low = _low;
        this.high = _high;
    }

    public int getLow() {
        return low;
    }

    public int getHigh() {
        return high;
    }

}
