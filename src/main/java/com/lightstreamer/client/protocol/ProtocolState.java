/*
 * Mutable record of the session's protocol values. The string fields start as null, and
 * keepaliveMillis, requestLimit and bandwidth start at -1, the values they hold until assigned.
 */
package com.lightstreamer.client.protocol;

class ProtocolState {

    final TextProtocol protocol;
    public String sessionId;
    public String serverAddress;
    public long keepaliveMillis;
    public long requestLimit;
    public String recoveryId;
    public String password;
    public double bandwidth;

    ProtocolState(TextProtocol protocol) {
        this.protocol = protocol;
        this.sessionId = null;
        this.serverAddress = null;
        this.keepaliveMillis = -1;
        this.requestLimit = -1;
        this.recoveryId = null;
        this.password = null;
        this.bandwidth = -1;
    }
}
