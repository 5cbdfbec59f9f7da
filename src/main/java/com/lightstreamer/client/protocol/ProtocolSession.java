package com.lightstreamer.client.protocol;

import com.lightstreamer.log.LogManager;
import com.lightstreamer.log.Logger;

/**
 * The session state a protocol works for: its status and its error handling.
 */
abstract class ProtocolSession {
    final Logger log = LogManager.getLogger("com.lightstreamer.client.session");
    private String status = "OFF";

    boolean is(String status) {
        return this.status.equals(status);
    }

    void setStatus(String status) {
        this.status = status;
    }

    /**
     * Whether replies still pending when a request ends (e.g. "broken", "closed") are dispatched.
     */
    boolean shouldDispatch(String event) {
        return !is("END");
    }

    abstract void handleError(int code, String message);

    abstract void handleErrorCode(int code);
}
