package com.telvevan.trading.adapter;

import android.widget.TextView;

/**
 * Caches a portfolio row's TextViews; stored as the row's tag, so PortfolioRow can repaint the
 * row from streamed values. varSignView is the price change view, whose background shows the sign.
 */
public class PortfolioRowHolder {
    public TextView symbolView, countView, lastPriceView, priceChangeView, varSignView, closingPriceView,
            closingPercentView, bestBuyView, bestSellView;
}
