/*
 * Runnable that MarketInfoFragment.onError posts to the UI thread to set the status LED: green for
 * status 2, red for status 0, and unchanged for any other value.
 */
package com.telvevan.trading.view.fragment.market;

import com.telvevan.trading.R;

/**
 * Сменить иконку Статуса LS
 */
class LedStatusUpdater implements Runnable {
    final int status;
    final MarketInfoFragment fragment;

    LedStatusUpdater(MarketInfoFragment fragment, int status) {
        this.fragment = fragment;
        this.status = status;
    }

    @Override
    public void run() {
        if (2 == status) {
            fragment.statusLed.setImageResource(R.drawable.green_led);
        } else if (status == 0) {
            fragment.statusLed.setImageResource(R.drawable.red_led);

        }
    }
}
