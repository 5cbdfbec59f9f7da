/*
 * Closes the whole host activity when perform() runs, and uses the withdraw fragment only to reach
 * that activity.
 */
package com.telvevan.trading.view.fragment.account;

import com.telvevan.trading.customui.Callback;

class WithdrawCallback implements Callback {
    final WithdrawFragment withdrawFragment;

    WithdrawCallback(WithdrawFragment withdrawFragment) {
        this.withdrawFragment = withdrawFragment;
    }

    @Override
    public void perform() {
        this.withdrawFragment.activity.finish();
    }
}
