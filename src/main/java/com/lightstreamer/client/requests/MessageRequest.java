/*
 * Carries the name of a message sequence and the message's number within it, next to the query,
 * while the page name is always send_message.
 */
package com.lightstreamer.client.requests;

/**
 * A message request, numbered within its sequence.
 */
public class MessageRequest extends LightstreamerRequest {
    private final String sequence;
    private final int messageNumber;
    private final String query;

    /**
     * Stores all three values as given, with no check on the number's range or on null.
     */
    public MessageRequest(String sequence, int messageNumber, String query) {
        this.sequence = sequence;
        this.messageNumber = messageNumber;
        this.query = query;
    }

    public String getSequence() {
        return sequence;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    @Override
    public String getRequestName() {
        return "send_message";
    }

    @Override
    public String getQueryString() {
        return query;
    }
}
