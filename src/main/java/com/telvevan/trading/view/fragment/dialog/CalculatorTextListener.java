package com.telvevan.trading.view.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Attached to the total price and price inputs; any change to them recomputes the fees and volume.
 */
class CalculatorTextListener implements TextWatcher {
    final CalculatorDialog calculatorDialog;

    CalculatorTextListener(CalculatorDialog calculatorDialog) {
        this.calculatorDialog = calculatorDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        calculatorDialog.recalculate();
    }
}
