/*
 * Parses the buffered reply to a control request into one of three outcomes. OK calls onOk. SYNC
 * ERROR reports a sync error to the protocol listener and sets the protocol status to END. An
 * ERROR block calls onError with its code and message. Subclasses override onOk and onError, and
 * any other text goes to onIllegalMessage.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.client.requests.RequestTutor;

class ControlResponseHandler extends BufferingRequestListener {
    
    final TextProtocol protocol2;

    public ControlResponseHandler(TextProtocol protocol2, RequestTutor tutor) {
        super(protocol2, tutor);
        this.protocol2 = protocol2;
    }
    
    public void onOk() {
        
    }
    
    public void onError(int errCode, String errMessage) {
        
    }
    
    @Override
    public void processResponse(String response) {
        if (response.equals("OK\r\n")) {
            onOk();
        } else if (response.equals("SYNC ERROR\r\n")) {
            protocol2.listener.onSyncError(false);
            protocol2.setStatus("END");
        } else if (response.startsWith("ERROR\r\n")) {
            // The limit of 3 keeps the rest of the text, trailing CRLF included, in the third
            // part. For example, "ERROR\r\n1F\r\nbad\r\n" gives code 0x1F = 31 and message
            // "bad\r\n".
            String[] lines = response.split("\r\n", 3);
            if (lines.length == 3) {
                // An unparsable code is reported as illegal, but onError still runs, with code 0.
                int errCode = 0;
                try {
                    errCode = Integer.parseInt(lines[1], 16);
                } catch (NumberFormatException e) {
                    protocol2.onIllegalMessage("Expecting an error code, got: " + lines[1], e);
                }
                onError(errCode, lines[2]);
            } else {
                protocol2.onIllegalMessage("Unexpected response to control request " + response);
            }
        } else {
            protocol2.onIllegalMessage("Unexpected response to control request " + response);
        }
    }
}
