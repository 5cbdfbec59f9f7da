/*
 * Lightstreamer client listener that TestActivity creates and registers with its controller while
 * resumed. onListenStart passes the client's current status to this object's own onStatusChange.
 * That method, like every other callback here, has an empty body.
 */
package com.telvevan.trading.view.activity.base;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;

/**
 * Implements the notification hook for client status change
 *
 */
public class ClientStatusListener implements ClientListener {

    final TestActivity activity;

    public ClientStatusListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListenEnd(LightstreamerClient client) {
    }

    @Override
    public void onListenStart(LightstreamerClient client) {
        onStatusChange(client.getStatus());
    }

    @Override
    public void onPropertyChange(String arg0) {

    }

    @Override
    public void onServerError(int arg0, String arg1) {

    }

    @Override
    public void onStatusChange(String arg0) {
    }
}
