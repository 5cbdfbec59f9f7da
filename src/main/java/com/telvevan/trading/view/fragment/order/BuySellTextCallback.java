package com.telvevan.trading.view.fragment.order;

import com.telvevan.trading.view.fragment.dialog.CalculatorCallback;

/**
 * Dialog item listener used for filling volume and price inputs
 */
class BuySellTextCallback implements CalculatorCallback {
    final BuySellFragment fragment;

    /**
     * Creates a new instance of text callback
     * @param fragment The host fragment
     */
    BuySellTextCallback(BuySellFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFeeSelected(String fee) {
        // The value passed as fee fills the volume input, not the price input.
        fragment.volumeEdit.setText(fee);
    }

    @Override
    public void onPriceSelected(String price) {
        fragment.priceEdit.setText(price);
    }
}
