/*
 * Builds and parses an encrypted, length-prefixed message. The sending constructor lays out a
 * plain header and payload, encrypts them with the CipherWrapper for keyHex and prefixes the
 * ciphertext length, leaving the result for getPacket. The receiving constructor skips that
 * prefix, decrypts, and reads the fields back in order for the getters. Both constructors turn any
 * Exception into a WrappedException.
 */
package com.telvevan.trading.model;

import com.telvevan.trading.core.Language;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.bouncycastle.crypto.CryptoException;

public class SecureMessage {
    private int length;
    private byte channel;
    private byte flags;
    private byte[] packet;
    private byte[] payload;
    private byte status;
    private byte[] textBytes;
    private byte version;

    public SecureMessage(byte version, String text, byte channel, byte[] payload, String keyHex, Language language) throws WrappedException {
        try {
            // The leading int holds only the payload length; the receiving constructor uses it to
            // size the payload read.
            int totalLen = payload.length;
            ByteWriter writer = new ByteWriter();
            writer.writeInt(totalLen);
            writer.writeByte(version);
            // The status slot is always zero on send, which is the value isSuccess treats as
            // success.
            writer.writeByte((byte) 0);
            // The text is written at its full UTF-8 length with no length field, while the
            // receiving constructor reads exactly 8 bytes at this spot.
            writer.writeBytes(toUtf8Bytes(text));
            writer.writeByte((byte) languageCode(language));
            writer.writeByte(channel);
            writer.writeBytes(payload);
            try {
                byte[] plain = writer.toByteArray();
                byte[] encrypted = CipherWrapper.getInstance(keyHex).encrypt(plain);
                ByteWriter framer = new ByteWriter();
                framer.writeInt(encrypted.length);
                framer.writeBytes(encrypted);
                this.packet = framer.toByteArray();
            } catch (IOException e) {
                throw new WrappedException(e);
            } catch (CryptoException e2) {
                throw new WrappedException(e2);
            }
        } catch (WrappedException e4) {
            // Rethrown as-is so the generic catch below does not wrap it a second time.
            throw e4;
        } catch (Exception e3) {
            throw new WrappedException(e3);
        }
    }

    public SecureMessage(byte[] received, String keyHex) throws WrappedException {
        // Null or empty input skips all parsing and leaves every field at its default, so the
        // getters return null or 0 and isSuccess returns true.
        if (received != null && received.length > 0) {
            try {
                ByteReader framed = new ByteReader(received);
                // skip the length prefix
                framed.readInt();
                // Everything after the 4-byte prefix is the ciphertext; for example, 36 received
                // bytes give a 32-byte body. The prefix value itself is not compared.
                byte[] body = framed.readBytes(received.length - 4);
                try {
                    byte[] plain = CipherWrapper.getInstance(keyHex).decrypt(body);
                    ByteReader r = new ByteReader(plain);
                    this.length = r.readInt();
                    this.version = r.readByte();
                    this.status = r.readByte();
                    this.textBytes = r.readBytes(8);
                    this.flags = r.readByte();
                    this.channel = r.readByte();
                    // Uses the length read from the header, so the payload ends where that count
                    // says, not at the end of the decrypted data.
                    this.payload = r.readBytes(this.length);
                } catch (CryptoException e) {
                    throw new WrappedException(e);
                }
            } catch (WrappedException e3) {
                throw e3;
            } catch (Exception e2) {
                throw new WrappedException(e2);
            }
        }
    }

    /**
     * LANGUAGE_FA gives 3, LANGUAGE_EN gives 5, and any other value, including null, falls back to
     * 1.
     */
    private int languageCode(Language language) {
        byte code = 1;
        if (language == Language.LANGUAGE_FA) {
            code = 3;
        } else if (language == Language.LANGUAGE_EN) {
            code = 5;
        }
        return code;
    }

    public byte getStatus() {
        return this.status;
    }

    public byte[] toUtf8Bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (Exception e) {
            // On an encoding failure this falls back to 8 zero bytes, the width the receiving side
            // reads for the text field.
            return new byte[8];
        }
    }

    public boolean isSuccess() {
        return this.status == 0;
    }

    public String getDecodedText() throws ResponseParseException {
        // Decodes the whole payload as UTF-8, so it needs a payload set by the receiving
        // constructor.
        byte[] data = new ByteReader(getPayload()).readRemaining();
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new ResponseParseException(e.getMessage(), e);
        }
    }

    public String getText() {
        try {
            return new String(this.textBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public byte[] getPacket() {
        return this.packet;
    }
}
