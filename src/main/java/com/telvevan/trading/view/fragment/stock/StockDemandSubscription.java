/*
 * Delivers each streamed demand update to the OrderBookItem at position minus one, because
 * Lightstreamer positions start at 1, together with a view holder whose handler and list view come
 * from bindViews. The list is held by reference, and positions past its size throw.
 */
package com.telvevan.trading.view.fragment.stock;

import android.os.Handler;
import android.widget.ListView;

import com.lightstreamer.client.ItemUpdate;
import com.telvevan.trading.model.stock.OrderBookItem;
import com.telvevan.trading.view.fragment.portfolio.ItemListener;

import java.util.ArrayList;

public class StockDemandSubscription extends ItemListener {

    private ArrayList<OrderBookItem> demands;
    private StockDemandViews viewHolder = new StockDemandViews(this);

    public StockDemandSubscription(ArrayList<OrderBookItem> demandLi) {
        super("MainSubscriptionDemand");
        this.demands = demandLi;
    }

    public void bindViews(Handler handler, ListView listView) {
        viewHolder.handler = handler;
        viewHolder.listView = listView;
    }

    @Override
    public void onItemUpdate(ItemUpdate update) {
        super.onItemUpdate(update);
        demands.get(update.getItemPos() - 1).onItemUpdate(update, viewHolder);
    }
}
