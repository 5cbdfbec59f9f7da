/*
 * Caches the title view of one bank account row between binds.
 */
package com.telvevan.trading.adapter;

import android.widget.TextView;

class AccountTitleHolder {
	public TextView titleView;
}
