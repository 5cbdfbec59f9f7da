/*
 * Checks that ByteWriter and ByteReader agree on a little-endian wire format. One test writes
 * fields of 2, 3, 4, 5 and 8 bytes and reads them back in the same order. The other checks how a
 * byte is turned into a BitSet.
 */
package com.telvevan.trading.wire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.BitSet;

import org.junit.Test;

public class ByteWireTest {

    @Test
    public void fieldWidthsAreLittleEndian() throws Exception {
        ByteWriter writer = new ByteWriter();
        writer.writeShort((short) 0xBEEF);
        writer.writeCompactInt(0x123456);
        writer.writeInt(-2);
        writer.writeBytes(new byte[] {0x05, 0x04, 0x03, 0x02, 0x01});
        writer.writeLong(0x0102030405060708L);
        byte[] bytes = writer.toByteArray();
        // The lengths sum to 22 bytes, so writeCompactInt here takes 3 bytes for 0x123456.
        assertEquals(2 + 3 + 4 + 5 + 8, bytes.length);
        // Low byte first: 0xBEEF becomes EF BE, and 0x123456 becomes 56 34 12.
        assertArrayEquals(new byte[] {(byte) 0xEF, (byte) 0xBE, 0x56, 0x34, 0x12}, java.util.Arrays.copyOf(bytes, 5));

        ByteReader reader = new ByteReader(bytes);
        // Comparing against the int 48879 shows readShort gives the unsigned value, not -16657.
        assertEquals(0xBEEF, reader.readShort());
        assertEquals(0x123456, reader.readMedium());
        assertEquals(-2, reader.readInt());
        // The five bytes 05 04 03 02 01, read low byte first, give 0x0102030405.
        assertEquals(0x0102030405L, reader.readFiveByteLong());
        assertEquals(0x0102030405060708L, reader.readLong());
        // All 22 bytes have been consumed, so nothing is left.
        assertEquals(0, reader.readRemaining().length);
    }

    @Test
    public void bitSetsCountFromTheLeastSignificantBit() {
        // 0x85 is binary 10000101, so bits 0, 2 and 7 are set and bit 1 is clear.
        BitSet bits = new ByteReader(new byte[] {(byte) 0x85}).readBitSet();
        assertTrue(bits.get(0));
        assertFalse(bits.get(1));
        assertTrue(bits.get(2));
        assertTrue(bits.get(7));
        // toBitSet converts the byte it is given, regardless of the reader's empty buffer, and
        // matches readBitSet.
        assertEquals(bits, new ByteReader(new byte[0]).toBitSet((byte) 0x85));
    }
}
