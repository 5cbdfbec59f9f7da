/*
 * Receives the fee and price strings that CalculatorDialog returns when a result is picked.
 */
package com.telvevan.trading.view.fragment.dialog;

public interface CalculatorCallback {

    public void onFeeSelected(String fee);

    public void onPriceSelected(String price);
}
