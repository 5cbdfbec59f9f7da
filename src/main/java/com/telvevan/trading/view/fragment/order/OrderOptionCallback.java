package com.telvevan.trading.view.fragment.order;

import com.telvevan.trading.view.fragment.dialog.IndexDialogListener;

/**
 * Callback handler used to implement user
 * selection logic
 */
class OrderOptionCallback implements IndexDialogListener {
    final OrderListFragment fragment;

    /**
     * Creates a new instance of option callback
     * @param fragment The host fragment
     */
    OrderOptionCallback(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int index) {
        // The index of the chosen menu item is passed unchanged to handleMenuAction. Confirming is
        // a no-op.
        fragment.handleMenuAction(index);
    }

    @Override
    public void onConfirm() {

    }
}
