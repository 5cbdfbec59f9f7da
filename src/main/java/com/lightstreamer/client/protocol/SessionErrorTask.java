/*
 * Runnable that, when run, passes the stored error code to the session's handleErrorCode, so that
 * handling happens on whatever executes the task.
 */
package com.lightstreamer.client.protocol;

class SessionErrorTask implements Runnable {
    
    final ProtocolSession session;
    final int code;

    SessionErrorTask(ProtocolSession session, int code) {
        this.session = session;
        this.code = code;
    }
    
    @Override
    public void run() {
        session.handleErrorCode(code);
    }
}
