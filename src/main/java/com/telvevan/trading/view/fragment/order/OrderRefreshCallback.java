package com.telvevan.trading.view.fragment.order;

import com.telvevan.trading.customui.Callback;

/**
 * Refresh callback used to reload requests asynchronously.
 * @see OrderListFragment
 */
class OrderRefreshCallback implements Callback {
    final OrderListFragment fragment;

    /**
     * Creates a new instance of callback
     * @param fragment The host fragment
     */
    OrderRefreshCallback(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void perform() {
        // Both refresh callbacks go through loadIfIdle rather than starting a load directly.
        fragment.loadIfIdle();
    }
}
