package com.telvevan.trading.view.activity.account;

import com.soldanor.client.ClientListener;
import com.soldanor.client.SoldanorClient;

/**
 * Client listener for TransactionListAccountActivity; every callback is empty except
 * onListenStart.
 */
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

    public void onListenEnd(SoldanorClient soldanorClient) {

    }

    public void onListenStart(SoldanorClient soldanorClient) {
        // Replays the client's current status at registration, so onStatusChange also sees the
        // state from before listening began.
        onStatusChange(soldanorClient.getStatus());
    }
}
