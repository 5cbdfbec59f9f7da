/*
 * Carries one price message to StockTabActivity's buySellFragment; onMessage posts it to the main
 * looper, so setPrice runs on the main thread.
 */
package com.telvevan.trading.view.activity.stock;

class BuySellMessageRunnable implements Runnable {

    final StockTabActivity activity;
    final String message;

    BuySellMessageRunnable(StockTabActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.buySellFragment.setPrice(message);
    }
}
