package com.telvevan.trading.model.customer;

/**
 * One withdrawal payment day: its amount, its date as text, and the day id that names it to the
 * server.
 */
public class Customer {

    private double amount;
    private String date;
    private String dayId;

    public Customer(double amount, String date, String dayId) {
        this.amount = amount;
        this.date = date;
        this.dayId = dayId;
    }

    public double getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    /**
     * The id sent back with a withdrawal request for this day.
     */
    public String getId() {
        return dayId;
    }
}
