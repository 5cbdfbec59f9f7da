/*
 * Listens to the stream connection and passes each received chunk to the protocol's
 * onStreamMessage. After cancel, every event is ignored. A break, or a close outside READING_END,
 * is reported as an interruption whose second flag is true if the connection never opened. A close
 * while in READING_END forwards error 30 with its end message and sets the status to END.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.client.transport.RequestListener;

class StreamRequestListener implements RequestListener {
    
    final TextProtocol protocol;
    
    /**
     * Once set by cancel, this flag is never cleared by any method here.
     */
    boolean cancelled;
    boolean opened;

    StreamRequestListener(TextProtocol protocol) {
        this.protocol = protocol;
        this.cancelled = false;
        this.opened = false;
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void onBroken() {
        if (cancelled) {
            return;
        }
        protocol.listener.onInterrupted(false, !opened);
    }

    @Override
    public void onClosed() {
        if (cancelled) {
            return;
        }
        
        if (protocol.is("READING_END")) {
            protocol.forwardError("30", ProtocolConstants.getEndMessage("30"));
            protocol.setStatus("END");
        } else {
            protocol.listener.onInterrupted(false, !opened);
        }
    }

    @Override
    public void onMessage(String message) {
        if (cancelled) {
            return;
        }
        protocol.onStreamMessage(message);
    }

    @Override
    public void onOpen() {
        if (cancelled) {
            return;
        }
        opened = true;
    }
}
