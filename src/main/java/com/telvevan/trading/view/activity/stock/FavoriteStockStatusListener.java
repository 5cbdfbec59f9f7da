/*
 * A Lightstreamer client listener tied to a FavoriteStockActivity. When listening starts it
 * forwards the client's current status to onStatusChange, the same path a later status change
 * takes. Every callback body is empty, so none of them changes the activity.
 */
package com.telvevan.trading.view.activity.stock;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;

public class FavoriteStockStatusListener implements ClientListener {

    final FavoriteStockActivity activity;

    public FavoriteStockStatusListener(FavoriteStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListenStart(LightstreamerClient client) {
        onStatusChange(client.getStatus());
    }

    @Override
    public void onStatusChange(String status) {
    }

    @Override
    public void onServerError(int errorCode, String serverError) {
    }

    @Override
    public void onPropertyChange(String property) {
    }

    @Override
    public void onListenEnd(LightstreamerClient client) {
    }
}
