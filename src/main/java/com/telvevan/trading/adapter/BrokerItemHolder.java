/*
 * Caches the name and logo views of one broker row between binds.
 */
package com.telvevan.trading.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BrokerItemHolder {
	public TextView nameView;
	public ImageView logoView;
}
