/*
 * Message carrying a long timestamp and an int sequence. The constructor takes the timestamp
 * before the sequence.
 */
package com.telvevan.trading.model.message;

public class TimestampMessage extends Message2 {

    long timestamp;
    private int sequence;

    public TimestampMessage(short code, long timestamp, int sequence) {
        super(code);
        this.timestamp = timestamp;
        this.sequence = sequence;
    }

    public int getSequence() {
        return sequence;
    }


    public long getTimestamp() {
        return timestamp;
    }
}
