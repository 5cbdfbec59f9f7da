/*
 * Delivers a session start to the wrapped listener through ListenerNotifier.invokeSessionStarted
 * on the executor thread, using the recovery flag and rebind address that AsyncConnectionListener
 * passes in.
 */
package com.lightstreamer.ls_client;

class SessionStartedNotifier implements Runnable {

    final AsyncConnectionListener owner;
    final boolean sendSnapshot;
    final String sessionId;
    
    SessionStartedNotifier(AsyncConnectionListener owner, boolean sendSnapshot, String sessionId) {
        this.owner = owner;
        this.sendSnapshot = sendSnapshot;
        this.sessionId = sessionId;
    }
    
    @Override
    public void run() {
        ListenerNotifier.invokeSessionStarted(this.owner.listener, this.sendSnapshot, this.sessionId);
    }
}
