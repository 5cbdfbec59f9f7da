/*
 * Holder for the Handler and ListView that bindViews fills and each supply update passes on.
 */
package com.telvevan.trading.view.fragment.stock;

import android.os.Handler;
import android.widget.ListView;

public class StockSupplyViews {

    final StockSupplySubscription owner;

    public Handler handler;
    public ListView listView;

    public StockSupplyViews(StockSupplySubscription owner) {
        this.owner = owner;
    }
}
