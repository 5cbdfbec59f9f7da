/*
 * Runnable that asks a FavoriteStock2 for the row holder of its entry in the FavoriteStockViews
 * list view and, if a holder is found, has the stock bind its data into that row.
 */
package com.telvevan.trading.model.stock;

import com.telvevan.trading.adapter.FavoriteRowHolder;
import com.telvevan.trading.view.fragment.stock.FavoriteStockViews;

class StockRefreshTask implements Runnable {
    final FavoriteStock2 favoriteStock;
    final FavoriteStockViews fragment;

    StockRefreshTask(FavoriteStock2 favoriteStock2, FavoriteStockViews favoriteStockViews) {
        this.favoriteStock = favoriteStock2;
        this.fragment = favoriteStockViews;
    }

    @Override
    public void run() {
        FavoriteRowHolder holder = this.favoriteStock.findRow(this.fragment.listView);
        // A null holder is skipped, so nothing is bound when no row is found.
        if (holder != null) {
            this.favoriteStock.bindRow(holder);
        }
    }
}
