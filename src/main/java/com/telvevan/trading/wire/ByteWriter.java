/*
 * Appends fields to an in-memory buffer through a DataOutputStream, with multi-byte values
 * converted by ByteUtil rather than by DataOutputStream's own int methods.
 */
package com.telvevan.trading.wire;

import com.telvevan.trading.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteWriter {
    private ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    private DataOutputStream dataStream = new DataOutputStream(this.byteStream);

    public void writeByte(byte value) throws IOException {
        this.dataStream.writeByte(value);
    }

    public void writeInt(int value) throws IOException {
        this.dataStream.write(ByteUtil.intToBytes4(value));
    }

    public void writeLong(long value) throws IOException {
        this.dataStream.write(ByteUtil.longToBytes(value));
    }

    public void writeShort(short value) throws IOException {
        this.dataStream.write(ByteUtil.intToBytes2(value));
    }

    public void writeBytes(byte[] value) throws IOException {
        this.dataStream.write(value);
    }

    /**
     * Flushes both streams and returns a copy of everything written so far; the writer stays
     * usable, so later writes extend the next result.
     */
    public byte[] toByteArray() throws IOException {
        this.dataStream.flush();
        this.byteStream.flush();
        return this.byteStream.toByteArray();
    }

    public void writeCompactInt(int value) throws IOException {
        this.dataStream.write(ByteUtil.intToBytes3(value));
    }
}
