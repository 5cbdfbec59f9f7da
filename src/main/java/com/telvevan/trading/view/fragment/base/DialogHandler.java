/*
 * Forwards each message, on the looper thread the handler was bound to, to the owning dialog's
 * onMessage, without catching exceptions.
 */
package com.telvevan.trading.view.fragment.base;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {
    final BaseDialog dialog;

    DialogHandler(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message message) {
        dialog.onMessage(message);
    }
}
