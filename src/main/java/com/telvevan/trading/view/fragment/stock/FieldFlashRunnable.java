package com.telvevan.trading.view.fragment.stock;

import android.widget.TextView;

/**
 * Task writing a streamed stock detail value into its view (in the UI thread). A text-less task
 * only invalidates the view; a cancelled one does nothing.
 */
class FieldFlashRunnable implements Runnable {

    final StockDetailSubscription owner;

    private boolean active;
    private TextView view;
    private String text;
    private int color;

    FieldFlashRunnable(StockDetailSubscription owner, TextView view, String text, int color) {
        this.owner = owner;
        this.active = true;
        this.view = view;
        this.text = text;
        this.color = color;
    }

    public synchronized void cancel() {
        active = false;
    }

    @Override
    public synchronized void run() {
        if (active) {
            if (text != null) {
                view.setText(text);
            }
            view.invalidate();
        }
    }
}
