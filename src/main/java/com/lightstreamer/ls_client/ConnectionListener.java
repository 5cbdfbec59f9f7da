package com.lightstreamer.ls_client;

/**
 * Receives the events of a push connection opened by {@link LSClient}.
 */
public interface ConnectionListener {
    void onActivityWarning(boolean warningOn);
    void onClose();
    void onConnectionEstablished();
    void onDataError(PushServerException error);
    void onEnd(int cause);
    void onFailure(PushConnException error);
    void onFailure(PushServerException error);
    void onNewBytes(long deltabytes);
    void onSessionStarted(boolean recovery);
}
