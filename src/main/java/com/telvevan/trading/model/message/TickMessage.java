/*
 * Message pairing a record id with a long timestamp, both fixed at construction and read through
 * getters.
 */
package com.telvevan.trading.model.message;

public class TickMessage extends Message2 {

    private int recordId;
    private long timestamp;

    public TickMessage(short code, int recordId, long timestamp) {
        super(code);

        this.recordId = recordId;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getRecordId() {
        return recordId;
    }
}
