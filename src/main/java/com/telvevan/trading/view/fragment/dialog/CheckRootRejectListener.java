/*
 * Handles the reject button. It synchronously commits rootAccept as false to the default shared
 * preferences, then finishes the activity held in activity3.
 */
package com.telvevan.trading.view.fragment.dialog;

import android.view.View;

class CheckRootRejectListener implements View.OnClickListener {
    final CheckRootDeviceDialog checkRootDialog;

    CheckRootRejectListener(CheckRootDeviceDialog checkRootDialog) {
        this.checkRootDialog = checkRootDialog;
    }

    @Override
    public void onClick(View v) {
        checkRootDialog.preferences.edit().putBoolean("rootAccept", false).commit();
        checkRootDialog.activity3.finish();
    }
}
