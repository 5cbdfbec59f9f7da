/*
 * Reports the tapped order level's price, unformatted, to the OrderLevelListener held by the
 * adapter.
 */
package com.telvevan.trading.adapter;

import android.view.View;

import com.telvevan.trading.model.stock.OrderBookItem;

class OrderLevelClickListener implements View.OnClickListener {
	final OrderLevelAdapter adapter;
	/**
	 * Captured at bind time, so the click reports the level shown when the row was last bound.
	 */
	final OrderBookItem level;

	OrderLevelClickListener(OrderLevelAdapter a, OrderBookItem i) {
		adapter = a;
		level = i;
	}

	@Override
	public void onClick(View view) {
		adapter.listener.onOrderSelected(String.valueOf(level.getPrice()));
	}
}
