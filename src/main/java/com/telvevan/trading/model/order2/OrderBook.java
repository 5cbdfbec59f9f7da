/*
 * Holds a list of TradeOrder objects together with a capacity and a count set from outside;
 * getOrders returns the list itself, so callers add and remove orders on it directly.
 */
package com.telvevan.trading.model.order2;

import java.util.ArrayList;
import java.util.List;

public class OrderBook {

    private int capacity;
    private int count;
    private List<TradeOrder> orders = new ArrayList<>(capacity);

    public int getCapacity() {
        return capacity;
    }

    public void setCount(int _count) {
        this.count = _count;
    }

    public List<TradeOrder> getOrders() {
        return orders;
    }

    public void setCapacity(int _capacity) {
        this.capacity = _capacity;
    }

}
