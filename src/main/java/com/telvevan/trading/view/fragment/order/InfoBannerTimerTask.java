/*
 * Each timer run sends message code 100 to the banner's handler, so the time update runs on the
 * handler's thread, not the timer thread.
 */
package com.telvevan.trading.view.fragment.order;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task used for updating the informations
 */
class InfoBannerTimerTask extends TimerTask {
    final InfoBannerFragment fragment;

    InfoBannerTimerTask(InfoBannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.handler.sendMessage(Message.obtain(fragment.handler, 100));
    }
}
