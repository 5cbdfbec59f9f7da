/*
 * Tags a control request with a subscription id, and it extends ControlRequest directly rather
 * than SubscribeRequest.
 */
package com.lightstreamer.client.requests;

/**
 * A control request about one subscription.
 */
public class UnsubscribeRequest extends ControlRequest {
    private final int subscriptionId;

    public UnsubscribeRequest(int subscriptionId, String query) {
        super(query);
        this.subscriptionId = subscriptionId;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }
}
