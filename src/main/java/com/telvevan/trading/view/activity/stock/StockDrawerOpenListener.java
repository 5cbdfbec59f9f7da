/*
 * Each time the buy/sell drawer opens, makes the drawer clickable and swaps in a fresh
 * OrderListFragment, filtered to open orders, inside the drawer's buySellContent. The old list is
 * removed in the same transaction as the add, so repeated openings replace the list rather than
 * stack copies.
 */
package com.telvevan.trading.view.activity.stock;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.SlidingDrawer;

import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.model.message.FilterType;
import com.telvevan.trading.view.fragment.order.OrderListFragment;

class StockDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

    final StockTabActivity activity;

    StockDrawerOpenListener(StockTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened() {
        activity.buySellDrawer.setClickable(true);
        // Stores 10 in the shared AppConfig page size, the same value StockTabActivity's
        // onSetupTabs reads to choose a decryption key.
        AppConfig.setPageSize(10);
        FragmentManager fragMan4 = activity.getSupportFragmentManager();
        FragmentTransaction fragTransactionListM4 = fragMan4.beginTransaction();
        // The isAdded check guards the remove; an earlier fragment that was never attached is
        // simply dropped by reassigning the field.
        if (activity.orderListFragment != null && activity.orderListFragment.isAdded()) {
            fragTransactionListM4.remove(activity.orderListFragment);
        }
        activity.orderListFragment = new OrderListFragment();
        Bundle orderListBundle = new Bundle();
        // The filter reaches the fragment as an int code from FilterType.toCode under key_param_1.
        orderListBundle.putInt(activity.getString(R.string.key_param_1), FilterType.toCode(FilterType.OPEN));
        activity.orderListFragment.setArguments(orderListBundle);
        fragTransactionListM4.add(R.id.buySellContent, activity.orderListFragment);
        fragTransactionListM4.commit();
    }
}
