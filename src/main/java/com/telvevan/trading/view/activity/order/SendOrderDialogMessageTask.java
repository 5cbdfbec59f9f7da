/*
 * Sets a price message on SendOrderDialog's buy/sell form when it runs on the main thread; any
 * exception from that call is silently dropped.
 */
package com.telvevan.trading.view.activity.order;

class SendOrderDialogMessageTask implements Runnable {

    final SendOrderDialog dialog;
    final String message;

    SendOrderDialogMessageTask(SendOrderDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            dialog.buySellFragment.setPrice(message);
        }
        catch (Exception ignored) {
        }
    }
}
