package com.telvevan.trading.view.fragment.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver used for refreshing lists when a new
 * order is received.
 * @see OrderListFragment
 */
class OrderRefreshReceiver extends BroadcastReceiver {
    final OrderListFragment fragment;

    /**
     * Creates a new instance of receiver
     * @param fragment The host fragment
     */
    OrderRefreshReceiver(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An order broadcast reloads only through loadIfIdle.
        fragment.loadIfIdle();
    }
}
