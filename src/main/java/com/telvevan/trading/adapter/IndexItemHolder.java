/*
 * Holds one index row's four text views so a recycled row skips repeated lookups.
 */
package com.telvevan.trading.adapter;

import android.widget.TextView;

public class IndexItemHolder {
    public TextView changePercent, changeValue, lastValue, title;

}
