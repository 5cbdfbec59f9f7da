/*
 * Runnable posted by MarketRow.applyUpdate. When the handler runs it, the row is rebound only if
 * its view is currently among the list's children; otherwise nothing happens.
 */
package com.telvevan.trading.model.market;

import com.telvevan.trading.adapter.IndexItemHolder;
import com.telvevan.trading.view.fragment.market.MainIndexViewRefs;

class RowRefresher implements Runnable {
    final MainIndexViewRefs holder;
    final MarketRow owner;

    RowRefresher(MarketRow owner, MainIndexViewRefs holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void run() {
        IndexItemHolder view = this.owner.findRowView(this.holder.listView);
        if (view != null) {
            this.owner.bindView(view);
        }
    }
}
