/*
 * Sets a price message on SearchStockActivity's buy/sell form when it runs; any exception is
 * dropped, including one caused by the form not existing yet.
 */
package com.telvevan.trading.view.activity.order;

class SearchStockMessageTask implements Runnable {

    final SearchStockActivity activity;
    final String message;

    SearchStockMessageTask(SearchStockActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            activity.buySellFragment.setPrice(message);
        }
        catch (Exception ignored) {
        }
    }
}
