package com.lightstreamer.client.transport;

/**
 * Receives the reply of one HTTP request: opened, its text as it arrives, then closed or broken.
 */
public interface RequestListener {
    void onMessage(String message);
    void onOpen();
    void onClosed();
    void onBroken();
}
