package com.lightstreamer.client;

/**
 * Receives the connection events of a {@link LightstreamerClient}.
 */
public interface ClientListener {
    void onListenStart(LightstreamerClient client);

    void onListenEnd(LightstreamerClient client);

    void onPropertyChange(String property);

    void onServerError(int errorCode, String errorMessage);

    void onStatusChange(String status);
}
