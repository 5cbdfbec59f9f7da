/*
 * Runnable that defers an error report to the session: when run, it passes the stored code and the
 * message, prefixed with "async.", to handleError.
 */
package com.lightstreamer.client.protocol;

class AsyncErrorTask implements Runnable {

    final ProtocolSession session;
    final int code;
    final String message;

    AsyncErrorTask(ProtocolSession session, int code, String message) {
        this.session = session;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        session.handleError(code, "async." + message);
    }
}
