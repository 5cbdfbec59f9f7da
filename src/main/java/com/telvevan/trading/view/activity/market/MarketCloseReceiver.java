/*
 * A broadcast receiver that closes its MarketActivity on every intent it receives and ignores the
 * intent and context.
 */
package com.telvevan.trading.view.activity.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MarketCloseReceiver extends BroadcastReceiver {

    final MarketActivity activity;

    MarketCloseReceiver(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.closeActivity();
    }
}
