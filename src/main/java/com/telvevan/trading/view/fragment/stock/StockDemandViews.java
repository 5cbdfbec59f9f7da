/*
 * Holder for the Handler and ListView that bindViews fills and each demand update passes on.
 */
package com.telvevan.trading.view.fragment.stock;

import android.os.Handler;
import android.widget.ListView;

public class StockDemandViews {

    final StockDemandSubscription owner;

    public Handler handler;
    public ListView listView;

    public StockDemandViews(StockDemandSubscription owner) {
        this.owner = owner;
    }
}
