/*
 * Message carrying a byte array with a separate size. size is stored as given rather than taken
 * from data.length, and the array is kept by reference.
 */
package com.telvevan.trading.model.message;

public class BinaryMessage extends Message2 {

    private int size;
    private byte[] data;

    public BinaryMessage(short code, int size, byte[] data) {
        super(code);


        this.size = size;
        this.data = data;
    }

    public int getSize() {
        return size;
    }

    public byte[] getData() {
        return data;
    }
}
