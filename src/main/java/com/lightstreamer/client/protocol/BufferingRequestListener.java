/*
 * Collects a request's response text and hands the whole text to processResponse, but only when
 * the connection closes normally after opening; subclasses override processResponse. The tutor is
 * told whether sending failed: onOpen reports success, while a close or break before opening
 * reports failure. With a null tutor, onOpen returns early, so opened stays false and a later
 * close never reaches processResponse.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.client.requests.RequestTutor;
import com.lightstreamer.client.transport.RequestListener;

class BufferingRequestListener implements RequestListener {
    final TextProtocol protocol;

    private boolean opened;
    private boolean closed;
    private StringBuffer buffer;
    private RequestTutor tutor;

    public BufferingRequestListener(TextProtocol protocol, RequestTutor tutor) {
        this.protocol = protocol;
        this.opened = false;
        this.closed = false;
        this.buffer = new StringBuffer();
        this.tutor = tutor;
    }

    /**
     * Does nothing here; subclasses parse the buffered text.
     */
    public void processResponse(String response) {
    }

    @Override
    public void onBroken() {
        // The closed flag makes onBroken and onClosed act once between them, and whichever arrives
        // first wins.
        if (closed) {
            return;
        }

        closed = true;
        if (!opened && tutor != null) {
            tutor.notifySender(true);
        }
    }

    @Override
    public void onClosed() {
        if (closed) {
            return;
        }
        closed = true;

        if (!opened) {
            if (tutor != null) {
                tutor.notifySender(true);
            }
        } else {
            processResponse(buffer.toString());
        }
    }

    @Override
    public void onMessage(String str) {
        buffer.append(str);
    }

    @Override
    public void onOpen() {
        if (tutor == null) {
            return;
        }

        opened = true;
        tutor.notifySender(false);
    }
}
