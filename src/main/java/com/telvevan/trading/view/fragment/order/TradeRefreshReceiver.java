package com.telvevan.trading.view.fragment.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 
 * Broadcast receiver used for triggering
 * refresh of trades
 */
class TradeRefreshReceiver extends BroadcastReceiver {
    final TradeListFragment fragment;

    /**
     * Creates a new instance of broadcast receiver
     * @param fragment The host fragment
     */
    TradeRefreshReceiver(TradeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The adapter is dropped before loading so that showTrades builds a new adapter instead of
        // appending to the old one.
        fragment.adapter = null;
        fragment.loadTrades();
    }
}
