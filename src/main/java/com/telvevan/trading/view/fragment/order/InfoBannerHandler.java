/*
 * Adds one second to the banner's current info and redraws its time for each message with code
 * 100, the code InfoBannerTimerTask sends; other codes are ignored.
 */
package com.telvevan.trading.view.fragment.order;

import android.os.Handler;
import android.os.Message;

/**
 * Handler advancing the banner's time on each timer tick.
 */
class InfoBannerHandler extends Handler {
    final InfoBannerFragment fragment;

    InfoBannerHandler(InfoBannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 100:
                fragment.currentInfo.setTotalSeconds(fragment.currentInfo.getTotalSeconds() + 1L);
                fragment.showTime(fragment.currentInfo);
                break;
        }
    }
}
