package com.lightstreamer.client.requests;

/**
 * Follows one request until it is sent; told whether sending failed.
 */
public interface RequestTutor {
    void notifySender(boolean failed);
}
