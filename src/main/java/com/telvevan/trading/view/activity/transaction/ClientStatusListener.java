/*
 * Receives connection events from a Lightstreamer client for a HistoryActivity, which adds it to
 * the shared controller in onResume and removes it in onPause. Every callback body is empty except
 * onListenStart.
 */
package com.telvevan.trading.view.activity.transaction;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;

public class ClientStatusListener implements ClientListener {

    final HistoryActivity activity;

    public ClientStatusListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChange(String status) {

    }

    @Override
    public void onServerError(int errorCode, String errorMessage) {

    }

    @Override
    public void onPropertyChange(String property) {

    }

    @Override
    public void onListenStart(LightstreamerClient client) {
        // Passes on the status the client already has when listening begins, so the listener does
        // not depend on a later change event to learn it.
        onStatusChange(client.getStatus());
    }

    @Override
    public void onListenEnd(LightstreamerClient client) {

    }

}
