package com.telvevan.trading.model.customer;

/**
 * The customer's three cash amounts as the server sends them; the first is the balance.
 */
public class CustomerInfo {

    private long value1;
    private long value2;
    private long value3;

    public void setValue1(long value1) {
        this.value1 = value1;
    }

    public void setValue2(long value2) {
        this.value2 = value2;
    }

    public void setValue3(long value3) {
        this.value3 = value3;
    }

    public long getBalance() {
        return value1;
    }
}
