package com.lightstreamer.ls_client;

/**
 * Session data received when a session is created or rebound.
 */
class SessionInfo {

    /**
     * PushSession only stores this object whole and replaces it whole; fields are final.
     */
    public final String sessionId;

    /**
     * The address to be used for control requests
     **/
    public final String controlAddress;

    /**
     * The address to be used for rebind requests
     **/
    public final String rebindAddress;

    /**
     * The keepalive interval to be used, in milliseconds
     **/
    public final long keepaliveMillis;

    /**
     * PushSession.getControlAddress returns this field. toString leaves it out.
     */
    public final String serverAddress;

    /**
     * serverAddress comes before keepaliveMillis here, unlike the field order, so callers must
     * follow the parameter order.
     */
    public SessionInfo(String sessionId,
                           String controlAddress,
                           String rebindAddress,
                           String serverAddress,
                           long keepaliveMillis) {
        this.sessionId = sessionId;
        this.controlAddress = controlAddress;
        this.rebindAddress = rebindAddress;
        this.keepaliveMillis = keepaliveMillis;
        this.serverAddress = serverAddress;
    }

    @Override
    public String toString() {
        return "[ Session ID: " + sessionId +
                " - Control Address to be used: " + controlAddress +
                " - Rebind Address to be used: " + rebindAddress +
                " - Keepalive millis: " + keepaliveMillis + "]";
    }
}
