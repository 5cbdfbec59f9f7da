/*
 * Holder for the Handler and ListView that its subscription's bindViews sets and hands to each
 * updated item.
 */
package com.telvevan.trading.view.fragment.stock;

import android.os.Handler;
import android.widget.ListView;

public class FavoriteStockViews {

    final FavoriteStockSubscription owner;

    public Handler handler;
    public ListView listView;

    public FavoriteStockViews(FavoriteStockSubscription owner) {
        this.owner = owner;
    }
}
