package com.telvevan.trading.adapter;

import android.widget.TextView;

/**
 * Caches a trade row's TextViews; stored as the row's tag.
 */
class TradeItemHolder {
    public TextView stockView, priceView, tradeCountView, typeView, statusView, doneCountView, dateView, bankAccountView,
            expireDateView;
}
