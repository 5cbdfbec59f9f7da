/*
 * Tags a control request with the subscription id it concerns, while the name and query come from
 * ControlRequest unchanged.
 */
package com.lightstreamer.client.requests;

/**
 * A control request about one subscription.
 */
public class SubscribeRequest extends ControlRequest {
    private final int subscriptionId;

    public SubscribeRequest(int subscriptionId, String query) {
        super(query);
        this.subscriptionId = subscriptionId;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }
}
