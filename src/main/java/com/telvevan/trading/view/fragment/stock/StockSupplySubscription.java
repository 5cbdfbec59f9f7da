/*
 * Hands each streamed supply update to applyUpdate of the SupplyItem at position minus one,
 * because item positions start at 1, together with a view holder filled by bindViews. Until
 * bindViews runs, the holder's handler and list view are null. The list is held by reference.
 */
package com.telvevan.trading.view.fragment.stock;

import android.os.Handler;
import android.widget.ListView;

import com.lightstreamer.client.ItemUpdate;
import com.telvevan.trading.model.stock.SupplyItem;
import com.telvevan.trading.view.fragment.portfolio.ItemListener;

import java.util.ArrayList;

public class StockSupplySubscription extends ItemListener {

    private StockSupplyViews viewHolder = new StockSupplyViews(this);
    private ArrayList<SupplyItem> supplies;

    public StockSupplySubscription(ArrayList<SupplyItem> supplies) {
        super("MainSubscriptionSupply");
        this.supplies = supplies;
    }

    public void bindViews(Handler handler, ListView listView) {
        viewHolder.handler = handler;
        viewHolder.listView = listView;
    }

    @Override
    public void onItemUpdate(ItemUpdate update) {
        super.onItemUpdate(update);
        supplies.get(update.getItemPos() - 1).applyUpdate(update, viewHolder);
    }
}
