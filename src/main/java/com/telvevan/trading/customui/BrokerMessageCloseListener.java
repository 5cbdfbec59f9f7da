package com.telvevan.trading.customui;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of the broker message dialog; a null callback only closes it.
 */
final class BrokerMessageCloseListener implements android.view.View.OnClickListener {

    /**
     * The dialog.
     */
    final Dialog dialog;

    /**
     * The callback.
     */
    final Callback callback;

    /**
     * Instantiates a new broker message close listener.
     *
     * @param dialog   the dialog
     * @param callback the callback
     */
    BrokerMessageCloseListener(Dialog dialog, Callback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Unlike the other close listeners, the dialog is cancelled before the callback runs.
        dialog.cancel();
        if (callback != null) {
            callback.perform();
        }
    }
}
