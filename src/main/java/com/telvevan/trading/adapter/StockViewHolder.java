package com.telvevan.trading.adapter;

import android.widget.TextView;

/**
 * Caches a stock list row's TextViews; stored as the row's tag.
 */
class StockViewHolder {
    public TextView name, lastPrice, changePercent, finalPrice, finalPercent, buyQuota, sellQuota;
}
