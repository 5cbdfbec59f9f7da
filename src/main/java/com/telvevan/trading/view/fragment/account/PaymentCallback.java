/*
 * Forwards a dialog dismissal into a payment request. It parses the amount field's text with
 * Long.valueOf and passes it to the payment fragment. Empty or non-numeric text makes Long.valueOf
 * throw NumberFormatException.
 */
package com.telvevan.trading.view.fragment.account;

import com.telvevan.trading.view.fragment.dialog.DialogDismissListener;

class PaymentCallback implements DialogDismissListener {
    final PaymentFragment paymentFragment;

    PaymentCallback(PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public void onDismissed() {
        this.paymentFragment.requestPaymentInfo(Long.valueOf(this.paymentFragment.amountField.getText().toString()));
    }
}
