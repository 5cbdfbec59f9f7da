package com.telvevan.trading.view.activity.communication;

import com.soldanor.client.ClientListener;
import com.soldanor.client.SoldanorClient;

public class ContactUsListener implements ClientListener{
    final ContactUsActivity activity;
    public ContactUsListener(ContactUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListenEnd(SoldanorClient client) { }

    @Override
    public void onListenStart(SoldanorClient client) {
        this.onStatusChange(client.getStatus());
    }

    @Override
    public void onPropertyChange(String property) { }

    @Override
    public void onServerError(int errorCode, String errorMessage) { }

    @Override
    public void onStatusChange(String status) {}

}
