/*
 * Runnable that, holding its own lock, passes the owner's key-to-view map to checkViews with each
 * of the owner's two name arrays; no view or text changes as a result.
 */
package com.telvevan.trading.view.fragment.market;

import android.widget.TextView;

import java.util.HashMap;

class MarketViewRefresher implements Runnable {
    final MarketInfoStatusListener owner;

    MarketViewRefresher(MarketInfoStatusListener owner) {
        this.owner = owner;
    }

    // Looks up the view for each key; nothing is updated.
    private void checkViews(HashMap<String, TextView> views, String[] keys) {
        for (int i = 0; i < keys.length; i++) {
            if (views.get(keys[i]) != null) {}
        }
    }

    @Override
    public synchronized void run() {
        // namesA is checked before namesB; a null array in either place throws
        // NullPointerException at keys.length.
        checkViews(this.owner.viewsByKey, this.owner.namesA);
        checkViews(this.owner.viewsByKey, this.owner.namesB);
    }
}
