/*
 * Handles the reply to a subscription reconfiguration request: after debug logging, the base class
 * parses the text and calls back onOk or onError. On OK, the protocol listener gets the
 * subscription id and the reconf id, with false as the third argument. An error is only logged,
 * with its code and message.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.client.requests.ChangeSubscriptionRequest;
import com.lightstreamer.client.requests.RequestTutor;

class ChangeSubscriptionResponseHandler extends ControlResponseHandler {

    final TextProtocol protocol5;
    final ChangeSubscriptionRequest request;

    ChangeSubscriptionResponseHandler(TextProtocol protocol5, RequestTutor tutor, ChangeSubscriptionRequest request) {
        super(protocol5, tutor);
        this.protocol5 = protocol5;
        this.request = request;
    }

    @Override
    public void onOk() {
        protocol5.listener.onSubscriptionReconf(request.getSubscriptionId(), request.getReconfId(), false);
    }

    @Override
    public void onError(int code, String message) {
        protocol5.log.error("Unexpected error while reconfiguring Subscription " + request.getSubscriptionId() + ": " + code + "|" + message);
    }

    @Override
    public void processResponse(String response) {
        // The check skips building the log string when debug is off.
        if (protocol5.log.isDebugEnabled()) {
            protocol5.log.debug("Synchronous subscription reconf response received: " + response);
        }
        super.processResponse(response);
    }
}
