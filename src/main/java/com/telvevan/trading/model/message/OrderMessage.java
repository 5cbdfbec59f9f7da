/*
 * Order message with quantity, price, time, symbol, broker and account fixed at construction. note
 * is the only mutable field.
 */
package com.telvevan.trading.model.message;

public class OrderMessage extends Message2 {

    private int quantity;
    private String note;
    private int price;
    private long time;
    private String symbol;
    private String broker;
    private String account;

    /**
     * note is not a constructor argument, so getNote returns null until setNote is called.
     */
    public OrderMessage(short code, int quantity, int price, long time,String symbol, String broker, String account) {
        super(code);

        this.quantity = quantity;
        this.price = price;
        this.time = time;
        this.symbol = symbol;
        this.broker = broker;
        this.account = account;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getPrice() {
        return price;
    }

    public long getTime() {
        return time;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getBroker() {
        return broker;
    }

    public String getAccount() {
        return account;
    }

    public String getNote() {
        return note;
    }
}
