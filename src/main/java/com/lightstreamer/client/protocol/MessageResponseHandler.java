/*
 * Handles the reply to a message send request. The base class parses it; OK then acknowledges the
 * message by its sequence and number. ERROR passes the sequence, number, code and text to the
 * protocol's onMsgErrorMessage. Both calls pass a fixed false as their last argument.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.client.requests.MessageRequest;
import com.lightstreamer.client.requests.RequestTutor;

class MessageResponseHandler extends ControlResponseHandler {

    final TextProtocol protocol3;
    final MessageRequest request;

    MessageResponseHandler(TextProtocol protocol3, RequestTutor tutor, MessageRequest request) {
        super(protocol3, tutor);
        this.protocol3 = protocol3;
        this.request = request;
    }

    @Override
    public void onOk() {
        protocol3.listener.onMessageAck(request.getSequence(), request.getMessageNumber(), false);
    }

    @Override
    public void onError(int code, String message) {
        protocol3.onMsgErrorMessage(request.getSequence(), request.getMessageNumber(), code, message, false);
    }

    @Override
    public void processResponse(String response) {
        // Logs the raw reply only when debug is enabled, before parsing.
        if (protocol3.log.isDebugEnabled()) {
            protocol3.log.debug("Synchronous message response received: " + response);
        }
        super.processResponse(response);
    }
}
