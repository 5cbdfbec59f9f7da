package com.bravetia.syas.core.ACM.transport;

import com.bravetia.syas.core.ACM.ConnectionInfo2;
import com.bravetia.syas.core.ACM.ConnectionType;

/**
 * Connection info for SOCKET transport: a remote address plus a port.
 */
public class SocketConnection extends ConnectionInfo2{

	private boolean active = false;
	private boolean secure = true;
	
	/**
	 * The port is set after the base constructor, which takes only type and address.
	 */
	public SocketConnection(String address, int port) {
		super(ConnectionType.SOCKET, address);
		setPort(port);
	}
	
	public boolean getActive() {
		return active;
	}

	/**
	 * True (the default) for a TLS socket, false for a plain one.
	 */
	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}
	
	
}
