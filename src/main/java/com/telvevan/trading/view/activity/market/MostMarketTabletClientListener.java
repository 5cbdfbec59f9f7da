package com.telvevan.trading.view.activity.market;

import com.soldanor.client.ClientListener;
import com.soldanor.client.SoldanorClient;

/**
 * Stream status listener for the tablet most-market screen. Every callback is either empty or
 * forwards to the empty onStatusChange.
 */
public class MostMarketTabletClientListener implements ClientListener {

    final MostMarketTabletActivity tabletActivity;

    public MostMarketTabletClientListener(MostMarketTabletActivity tabletActivity) {
        this.tabletActivity = tabletActivity;
    }

    @Override
    public void onListenStart(SoldanorClient soldanorClient) {
        // Forwards the current status to onStatusChange, which does nothing.
        onStatusChange(soldanorClient.getStatus());
    }

    @Override
    public void onServerError(int i, String s) {
    }

    @Override
    public void onListenEnd(SoldanorClient soldanorClient) {
    }

    @Override
    public void onPropertyChange(String s) {
    }

    @Override
    public void onStatusChange(String s) {
    }
}
