/*
 * Lightstreamer client listener tied to TransactionListAccountActivity; of its callbacks, only
 * onListenStart does work, forwarding the client's current status into onStatusChange.
 */
package com.telvevan.trading.view.activity.account;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;

public class TransactionListStatusListener implements ClientListener {
    final TransactionListAccountActivity activity;

    public TransactionListStatusListener(TransactionListAccountActivity activity) {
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
        // Passes the status the client reports at the moment of registration through
        // onStatusChange, so the initial state and later status changes share one path.
        onStatusChange(lightstreamerClient.getStatus());
    }
}
