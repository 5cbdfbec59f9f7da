/*
 * Passes a price message to FavoriteStockActivity's buySellFragment when run; unlike
 * BuySellMessageRunnable, any exception from setPrice, including one from a null fragment, is
 * caught and dropped.
 */
package com.telvevan.trading.view.activity.stock;

class FavoriteStockMessageRunnable implements Runnable {

    final FavoriteStockActivity activity;
    final String message;

    FavoriteStockMessageRunnable(FavoriteStockActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            activity.buySellFragment.setPrice(message);
        } catch (Exception e) {
        }
    }
}
