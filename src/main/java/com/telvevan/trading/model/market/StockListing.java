/*
 * Holder for a stock list response: a code, a count, a JalaliDate stored by setMarketSource, and
 * the FavoriteStock2 items. The items start as an empty list, but setStockItems replaces the
 * reference as given, null included.
 */
package com.telvevan.trading.model.market;

import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.model.stock.FavoriteStock2;

import java.util.ArrayList;
import java.util.List;

public class StockListing {
    private int code;
    private int count;
    private JalaliDate source;
    private List<FavoriteStock2> stockItems = new ArrayList<>();

    public List<FavoriteStock2> getStockItems() {
        return this.stockItems;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMarketSource(JalaliDate source) {
        this.source = source;
    }

    public void setStockItems(List<FavoriteStock2> stockItems) {
        this.stockItems = stockItems;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
