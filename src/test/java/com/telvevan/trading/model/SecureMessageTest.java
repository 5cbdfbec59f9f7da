/*
 * Round-trips a SecureMessage. One is built from two byte codes, a text, a payload, a key and a
 * language, and produces an encrypted packet with a length prefix. A second one is built from that
 * packet and the same key, and it must read back the text and the payload. Built with a different
 * key, the constructor must throw WrappedException.
 */
package com.telvevan.trading.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvevan.trading.core.Language;
import com.telvevan.trading.exception2.WrappedException;

import org.junit.Test;

public class SecureMessageTest {
    private static final String KEY = "0123456789abcdef";

    @Test
    public void requestIsEncryptedAndReadBack() throws Throwable {
        byte[] payload = {1, 2, 3, 4, 5};
        SecureMessage request = new SecureMessage((byte) 2, "CUST0001", (byte) 9, payload, KEY, Language.LANGUAGE_EN);
        byte[] packet = request.getPacket();
        // 4-byte little-endian prefix counting the AES ciphertext, a whole number of blocks
        int cipherLength = (packet[0] & 0xFF) | (packet[1] & 0xFF) << 8 | (packet[2] & 0xFF) << 16 | (packet[3] & 0xFF) << 24;
        // The prefix does not count its own four bytes.
        assertEquals(packet.length - 4, cipherLength);
        assertEquals(0, cipherLength % 16);

        SecureMessage read = new SecureMessage(packet, KEY);
        assertTrue(read.isSuccess());
        assertEquals("CUST0001", read.getText());
        assertArrayEquals(payload, read.getPayload());
    }

    @Test(expected = WrappedException.class)
    public void wrongKeyIsRefused() throws Throwable {
        byte[] packet = new SecureMessage((byte) 2, "CUST0001", (byte) 9, new byte[] {7}, KEY, Language.LANGUAGE_FA).getPacket();
        // This key has the same 16-character length but different bytes, so only a mismatch of the
        // key content can make this constructor throw.
        new SecureMessage(packet, "fedcba9876543210");
    }
}
