/*
 * Handles the agree button by storing true under the agreement setting in the settings store and
 * dismissing the dialog. The activity stays open, unlike on the disagree path, which finishes it.
 */
package com.telvevan.trading.view.fragment.dialog;

import android.view.View;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;

class AgreementAgreeListener implements View.OnClickListener {
    final AgreementDialog agreementDialog;

    AgreementAgreeListener(AgreementDialog agreementDialog) {
        this.agreementDialog = agreementDialog;
    }

    @Override
    public void onClick(View v) {
        AppConfig.getSettingsStore().putValue(agreementDialog.getString(R.string.setting_agreement), Boolean.valueOf(true));
        agreementDialog.dismiss();
    }
}
