/*
 * Caches one order book row's three text views and its last bound position.
 */
package com.telvevan.trading.adapter;

import android.widget.TextView;

public class OrderBookHolder {
    public TextView costView;
    public TextView valueView;
    public TextView countView;
	public int position;
}
