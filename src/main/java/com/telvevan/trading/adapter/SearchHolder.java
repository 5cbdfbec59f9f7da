/*
 * Holds the symbol and name views of one search result row.
 */
package com.telvevan.trading.adapter;

import android.widget.TextView;

class SearchHolder {
	public TextView symbolView;
	public TextView nameView;
}
