package com.soldanor.client;

/**
 * Receives the connection events of a {@link SoldanorClient}.
 */
public interface ClientListener {
    void onListenStart(SoldanorClient client);

    void onListenEnd(SoldanorClient client);

    void onPropertyChange(String property);

    void onServerError(int errorCode, String errorMessage);

    void onStatusChange(String status);
}
