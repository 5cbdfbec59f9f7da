/*
 * Holds the settings of one connection as plain fields. Type and host are fixed by the
 * constructor, and the rest stay zero or null until a setter changes them. Transport code reads
 * them through the getters, so the object is configured before a Connection is built from it.
 */
package com.bravetia.syas.core.ACM;

/**
 * Where and how to connect: type, host and port, timeouts in milliseconds (0 = none), and the SMS
 * settings used by SmsConnection.
 */
public class ConnectionInfo2 {

	/**
	 * Set only by the constructor, like host, and never changed afterwards.
	 */
	private ConnectionType type;
	private String host;
	private int port;
	private int connectTimeout;
	private int readTimeout;
	private int reconnectionTimeout;
	private int streamingTimeout;
	private int timeout;
	private Direction direction;
	private String destinationAddress;
	private int destinationPort;

	public ConnectionInfo2(ConnectionType type, String host) {
		this.type = type;
		this.host = host;
	}

	public ConnectionType getType() {
		return type;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * Writes readTimeout, the value getReadTimeout returns; there is no separate response timeout
	 * field.
	 */
	public void setResponseTimeout(int responseTimeout) {
		this.readTimeout = responseTimeout;
	}

	public int getReconnectionTimeout() {
		return reconnectionTimeout;
	}

	public void setReconnectionTimeout(int reconnectionTimeout) {
		this.reconnectionTimeout = reconnectionTimeout;
	}

	public int getStreamingTimeout() {
		return streamingTimeout;
	}

	public void setStreamingTimeout(int streamingTimeout) {
		this.streamingTimeout = streamingTimeout;
	}

	public int getTimeout() {
		return timeout;
	}

	public Direction getDirection() {
		return direction;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public int getDestinationPort() {
		return destinationPort;
	}
}
