package com.telvevan.trading.view.fragment.order;

import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.customui.Callback;

/**
 * Dismiss callback of {@link BuySellFragment}
 */
class BuySellDismissCallback implements Callback {
    final BuySellFragment fragment;

    /**
     * Creates a new instance of dismiss callback
     * @param fragment The host fragment
     */
    BuySellDismissCallback(BuySellFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void perform() {
        // Large devices close the form. Other devices reset it to MODE_NEW, and mode is assigned
        // before setupForMode rebuilds the form.
        if (AppConfig.isLargeDevice()) {
            fragment.dismiss();
        } else {
            fragment.mode = BuySellFragment.MODE_NEW;
            fragment.setupForMode();
        }

        // The host listener refreshes in both branches.
        fragment.listener.refresh();
    }
}
