/*
 * Receives Lightstreamer client callbacks for PaymentActivity and holds the activity it was built
 * for; of its callbacks, only onListenStart does anything, passing the client's current status on
 * to onStatusChange.
 */
package com.telvevan.trading.view.activity.account;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;

public class PaymentStatusListener implements ClientListener {
    final PaymentActivity activity;

    public PaymentStatusListener(PaymentActivity activity) {
        this.activity = activity;
    }

    public void onStatusChange(String s) {

    }

    public void onPropertyChange(String s) {

    }

    public void onServerError(int i, String s) {

    }

    public void onListenEnd(LightstreamerClient lightstreamerClient) {

    }

    public void onListenStart(LightstreamerClient lightstreamerClient) {
        // Sends the status the client reports at registration time through onStatusChange, so the
        // starting state takes the same path as later changes.
        onStatusChange(lightstreamerClient.getStatus());
    }
}
