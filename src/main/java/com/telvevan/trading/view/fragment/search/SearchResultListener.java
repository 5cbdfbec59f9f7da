/*
 * AdvancedSearchFragment and its cancel listener cast the activity to this type for selection and
 * cancel callbacks.
 */
package com.telvevan.trading.view.fragment.search;

import com.telvevan.trading.model.stock.Stock;

public interface SearchResultListener {
	public void onStockSelected(Stock stock);

	public void onCancelSearch();
}
