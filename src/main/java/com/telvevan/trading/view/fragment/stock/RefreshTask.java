package com.telvevan.trading.view.fragment.stock;

import java.util.TimerTask;

/**
 * Runs on the timer thread and reloads the chart only if an update arrived since the last load.
 */
class RefreshTask extends TimerTask {
    final StockDiagramFragment fragment;

    RefreshTask(StockDiagramFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.hasUpdate) {
            fragment.hasUpdate = false;
            fragment.startChartRequest();
        }
    }
}
