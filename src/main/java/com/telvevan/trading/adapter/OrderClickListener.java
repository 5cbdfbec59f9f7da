/*
 * Reports the tapped order book entry's price, as plain String.valueOf text, to the adapter's
 * OrderSelectionListener.
 */
package com.telvevan.trading.adapter;

import android.view.View;

import com.telvevan.trading.model.stock.SupplyItem;

class OrderClickListener implements View.OnClickListener {
	final OrderBookAdapter adapter;
	/**
	 * Fixed when the listener is created at bind time.
	 */
	final SupplyItem item;

	OrderClickListener(OrderBookAdapter a, SupplyItem i) {
		adapter = a;
		item = i;
	}

	@Override
	public void onClick(View view) {
		adapter.listener.onOrderSelected(String.valueOf(item.getPrice()));
	}
}
