/*
 * Decodes a six-byte packed value into a text code; it needs at least six bytes, or an
 * ArrayIndexOutOfBoundsException is thrown.
 */
package com.telvevan.trading.wire;

import com.telvevan.trading.util.ByteUtil;
import com.telvevan.trading.util.CharCodec;

public class CodeDecoder {
    // Builds the code from three characters (bytes 5..3) followed by five nibble digits (bytes 0..2).
    public static String decodeBytes(byte[] bytes) {
        char c0 = CharCodec.toChar(bytes[5]);
        char c1 = CharCodec.toChar(bytes[4]);
        char c2 = CharCodec.toChar(bytes[3]);
        int low2 = ByteUtil.lowNibble(bytes[2]);
        int high2 = ByteUtil.highNibble(bytes[2]);
        int low1 = ByteUtil.lowNibble(bytes[1]);
        int high1 = ByteUtil.highNibble(bytes[1]);
        int low0 = ByteUtil.lowNibble(bytes[0]);
        // The high nibble of bytes[0] is not used, and each nibble is printed with String.valueOf,
        // so a value above 9 adds two characters.
        return String.valueOf(c0) + String.valueOf(c1) + String.valueOf(c2) + String.valueOf(low0) + String.valueOf(high1) + String.valueOf(low1) + String.valueOf(high2) + String.valueOf(low2);
    }
}
