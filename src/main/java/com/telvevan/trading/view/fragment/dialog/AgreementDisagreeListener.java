/*
 * Handles the disagree button by finishing the activity held in activity2, which closes the screen
 * that showed the agreement dialog.
 */
package com.telvevan.trading.view.fragment.dialog;

import android.view.View;

class AgreementDisagreeListener implements View.OnClickListener {
    final AgreementDialog agreementDialog;

    AgreementDisagreeListener(AgreementDialog agreementDialog) {
        this.agreementDialog = agreementDialog;
    }

    @Override
    public void onClick(View v) {
        agreementDialog.activity2.finish();
    }
}
