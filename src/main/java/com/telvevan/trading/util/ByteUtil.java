/*
 * Converts between integers and byte arrays, splits bytes into nibbles and bits, and except for
 * the double reader treats index 0 as the least significant byte. Readers mask each byte after
 * shifting so that a negative byte's sign extension can't spill into higher bits. Writers simply
 * truncate each shifted value to a byte.
 */
package com.telvevan.trading.util;

import java.nio.ByteBuffer;
import java.util.BitSet;

public class ByteUtil {

    public static int bytesToInt (byte[] bytes) {
        // Example: {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513; without the masks a byte 0xFF
        // would read as -1 and set every higher bit.
        return bytes[3] << 24 & 0xFF000000 | bytes[2] << 16 & 0x00FF0000 | bytes[1] << 8 & 0x0000FF00 | bytes[0] & 0x000000FF;
    }

    public static byte[] intToBytes4 (int value) {
        byte[] byteArray = new byte[4];
        byteArray[3] = (byte) (value >> 24);
        byteArray[2] = (byte) (value >> 16);
        byteArray[1] = (byte) (value >> 8);
        byteArray[0] = (byte) value;
        return byteArray;
    }

    public static byte[] longToBytes (long value) {
        byte[] data = new byte[8];
        data[7] = (byte) (value >> 56 & 0xFF);
        data[6] = (byte) (value >> 48 & 0xFF);
        data[5] = (byte) (value >> 40 & 0xFF);
        data[4] = (byte) (value >> 32 & 0xFF);
        data[3] = (byte) (value >> 24 & 0xFF);
        data[2] = (byte) (value >> 16 & 0xFF);
        data[1] = (byte) (value >> 8 & 0xFF);
        data[0] = (byte) (value & 0xFF);
        return data;
    }

    /**
     * arraycopy throws IndexOutOfBoundsException if start plus length runs past source, and a
     * negative length throws NegativeArraySizeException.
     */
    public static byte[] copyRange (byte[] source, int start, int length) {
        byte[] result = new byte[length];

        System.arraycopy(source, start, result, 0, length);

        return result;
    }

    public static int lowNibble (byte value) {
        return value & 0x0F;
    }

    public static int highNibble (byte value) {
        // The mask after the arithmetic shift keeps the result between 0 and 15; for 0xA5 this
        // gives 10, and lowNibble gives 5.
        return (value >> 4) & 0x0F;
    }

    public static long bytesToLong (byte[] bytes) {
        // Only indices 0 to 4 are read, a 40-bit value; the 0xFFL masks widen the two top bytes to
        // long first, since an int shift by 32 would wrap to 0.
        long value = (bytes[4] & 0xFFL) << 32
                | (bytes[3] & 0xFFL) << 24
                | (bytes[2] & 0xFF) << 16
                | (bytes[1] & 0xFF) << 8
                | bytes[0] & 0xFF;

        return value;
    }

    public static byte[] intToBytes2 (int x) {
        byte[] data = new byte[2];

        data[1] = (byte) (x >> 8);
        data[0] = (byte) x;

        return data;
    }

    public static long bytesToLongLe (byte[] bytes) {
        long value = (bytes[7] & 0xFFL) << 56
                | (bytes[6] & 0xFFL) << 48
                | (bytes[5] & 0xFFL) << 40
                | (bytes[4] & 0xFFL) << 32
                | (bytes[3] & 0xFFL) << 24
                | (bytes[2] & 0xFFL) << 16
                | (bytes[1] & 0xFFL) << 8
                | bytes[0] & 0x000000FFL;

        return value;
    }

    public static BitSet byteToBitSet (byte byt) {
        int bitsCount = 8;
        BitSet result = new BitSet(bitsCount);
        for (int i = 0; i < bitsCount; i ++) {
            result.set(i, ((byt & 1) == 1));
            byt = (byte) (byt >> 1);
        }

        return result;
    }

    public static byte[] intToBytes3 (int number) {

        byte[] byteArray = new byte[3];

        byteArray[2] = (byte) (number >> 16);
        byteArray[1] = (byte) (number >> 8);
        byteArray[0] = (byte) number;

        return byteArray;
    }

    public static double bytesToDouble (byte[] bytes) {

        // ByteBuffer defaults to big-endian, so here bytes[0] is the most significant byte; fewer
        // than eight bytes throws BufferUnderflowException.
        return ByteBuffer.wrap(bytes).getDouble();
    }

    public static int bytesToShort(byte[] bytes) {
        return bytes[1] << 8 & 0x0000FF00 | bytes[0] & 0x000000FF;
    }

    public static int bytesToInt3 (byte[] bytes) {
        return bytes[2] << 16 & 0x00FF0000 | bytes[1] << 8 & 0x0000FF00 | bytes[0] & 0x000000FF;
    }
}
