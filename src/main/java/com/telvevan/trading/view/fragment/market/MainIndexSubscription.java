/*
 * Streaming listener that routes each index update to its MarketRow and passes along the handler
 * and list view that bindViews stored in a shared MainIndexViewRefs.
 */
package com.telvevan.trading.view.fragment.market;

import android.os.Handler;
import android.widget.ListView;

import com.lightstreamer.client.ItemUpdate;
import com.telvevan.trading.model.market.MarketRow;
import com.telvevan.trading.view.fragment.portfolio.ItemListener;

import java.util.ArrayList;

public class MainIndexSubscription extends ItemListener {
    private MainIndexViewRefs viewRefs = new MainIndexViewRefs(this);

    private ArrayList<MarketRow> items;

    public MainIndexSubscription(ArrayList<MarketRow> items) {
        super("MainSubscriptionMainIndex");
        this.items = items;
    }

    public void bindViews(Handler handler, ListView listView) {
        viewRefs.handler = handler;
        viewRefs.listView = listView;
    }

    @Override
    public void onItemUpdate(ItemUpdate update) {
        super.onItemUpdate(update);

        // Item positions start at 1, so position 1 updates items[0], and a position beyond the
        // list throws IndexOutOfBoundsException.
        MarketRow marketRow = items.get(update.getItemPos() - 1);
        marketRow.applyUpdate(update, viewRefs);
    }
}
