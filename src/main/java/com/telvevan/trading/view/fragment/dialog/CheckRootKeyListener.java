/*
 * Finishes the root-warning dialog's activity when the back key is released.
 */
package com.telvevan.trading.view.fragment.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CheckRootKeyListener implements DialogInterface.OnKeyListener {
    final CheckRootDeviceDialog checkRootDialog;

    CheckRootKeyListener(CheckRootDeviceDialog checkRootDialog) {
        this.checkRootDialog = checkRootDialog;
    }

    @Override
    public boolean onKey(DialogInterface arg0, int keyCode,
                         KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!"null".equalsIgnoreCase(String.valueOf(event.getAction()))) {
                // Only the key-up half of a back press finishes the activity, so one press acts
                // once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    this.checkRootDialog.activity3.finish();
                }
            }
        }
        // Returning false leaves the event unconsumed, so the dialog's own back handling still
        // runs.
        return false;
    }
}
