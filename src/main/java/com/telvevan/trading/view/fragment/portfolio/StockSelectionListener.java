/*
 * Callback interface with one method that receives the selected FavoriteStock2.
 */
package com.telvevan.trading.view.fragment.portfolio;

import com.telvevan.trading.model.stock.FavoriteStock2;

public interface StockSelectionListener {
	public void onStockSelected(FavoriteStock2 stock);
}
