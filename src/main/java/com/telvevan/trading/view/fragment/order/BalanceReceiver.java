package com.telvevan.trading.view.fragment.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvevan.trading.exception2.ServiceException;

/**
 * Broadcast receiver that reloads the account balance when a "balanceChanged" broadcast arrives.
 * @see InfoBannerFragment
 */
class BalanceReceiver extends BroadcastReceiver {
    final InfoBannerFragment fragment;

    BalanceReceiver(InfoBannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            fragment.startAccountRequest();
        } catch (ServiceException ignored) {
            // No request was started; the balance keeps its last value.
        }
    }
}
