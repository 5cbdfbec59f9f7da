/*
 * Routes each streamed favorite-stock update to the FavoriteStock2 at the matching list slot,
 * along with a view holder that carries the handler and list view set by bindViews. Lightstreamer
 * item positions start at 1, so position 1 maps to index 0, and a position past the list size
 * throws. The list is held by reference, so changes the caller makes are seen here.
 */
package com.telvevan.trading.view.fragment.stock;

import android.os.Handler;
import android.util.Log;
import android.widget.ListView;

import com.lightstreamer.client.ItemUpdate;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.view.fragment.portfolio.ItemListener;

import java.util.List;

public class FavoriteStockSubscription extends ItemListener {

    private List<FavoriteStock2> favoriteStocks;
    private FavoriteStockViews viewHolder = new FavoriteStockViews(this);

    public FavoriteStockSubscription(List<FavoriteStock2> favoriteStocks) {
        super("MainSubscriptionFavouriteStock");
        this.favoriteStocks = favoriteStocks;
    }

    public void bindViews(Handler handler, ListView listView) {
        viewHolder.handler = handler;
        viewHolder.listView = listView;
    }

    @Override
    public void onItemUpdate(ItemUpdate update) {
        super.onItemUpdate(update);
        favoriteStocks.get(update.getItemPos() - 1).onItemUpdate(update, viewHolder);
        Log.d("main-sub-favo", "" + favoriteStocks.size());
    }
}
