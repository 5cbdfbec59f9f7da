/*
 * Implements the Lightstreamer client callbacks for ContactUsActivity; every callback body is
 * empty except onListenStart, which hands the client's current status to onStatusChange.
 */
package com.telvevan.trading.view.activity.communication;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;

public class ContactUsListener implements ClientListener{
    final ContactUsActivity activity;
    public ContactUsListener(ContactUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListenEnd(LightstreamerClient client) { }

    @Override
    public void onListenStart(LightstreamerClient client) {
        // Sends the status seen at registration time down the same path as later status changes.
        this.onStatusChange(client.getStatus());
    }

    @Override
    public void onPropertyChange(String property) { }

    @Override
    public void onServerError(int errorCode, String errorMessage) { }

    @Override
    public void onStatusChange(String status) {}

}
