package com.soldanor.client.requests;

/**
 * A control request about one subscription.
 */
public class SubscribeRequest extends SoldanorRequest {
    private final int subscriptionId;
    private final String query;

    public SubscribeRequest(int subscriptionId, String query) {
        this.subscriptionId = subscriptionId;
        this.query = query;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    @Override
    public String getRequestName() {
        return "control";
    }

    @Override
    public String getQueryString() {
        return query;
    }
}
