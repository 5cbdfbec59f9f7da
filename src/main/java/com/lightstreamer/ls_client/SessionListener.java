/*
 * Callbacks through which SessionHandler and the monitor tasks report connection errors, session
 * lifecycle changes, subscription results and incoming data.
 */
package com.lightstreamer.ls_client;

interface SessionListener {

    //----------------------------------------------------------------------
    // connection events
    //----------------------------------------------------------------------
    void onException(Exception ex);

    /**
     * Receives the offset of a forced connection end, from both the receive path and rebind.
     */
    boolean onLimit(int expected);

    boolean onServerError(PushServerException ex);

    boolean onConnectionError(PushConnException ex);

    //----------------------------------------------------------------------
    // session lifecycle events
    //----------------------------------------------------------------------
    void onTimeoutCheck();

    void onConnecting();

    /**
     * @param sessionId Session identifier.
     * @param polling    True if the connection is a polling one.
     * @param controlLink the Control address.
     */
    void onConnected(String sessionId, boolean polling, String controlLink);

    void onReturn();

    void onPendingDone();

    /**
     * A true answer makes TimeoutCheckTask close the session after a reconnection timeout.
     */
    boolean isReconnectExpired();

    /**
     * For an activity timeout, a true answer makes ActivityTimeoutTask close the session.
     */
    boolean onRebindError(PushServerException ex);

    //----------------------------------------------------------------------
    // subscription lifecycle events
    //----------------------------------------------------------------------
    boolean onSubscriptionResult(PendingMessage pending, RequestQueue queue,
            ServerEvent event, Exception ex);
    /**
     * Receives the bytes read since the previous report, not a running total.
     */
    boolean onNewBytes(long newBytes);
    boolean onStallChanged(boolean stalled);
    boolean onUpdate(TableSubscription listener, ServerEvent event);
    boolean onFatalError();
}
