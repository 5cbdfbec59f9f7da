/*
 * Caches the symbol and name views of a search row; SearchStockAdapter keeps it in each row's tag.
 */
package com.telvevan.trading.adapter;

import android.widget.TextView;

class SearchItemHolder {
	public TextView symbolView;
	public TextView nameView;
}
