/*
 * Plain holder for a market list response: the MarketRow items, a count and a DateRecord. Only the
 * items have a getter, and count is stored as given rather than derived from the list size.
 */
package com.telvevan.trading.model.market;

import com.telvevan.trading.util.date.DateRecord;

import java.util.List;

public class MarketListState {
    private int count;
    private List<MarketRow> items;
    private DateRecord settings;

    public List<MarketRow> getItems() {
        return this.items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSettings(DateRecord settings) {
        this.settings = settings;
    }

    public void setItems(List<MarketRow> items) {
        this.items = items;
    }
}
