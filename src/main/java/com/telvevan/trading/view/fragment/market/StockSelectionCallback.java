/*
 * Selection callback that takes the fragment that raised the event together with the chosen stock.
 */
package com.telvevan.trading.view.fragment.market;

import com.telvevan.trading.model.stock.FavoriteStock2;

public abstract interface StockSelectionCallback
{
    public abstract void onStockSelected(MostMarketFragment fragment, FavoriteStock2 favoriteStock);
}
