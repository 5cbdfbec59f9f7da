package com.telvevan.trading.view.fragment.stock;

import android.util.Log;

import com.telvevan.trading.streaming.lightstreamer.error.LsException;

/**
 * Runs subscribe on its own thread and keeps the key that updates carry. On LsException the
 * previous key is kept.
 */
class DiagramLoadTask implements Runnable {
    final StockDiagramFragment fragment;

    DiagramLoadTask(StockDiagramFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.streamKey = fragment.streamSubscription.subscribe();
        } catch (LsException e) {
            Log.e("DiagramLoadTask", "Failed to subscribe the diagram stream", e);
        }
    }
}
