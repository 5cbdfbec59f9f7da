/*
 * Callback through which a screen reports the bank account the user chose.
 */
package com.telvevan.trading.view.fragment.setting;

import com.telvevan.trading.model.customer.BankAccount;

public interface OnBankAccountSelectedListener {

    public void onBankAccountSelected(BankAccount account);

}
