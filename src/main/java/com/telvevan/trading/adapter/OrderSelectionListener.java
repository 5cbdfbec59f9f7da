/*
 * Callback for a tapped order book entry; it receives the entry's price as a string.
 */
package com.telvevan.trading.adapter;

public interface OrderSelectionListener {
	void onOrderSelected(String code);
}
