/*
 * Sets the banner's status image from a connection state: 2 shows the green led and 0 the red one.
 * Any other state value leaves the current image unchanged.
 */
package com.telvevan.trading.view.fragment.order;

import com.telvevan.trading.R;

/**
 * Task used to show LightStreamer connection status in Led form
 */
class InfoBannerLedTask implements Runnable {
    final InfoBannerFragment fragment;
    final int state;

    InfoBannerLedTask(InfoBannerFragment fragment, int state) {
        this.fragment = fragment;
        this.state = state;
    }

    @Override
    public void run() {
        if (2 == state) {
            fragment.lsStatusView.setImageResource(R.drawable.green_led);
        } else if (state == 0) {
            fragment.lsStatusView.setImageResource(R.drawable.red_led);
        }
    }
}
