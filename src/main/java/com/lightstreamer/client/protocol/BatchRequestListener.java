/*
 * Splits one batched response among the listeners of the requests it carried, matching the i-th
 * response entry to the i-th added listener. Chunks from onMessage collect in a buffer. On the
 * first onBroken or onClosed, the whole text is split and handed out, if the session's
 * shouldDispatch agrees and the buffer is not empty. Open, broken and closed events are then
 * forwarded to every registered listener.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.client.transport.RequestListener;

import java.util.LinkedList;
import java.util.List;

class BatchRequestListener implements RequestListener {

    final ProtocolSession session;
    
    /**
     * Set by the first onBroken or onClosed, so the buffer is dispatched at most once; the
     * listeners are still notified on every call.
     */
    boolean finished;
    StringBuilder buffer;
    List<RequestListener> listeners;

    BatchRequestListener(ProtocolSession session) {
        this.session = session;
        finished = false;
        buffer = new StringBuilder();
        listeners = new LinkedList<RequestListener>();
    }

    // Splits the batched response into lines; an ERROR line and its two following lines go to the same listener
    private void dispatchBatch(String rawResponse) {
        String[] lines = rawResponse.split("\r\n");
        int cursor = 0;
        for (int l = 0; l < lines.length; l++) {
            // Each line gets back the CRLF that split removed. For example,
            // "OK\r\nERROR\r\n2\r\nbad\r\n" gives the first listener "OK\r\n" and the second
            // listener the three error lines.
            listeners.get(cursor).onMessage(lines[l] + "\r\n");
            if (lines[l].equals("ERROR")) {
                listeners.get(cursor).onMessage(lines[++l] + "\r\n");
                listeners.get(cursor).onMessage(lines[++l] + "\r\n");
            }
            cursor++;
        }
        // When there are fewer response entries than listeners, the remaining listeners get no
        // message, and the shortfall is only logged.
        if (cursor < listeners.size()) {
            session.log.error("Not enough response for all of the batched requests");
        }
    }

    public int size() {
        return listeners.size();
    }

    public void addListener(RequestListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onBroken() {
        if (!finished) {
            if (session.shouldDispatch("broken")) {
                if (buffer.length() > 0) {
                    dispatchBatch(buffer.toString());
                }
            }
            finished = true;
        }
        
        for (RequestListener listener : listeners) {
            listener.onBroken();
        }
    }

    @Override
    public void onClosed() {
        if (!finished) {
            if (session.shouldDispatch("closed")) {
                if (buffer.length() > 0) {
                    dispatchBatch(buffer.toString());
                }
            }
            finished = true;
        }
        
        for (RequestListener listener : listeners) {
            listener.onClosed();
        }
    }

    @Override
    public void onMessage(String message) {
        buffer.append(message);
    }

    @Override
    public void onOpen() {
        // Once the session is in END, open events are not forwarded.
        if (session.is("END")) {
            return;
        }
        for (RequestListener listener : listeners) {
            listener.onOpen();
        }
    }
}
