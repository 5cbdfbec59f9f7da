package com.telvevan.trading.adapter;

import android.widget.TextView;

/**
 * Caches a watch-list row's TextViews; stored as the row's tag, so FavoriteStock2 can repaint the
 * row from streamed values. signView is the price change view, whose background shows the sign.
 */
public class FavoriteRowHolder {
    public TextView symbolView, lastPriceView, changeView, signView, closingPriceView, changePercentView,
            bestBuyView, bestSellView;
}
