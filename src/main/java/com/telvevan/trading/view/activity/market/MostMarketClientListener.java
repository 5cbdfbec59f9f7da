package com.telvevan.trading.view.activity.market;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;

/**
 * <p>This is the stream handler for the most market agenda. This will handle
 * changes in the stream status</p>
 *
 */
public class MostMarketClientListener implements ClientListener {
    /**
     * Keeps the owning activity. None of the callbacks below use it.
     */
    final MostMarketActivity mostMarketActivity;

    public MostMarketClientListener(MostMarketActivity mostMarketActivity) {
        this.mostMarketActivity = mostMarketActivity;
    }

    @Override
    public void onListenStart(LightstreamerClient client) {
        // The client's current status is forwarded to onStatusChange. That method is empty, so the
        // activity sees no effect when listening starts.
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
