/*
 * Reads fields from a byte array in sequence, and each read advances one shared position, so the
 * call order must match the layout the data was written in. Multi-byte values are decoded by
 * ByteUtil; readByte past the end throws ArrayIndexOutOfBoundsException.
 */
package com.telvevan.trading.wire;

import com.telvevan.trading.util.ByteUtil;

import java.util.BitSet;

public class ByteReader {
    private byte[] data;
    private int position = 0;

    public ByteReader(byte[] data) {
        this.data = data;
    }

    public byte readByte() {
        byte[] buffer = this.data;
        int index = this.position;
        this.position = index + 1;
        return buffer[index];
    }

    /**
     * Does not touch the position. Bit i is bit i of the value, least significant first; for
     * example, 5 sets bits 0 and 2. Eight shifts read each original bit once, so sign extension
     * does not matter.
     */
    public BitSet toBitSet(byte value) {
        BitSet bits = new BitSet(8);
        for (int i = 0; i < 8; i++) {
            bits.set(i, (value & 1) == 1);
            value = (byte) (value >> 1);
        }
        return bits;
    }

    public byte[] readBytes(int length) {
        byte[] bytes = ByteUtil.copyRange(this.data, this.position, length);
        this.position += length;
        return bytes;
    }

    public int readShort() {
        return ByteUtil.bytesToShort(readBytes(2));
    }

    public int readInt() {
        return ByteUtil.bytesToInt(readBytes(4));
    }

    public int readMedium() {
        return ByteUtil.bytesToInt3(readBytes(3));
    }

    public byte[] readRemaining() {
        byte[] bytes = ByteUtil.copyRange(this.data, this.position, this.data.length - this.position);
        this.position = this.data.length;
        return bytes;
    }

    public long readLong() {
        return ByteUtil.bytesToLongLe(readBytes(8));
    }

    public double readDouble() {
        return ByteUtil.bytesToDouble(readBytes(8));
    }

    public long readFiveByteLong() {
        return ByteUtil.bytesToLong(readBytes(5));
    }

    public BitSet readBitSet() {
        return ByteUtil.byteToBitSet(readByte());
    }
}
