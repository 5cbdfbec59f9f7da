/*
 * Keeps a status string, OFF at start, that subclasses change with setStatus and compare by value
 * with is. Illegal messages are logged as errors and move the status to END, while error
 * forwarding and stream lines are left to subclasses.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.log.LogManager;
import com.lightstreamer.log.Logger;

/**
 * The text protocol: status and error reporting shared by its transports; stream lines go to
 * onStreamMessage.
 */
abstract class TextProtocol implements Protocol {
    final Logger log = LogManager.getLogger("com.lightstreamer.client.protocol");
    ProtocolListener listener;
    private String status = "OFF";

    @Override
    public void setListener(ProtocolListener listener) {
        this.listener = listener;
    }

    void setStatus(String status) {
        this.status = status;
    }

    boolean is(String status) {
        return this.status.equals(status);
    }

    void onIllegalMessage(String message) {
        // Passes a null cause, so the error is logged with no exception attached.
        onIllegalMessage(message, null);
    }

    /**
     * After this call is("END") returns true, whatever the status was before.
     */
    void onIllegalMessage(String message, Exception e) {
        log.error(message, e);
        setStatus("END");
    }

    abstract void onMsgErrorMessage(String sequence, int messageNumber, int code, String message, boolean async);

    abstract void forwardError(String code, String message);

    abstract void onStreamMessage(String message);
}
