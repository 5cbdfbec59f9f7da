package com.lightstreamer.ls_client;

/**
 * A {@link ConnectionListener} that also learns the address the session was started on.
 */
public interface ExtendedConnectionListener extends ConnectionListener {
    void onSessionStarted(boolean recovery, String controlLink);
}
