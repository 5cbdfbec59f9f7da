/*
 * Callbacks for subscription, unsubscription, reconfiguration, message acks, bandwidth, sync
 * errors and interruptions of a session; most carry an async flag.
 */
package com.lightstreamer.client.protocol;

/**
 * Receives the outcome of the requests a {@link Protocol} sends.
 */
public interface ProtocolListener {
    void onSubscriptionReconf(int subscriptionId, int reconfId, boolean async);
    void onServerSentBandwidth(double bandwidth);
    void onSyncError(boolean async);
    void onMessageAck(String sequence, int messageNumber, boolean async);
    void onSubscription(int subscriptionId, boolean async);
    void onSubscriptionError(int subscriptionId, int code, String message, boolean async);
    void onUnsubscription(int subscriptionId, boolean async);
    /**
     * The only callback with two flags instead of async: wsError and unableToOpen.
     */
    void onInterrupted(boolean wsError, boolean unableToOpen);
}
