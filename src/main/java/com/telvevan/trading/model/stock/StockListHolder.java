/*
 * Pairs a list of Stock objects with an int position; setStocks stores the given list reference
 * itself, so later changes to that list show through getStocks.
 */
package com.telvevan.trading.model.stock;

import java.util.ArrayList;
import java.util.List;

public class StockListHolder {
    int position;
    List<Stock> stocks = new ArrayList();

    public List<Stock> getStocks() {
        return this.stocks;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStocks(List<Stock> stocks) {
        this.stocks = stocks;
    }

    public int getPosition() {
        return this.position;
    }
}
