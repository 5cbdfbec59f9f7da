package com.telvevan.trading.adapter;

import android.widget.TextView;

/**
 * Caches an open order row's TextViews; stored as the row's tag.
 */
class OrderViewHolder {
    public TextView stock, bankAccount, price, tradeCount, type, status, doneCount, updateDate, expireDate;
}
