/*
 * Receives connection callbacks from the Lightstreamer client for the most-market tablet screen.
 */
package com.telvevan.trading.view.activity.market;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;

public class MostMarketTabletClientListener implements ClientListener {

    final MostMarketTabletActivity tabletActivity;

    public MostMarketTabletClientListener(MostMarketTabletActivity tabletActivity) {
        this.tabletActivity = tabletActivity;
    }

    @Override
    public void onListenStart(LightstreamerClient lightstreamerClient) {
        // On start the client's current status is passed to onStatusChange; that method and every
        // other callback here have empty bodies.
        onStatusChange(lightstreamerClient.getStatus());
    }

    @Override
    public void onServerError(int i, String s) {
    }

    @Override
    public void onListenEnd(LightstreamerClient lightstreamerClient) {
    }

    @Override
    public void onPropertyChange(String s) {
    }

    @Override
    public void onStatusChange(String s) {
    }
}
