/*
 * Handles the reply to a bandwidth constraint request: the base class parses it, and on OK the
 * protocol listener receives the maximum bandwidth read from the request. An ERROR reply reaches
 * onError, which does nothing, so the listener hears nothing about it.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.client.requests.ConstrainRequest;
import com.lightstreamer.client.requests.RequestTutor;

class ConstrainResponseHandler extends ControlResponseHandler {

    final TextProtocol protocol7;
    final ConstrainRequest request;

    ConstrainResponseHandler(TextProtocol protocol7, RequestTutor tutor, ConstrainRequest request) {
        super(protocol7, tutor);
        this.protocol7 = protocol7;
        this.request = request;
    }

    @Override
    public void onOk() {
        protocol7.listener.onServerSentBandwidth(request.getMaxBandwidth());
    }

    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void processResponse(String response) {
        if (protocol7.log.isDebugEnabled()) {
            protocol7.log.debug("Synchronous constrain response received: " + response);
        }
        super.processResponse(response);
    }
}
