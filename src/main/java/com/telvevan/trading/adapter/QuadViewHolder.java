/*
 * Holds four text views of one list row for reuse across binds.
 */
package com.telvevan.trading.adapter;

import android.widget.TextView;

class QuadViewHolder {
	public TextView firstView;
	public TextView secondView;
	public TextView thirdView;
	public TextView fourthView;
}
