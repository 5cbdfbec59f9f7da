package com.telvevan.trading.view.fragment.account;

import com.telvevan.trading.view.fragment.dialog.DialogDismissListener;

class PaymentCallback implements DialogDismissListener {
    final PaymentFragment paymentFragment;

    PaymentCallback(PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    @Override
    public void onDismissed() {
        PaymentFragment.access$2400(this.paymentFragment, this.paymentFragment.paymentInfo.getValue());
    }
}
