/*
 * Posted when a detail subscription starts, it walks that subscription's snapshot and live field
 * names and looks each one up in its views map. run is synchronized on this instance, so two calls
 * on one runnable never overlap.
 */
package com.telvevan.trading.view.fragment.stock;

import android.widget.TextView;

import java.util.HashMap;

class StockDetailRefreshRunnable implements Runnable {

    final StockDetailSubscription detailStatus;

    StockDetailRefreshRunnable(StockDetailSubscription detailStatus) {
        this.detailStatus = detailStatus;
    }

    private void checkViews(HashMap<String, TextView> views, String[] fields) {
        for (String fieldName : fields) {
            TextView view = views.get(fieldName);
            if (null != view) {
            }
        }
    }

    @Override
    public synchronized void run() {
        checkViews(detailStatus.views, detailStatus.snapshotFields);
        checkViews(detailStatus.views, detailStatus.liveFields);
    }
}
