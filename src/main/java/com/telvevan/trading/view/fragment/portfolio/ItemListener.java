package com.telvevan.trading.view.fragment.portfolio;

import com.lightstreamer.client.ItemUpdate;
import com.lightstreamer.client.Subscription;
import com.lightstreamer.client.SubscriptionListener;

/**
 * Base of the named subscription listeners. The events do nothing here; subclasses call them
 * through super and add their own work.
 */
public abstract class ItemListener implements SubscriptionListener {
    protected final String name;

    public ItemListener(String name) {
        this.name = name;
    }

    @Override
    public void onItemUpdate(ItemUpdate update) {
    }

    @Override
    public void onListenStart(Subscription subscription) {
    }

    @Override
    public void onListenEnd(Subscription subscription) {
    }
}
