/*
 * Caches one order level row's three text views and its last bound position.
 */
package com.telvevan.trading.adapter;

import android.widget.TextView;

public class OrderLevelHolder {
    public TextView costView;
    public TextView valueView;
    public TextView countView;
	public int position;
}
