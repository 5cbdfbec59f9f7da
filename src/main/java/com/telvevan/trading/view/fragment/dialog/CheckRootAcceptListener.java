/*
 * Handles the accept button. It stores true under the root setting in the settings store,
 * dismisses the dialog and commits rootAccept as true to the default shared preferences.
 */
package com.telvevan.trading.view.fragment.dialog;

import android.view.View;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;

class CheckRootAcceptListener implements View.OnClickListener {
    final CheckRootDeviceDialog checkRootDialog;

    CheckRootAcceptListener(CheckRootDeviceDialog checkRootDialog) {
        this.checkRootDialog = checkRootDialog;
    }

    @Override
    public void onClick(View v) {
        AppConfig.getSettingsStore().putValue(checkRootDialog.getString(R.string.setting_root), Boolean.valueOf(true));
        checkRootDialog.dismiss();
        checkRootDialog.preferences.edit().putBoolean("rootAccept", true).commit();
    }
}
