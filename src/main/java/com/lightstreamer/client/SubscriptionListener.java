package com.lightstreamer.client;

/**
 * Receives the updates of a {@link Subscription}.
 */
public interface SubscriptionListener {
    void onItemUpdate(ItemUpdate update);

    void onListenStart(Subscription subscription);

    void onListenEnd(Subscription subscription);
}
