/*
 * Handles the reply to an unsubscribe request. The base class parses it, and on OK the protocol
 * listener receives the subscription id, with false as the last argument. onError does nothing, so
 * an ERROR reply produces no callback, while a SYNC ERROR is still handled by the base class.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.client.requests.RequestTutor;
import com.lightstreamer.client.requests.UnsubscribeRequest;

class UnsubscribeResponseHandler extends ControlResponseHandler {

    final TextProtocol protocol6;
    final UnsubscribeRequest request;

    UnsubscribeResponseHandler(TextProtocol protocol6, RequestTutor tutor, UnsubscribeRequest request) {
        super(protocol6, tutor);
        this.protocol6 = protocol6;
        this.request = request;
    }

    @Override
    public void onOk() {
        protocol6.listener.onUnsubscription(request.getSubscriptionId(), false);
    }

    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void processResponse(String response) {
        if (protocol6.log.isDebugEnabled()) {
            protocol6.log.debug("Synchronous unsubscription response received: " + response);
        }
        super.processResponse(response);
    }
}
