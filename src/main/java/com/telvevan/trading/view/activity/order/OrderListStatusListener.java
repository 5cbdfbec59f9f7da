/*
 * Receives Lightstreamer session events for OrderListActivity and holds that activity. When
 * listening starts, it reads the client's current status and passes it to onStatusChange, so the
 * first status takes the same path as later changes.
 */
package com.telvevan.trading.view.activity.order;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;

public class OrderListStatusListener implements ClientListener {

    final OrderListActivity activity;

    public OrderListStatusListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListenEnd(LightstreamerClient lsClient) {

    }

    @Override
    public void onListenStart(LightstreamerClient lsClient) {
        onStatusChange(lsClient.getStatus());
    }

    @Override
    public void onStatusChange(String newStatus) {

    }

    @Override
    public void onServerError(int errorCode, String errorMessage) {

    }

    @Override
    public void onPropertyChange(String property) {

    }
}
