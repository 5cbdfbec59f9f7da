/*
 * Forwards the index picked in an option dialog to the buy-sell fragment, which applies the
 * matching expiry format; confirming the dialog does nothing.
 */
package com.telvevan.trading.view.fragment.order;

import com.telvevan.trading.view.fragment.dialog.IndexDialogListener;

/**
 * Callback class used for handling option callbacks
 */
class BuySellOptionCallback implements IndexDialogListener {
    final BuySellFragment fragment;

    BuySellOptionCallback(BuySellFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int index) {
        fragment.applyExpireFormat(index);
    }

    @Override
    public void onConfirm() {

    }
}
