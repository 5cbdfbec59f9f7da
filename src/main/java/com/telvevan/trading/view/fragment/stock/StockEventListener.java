/*
 * Callback contract for status codes and for a changed stock with its position.
 */
package com.telvevan.trading.view.fragment.stock;

import com.telvevan.trading.model.stock.FavoriteStock2;

public interface StockEventListener {
    void onStatusChanged(int status);

    void onStockChanged(FavoriteStock2 stock, int position);
}
