package com.telvevan.trading.view.activity.market;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;

/**
 * <p>This is the stream handler for the market agenda. This will handle
 * changes in the stream status</p>
 *
 */
public class MarketClientListener implements ClientListener {
    /**
     * Keeps the owning activity. None of the callbacks below use it.
     */
    final MarketActivity marketActivity;

    public MarketClientListener(MarketActivity marketActivity) {
        this.marketActivity = marketActivity;
    }

    @Override
    public void onListenStart(LightstreamerClient client) {
        // The current status is routed through onStatusChange. That method is empty, so starting
        // to listen has no effect on the activity.
        onStatusChange(client.getStatus());
    }

    @Override
    public void onServerError(int errorCode, String errorMessage) {
    }

    @Override
    public void onListenEnd(LightstreamerClient client) {
    }

    @Override
    public void onPropertyChange(String property) {
    }

    @Override
    public void onStatusChange(String status) {
    }
}
