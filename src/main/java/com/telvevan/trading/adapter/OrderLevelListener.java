/*
 * Callback for a tapped order level; it receives the level's price as a string.
 */
package com.telvevan.trading.adapter;

public interface OrderLevelListener {
	void onOrderSelected(String code);
}
