/*
 * A single callback that hands a chosen Stock to its listener.
 */
package com.telvevan.trading.view.activity.stock;

import com.telvevan.trading.model.stock.Stock;

public interface StockSelectionListener {
    public void onStockSelected(Stock stock);
}
