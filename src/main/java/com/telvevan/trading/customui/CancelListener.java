package com.telvevan.trading.customui;

import android.content.DialogInterface;

/**
 * Runs the callback when a dialog is cancelled, such as by Back; does nothing if it is null.
 */
final class CancelListener implements android.content.DialogInterface.OnCancelListener {

    /**
     * The callback.
     */
    final Callback callback;

    /**
     * Instantiates a new cancel listener.
     *
     * @param callback the callback
     */
    CancelListener(Callback callback) {
        this.callback = callback;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.perform();
        }
    }
}
