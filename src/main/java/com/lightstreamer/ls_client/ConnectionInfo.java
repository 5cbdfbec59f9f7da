package com.lightstreamer.ls_client;

/**
 * This is a point of access to tune the behavior of a connection attempt to
 * Lightstreamer Server.
 */

public class ConnectionInfo implements Cloneable {

	/**
	 * Keepalive interval (milliseconds).<BR>
	 * Default: 0.
	 */
	public long keepaliveMillis = 0L;

	/**
	 * Reconnection timeout (milliseconds). Default: 5000 milliseconds.
	 */
	public long reconnectionTimeoutMillis = 5000L;

	/**
	 * Stream-sense flag. Default: true.
	 */
	public boolean enableStreamSense = true;

	/**
	 * Control link handling flag. Default: true.
	 */
	public boolean enableControlLinkHandling = true;

	/**
	 * Streaming timeout interval (milliseconds). Default: 5000 milliseconds.
	 */
	public long streamingTimeoutMillis = 5000L;

	/**
	 * Expected content length (bytes).<BR>
	 * Default: 50000000 bytes.
	 */
	public long contentLength = 50000000L;

	/**
	 * The URL of the server connected by the client.
	 */
	public String pushServerUrl = null;

	/**
	 * The URL where control requests must be sent.
	 */
	public String pushServerControlUrl = null;

	/**
	 * User identifier.
	 */
	public String user = null;

	/**
	 * Password for authentication.
	 */
	public String password = null;

	/**
	 * The Adapter Set. If not specified, the default Adapter Set is used.
	 */
	public String adapter = null;

	/**
	 * Sets the client for polling.
	 */
	public boolean isPolling = false;

	/**
	 * Used in case of polling: the polling interval (milliseconds).<BR>
	 * Default: 0.
	 */
	public long pollingMillis = 0;

	/**
	 * Used in case of polling: the maximum idle time (milliseconds).<BR>
	 * Default: 30000 milliseconds.
	 */
	public long pollingIdleMillis = 30000;

	/**
	 * Connection constraints. The only modifiable constraint at the moment is
	 * the max bandwidth used by a connection to the Lightstreamer server.
	 */
	public ConnectionConstraints constraints = new ConnectionConstraints();

	/**
	 * Utility to compare two objects, handling nulls.
	 */
	private boolean equals(Object v1, Object v2) {
		// Two nulls are equal; otherwise the first value's equals decides.
		if (v1 == null && v2 == null) {
			return true;
		} else if (v1 == null || v2 == null) {
			return false;
		} else {
			return v1.equals(v2);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		ConnectionInfo result;
		try {
			// The constraints object is mutable, so it is cloned too. Without this, changing the
			// clone's bandwidth limit would change the original's. Strings and primitives are
			// copied as they are.
			result = (ConnectionInfo) super.clone();
			result.constraints = (ConnectionConstraints) result.constraints
					.clone();
		} catch (CloneNotSupportedException e) {
			// Not reachable in practice, since this class implements Cloneable.
			result = null;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Same-instance shortcut. Otherwise every field checked below must match.
		if (obj != this) {
			if (!(obj instanceof ConnectionInfo)) {
				return false;
			}
			ConnectionInfo oci = (ConnectionInfo)obj;
			if (oci.probeTimeoutMillis != probeTimeoutMillis) {
				return false;
			}
			if (oci.probeWarningMillis != probeWarningMillis) {
				return false;
			}
			if (oci.keepaliveMillis != keepaliveMillis) {
				return false;
			}
			if (oci.reconnectionTimeoutMillis != reconnectionTimeoutMillis) {
				return false;
			}
			if (oci.enableStreamSense != enableStreamSense) {
				return false;
			}
			if (oci.streamingTimeoutMillis != streamingTimeoutMillis) {
				return false;
			}
			if (oci.contentLength != contentLength) {
				return false;
			}
			if (oci.isPolling != isPolling) {
				return false;
			}
			if (oci.pollingMillis != pollingMillis) {
				return false;
			}
			if (oci.pollingIdleMillis != pollingIdleMillis) {
				return false;
			}
			if (!equals(oci.pushServerUrl, pushServerUrl)) {
				return false;
			}
			if (!equals(oci.pushServerControlUrl, pushServerControlUrl)) {
				return false;
			}
			if (!equals(oci.user, user)) {
				return false;
			}
			if (!equals(oci.password, password)) {
				return false;
			}
			// The adapter is compared through getAdapterSet, so a null adapter equals an explicit
			// "DEFAULT".
			if (!equals(oci.getAdapterSet(), getAdapterSet())) {
				return false;
			}
			// Delegates to ConnectionConstraints.equals, which looks only at maxBandwidth.
			if (!equals(oci.constraints, constraints)) {
				return false;
			}
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int result = (int) (keepaliveMillis ^ (keepaliveMillis >>> 32));
		result = 31 * result + (pushServerUrl != null ? pushServerUrl.hashCode() : 0);
		result = 31 * result + (user != null ? user.hashCode() : 0);
		result = 31 * result + getAdapterSet().hashCode();
		return result;
	}

	/**
	 * Routine to internally retrieve the Adapter Set from the
	 * ConnectionInfo.<BR>
	 * If no adapter is specified, the default adapter set is used.
	 */
	String getAdapterSet() {
		// A null adapter maps to the name "DEFAULT", so callers always get a non-null Adapter Set.
		return adapter != null ? adapter : "DEFAULT";
	}

	/**
	 * Probe warning interval (milliseconds). Default: 2000 milliseconds.
	 */
	public long probeWarningMillis = 2000;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// A null URL prints as "null", for example "null - NO CONSTRAINTS".
		return pushServerUrl + " - " + constraints.toString();
	}

	/**
	 * Probe timeout (milliseconds). Default: 3000 milliseconds.
	 */
	public long probeTimeoutMillis = 3000;
}
