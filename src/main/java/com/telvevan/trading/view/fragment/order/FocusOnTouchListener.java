package com.telvevan.trading.view.fragment.order;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listener used for setting a custom listener
 * on touch events of form view.
 * @see BuySellFragment
 */
class FocusOnTouchListener implements View.OnTouchListener {
    final BuySellFragment fragment;
    /**
     * Creates a new instance of touch listener
     * @param fragment The fragment holding the view
     */
    FocusOnTouchListener(BuySellFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This focuses the view even in touch mode. Returning false lets the view handle the touch
        // as usual.
        v.requestFocusFromTouch();
        return false;
    }
}
