package com.telvevan.trading.customui;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of the success dialog; a null callback only closes it.
 */
final class SuccessCloseListener implements android.view.View.OnClickListener {

    /**
     * The callback.
     */
    final Callback callback;

    /**
     * The dialog.
     */
    final Dialog dialog;

    /**
     * Instantiates a new success close listener.
     *
     * @param callback the callback
     * @param dialog   the dialog
     */
    SuccessCloseListener(Callback callback, Dialog dialog) {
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
