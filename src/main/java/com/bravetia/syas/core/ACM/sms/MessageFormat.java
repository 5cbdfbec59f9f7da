/*
 * Selects data SMS to a port (BINARY) or ordinary text SMS (TEXT).
 */
package com.bravetia.syas.core.ACM.sms;

public enum MessageFormat {
	BINARY,
	TEXT
}
