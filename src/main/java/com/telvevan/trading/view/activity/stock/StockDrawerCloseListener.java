/*
 * When the buy/sell drawer closes, makes it non-clickable again, undoing what
 * StockDrawerOpenListener sets when the drawer opens.
 */
package com.telvevan.trading.view.activity.stock;

import android.widget.SlidingDrawer;

class StockDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener{

    final StockTabActivity activity;

    StockDrawerCloseListener(StockTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed() {
        activity.buySellDrawer.setClickable(false);
    }
}
