/*
 * Message carrying an int length and a byte payload next to the inherited code.
 */
package com.telvevan.trading.model.message;

public class DataMessage extends Message2 {

    private int length;
    /**
     * The constructor always replaces this 12-byte array, so getPayload returns the array that was
     * passed in, null included.
     */
    private byte[] payload = new byte[12];

    public DataMessage(short code, int length, byte[] payload) {
        super(code);
        this.length = length;
        this.payload = payload;
    }

    public int getLength() {
        return length;
    }

    public byte[] getPayload() {
        return payload;
    }
}
