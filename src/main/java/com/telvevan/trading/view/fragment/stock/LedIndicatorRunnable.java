/*
 * Sets the owner's lsStatusIcon to the green LED drawable for state 2 and to the red one for state
 * 0. Any other state leaves the icon unchanged.
 */
package com.telvevan.trading.view.fragment.stock;

import com.telvevan.trading.R;

class LedIndicatorRunnable implements Runnable {

    final FavoriteStockFragment owner;
    final int ledState;

    LedIndicatorRunnable(FavoriteStockFragment owner, int ledState) {
        this.owner = owner;
        this.ledState = ledState;
    }

    @Override
    public void run() {
        if (2 == ledState) {
            owner.lsStatusIcon.setImageResource(R.drawable.green_led);
        } else if (ledState == 0) {
            owner.lsStatusIcon.setImageResource(R.drawable.red_led);
        }
    }

}
