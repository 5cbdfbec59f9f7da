/*
 * Extends the subscription request with a reconfiguration id, while the subscription id and query
 * go to the parent unchanged.
 */
package com.lightstreamer.client.requests;

/**
 * A reconf request for one subscription.
 */
public class ChangeSubscriptionRequest extends SubscribeRequest {
    private final int reconfId;

    public ChangeSubscriptionRequest(int subscriptionId, int reconfId, String query) {
        super(subscriptionId, query);
        this.reconfId = reconfId;
    }

    public int getReconfId() {
        return reconfId;
    }
}
