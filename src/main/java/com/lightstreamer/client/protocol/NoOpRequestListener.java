/*
 * Request listener that ignores every transport event; none of its methods reads the stored
 * session.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.client.transport.RequestListener;

class NoOpRequestListener implements RequestListener {
    
    final ProtocolSession session;

    NoOpRequestListener(ProtocolSession session) {
        this.session = session;
    }

    @Override
    public void onBroken() {}
    @Override
    public void onClosed() {}
    @Override
    public void onMessage(String message) {}
    @Override
    public void onOpen() {}
}
