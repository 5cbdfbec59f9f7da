/*
 * Holds the owning subscription plus the handler and list view it hands to every row update.
 */
package com.telvevan.trading.view.fragment.market;

import android.os.Handler;
import android.widget.ListView;

public class MainIndexViewRefs {
    final MainIndexSubscription owner;
    public Handler handler;
    public ListView listView;

    public MainIndexViewRefs(MainIndexSubscription owner) {
        this.owner = owner;
    }
}
