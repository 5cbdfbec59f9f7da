/*
 * Runnable that SupplyItem.applyUpdate posts to the fragment's handler. When run, it looks up the
 * item's row holder in the fragment's list view and rebinds it, doing nothing if findHolder
 * returns null because the row is not a current child.
 */
package com.telvevan.trading.model.stock;

import com.telvevan.trading.adapter.OrderBookHolder;
import com.telvevan.trading.view.fragment.stock.StockSupplyViews;

class SupplyBindTask implements Runnable {
    final SupplyItem supplyItem;
    final StockSupplyViews fragment;

    SupplyBindTask(SupplyItem supplyItem, StockSupplyViews stockSupplyViews) {
        this.supplyItem = supplyItem;
        this.fragment = stockSupplyViews;
    }

    @Override
    public void run() {
        OrderBookHolder holder = this.supplyItem.findHolder(this.fragment.listView);
        if (holder != null) {
            this.supplyItem.bindHolder(holder);
        }
    }
}
