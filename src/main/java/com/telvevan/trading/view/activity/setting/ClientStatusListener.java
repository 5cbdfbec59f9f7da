/*
 * Receives connection events from a Lightstreamer client for the settings screen. Only the start
 * of listening does anything: it passes the client's current status on to the status handler.
 */
package com.telvevan.trading.view.activity.setting;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;

public class ClientStatusListener implements ClientListener {
    final SettingActivity activity;

    public ClientStatusListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListenStart(LightstreamerClient client) {
        // Handles the status that is already in place at registration the same way as a later
        // status change.
        onStatusChange(client.getStatus());
    }

    @Override
    public void onListenEnd(LightstreamerClient client) {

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
}
