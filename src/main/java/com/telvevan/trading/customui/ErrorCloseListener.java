package com.telvevan.trading.customui;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of the error dialog; a null callback only closes it.
 */
final class ErrorCloseListener implements android.view.View.OnClickListener {

    /**
     * The callback.
     */
    final Callback callback;

    /**
     * The dialog.
     */
    final Dialog dialog;

    /**
     * Instantiates a new error close listener.
     *
     * @param callback the callback
     * @param dialog   the dialog
     */
    ErrorCloseListener(Callback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.perform();
        }
        // The callback runs before this, while the dialog is still showing.
        dialog.cancel();
    }
}
