/*
 * Handles the reply to a subscribe request. After the base class parses it, OK notifies the
 * protocol listener with the subscription id. ERROR passes the id, code and message to
 * onSubscriptionError. Both calls pass false as the last argument.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.client.requests.RequestTutor;
import com.lightstreamer.client.requests.SubscribeRequest;

class SubscribeResponseHandler extends ControlResponseHandler {

    final TextProtocol protocol4;
    final SubscribeRequest request;

    SubscribeResponseHandler(TextProtocol protocol4, RequestTutor tutor, SubscribeRequest request) {
        super(protocol4, tutor);
        this.protocol4 = protocol4;
        this.request = request;
    }

    @Override
    public void onOk() {
        protocol4.listener.onSubscription(request.getSubscriptionId(), false);
    }

    @Override
    public void onError(int code, String message) {
        // The code arrives already converted from hex by the base class, or is 0 if it could not
        // be parsed.
        protocol4.listener.onSubscriptionError(request.getSubscriptionId(), code, message, false);
    }

    @Override
    public void processResponse(String response) {
        if (protocol4.log.isDebugEnabled()) {
            protocol4.log.debug("Synchronous subscription response received: " + response);
        }
        super.processResponse(response);
    }
}
