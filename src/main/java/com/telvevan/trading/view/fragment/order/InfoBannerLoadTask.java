package com.telvevan.trading.view.fragment.order;

import android.util.Log;

import com.telvevan.trading.streaming.lightstreamer.error.LsException;

/**
 * Task used to connect the banner's LightStreamer table
 */
class InfoBannerLoadTask implements Runnable {
    final InfoBannerFragment fragment;

    InfoBannerLoadTask(InfoBannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // connect may block. If it throws an LsException, balanceItem keeps its previous
            // value.
            fragment.balanceItem = fragment.lsTable.connect();
        } catch (LsException e) {
            Log.e("InfoBannerLoadTask", "Failed to connect the banner table", e);
        }
    }
}
