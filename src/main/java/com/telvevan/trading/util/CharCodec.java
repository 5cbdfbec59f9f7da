package com.telvevan.trading.util;

/**
 * One-byte character codes of the wire.
 */
public class CharCodec {

	public static char toChar(byte b) {
		return (char) (b & 0xFF);
	}
}
