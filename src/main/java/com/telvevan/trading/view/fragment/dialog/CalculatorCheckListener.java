/*
 * Recomputes the calculator's fees and volume through CalculatorDialog.recalculate whenever the
 * buy radio button's checked state changes, in either direction.
 */
package com.telvevan.trading.view.fragment.dialog;

import android.widget.CompoundButton;

class CalculatorCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CalculatorDialog calculatorDialog;

    CalculatorCheckListener(CalculatorDialog calculatorDialog) {
        this.calculatorDialog = calculatorDialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        calculatorDialog.recalculate();
    }
}
