package com.bravetia.syas.core.ACM;

/**
 * The transport a ConnectionInfo2 describes.
 */
public enum ConnectionType {
	HTTP,
	SOCKET,
	SMS
}
