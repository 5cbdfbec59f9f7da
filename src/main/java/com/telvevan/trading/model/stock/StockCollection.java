/*
 * Holds two lists, one of SupplyItem rows and one of OrderBookItem rows, returned by reference so
 * callers add to and read them directly.
 */
package com.telvevan.trading.model.stock;

import java.util.ArrayList;
import java.util.List;

public class StockCollection {
    private List<SupplyItem> supplyRows = new ArrayList();
    private List<OrderBookItem> demandRows = new ArrayList();

    public List<OrderBookItem> getDemandRows() {
        return this.demandRows;
    }

    public List<SupplyItem> getSupplyRows() {
        return this.supplyRows;
    }
}
