package com.lightstreamer.ls_client;

/**
 * timeoutCheck carries the close flag of the last onConnectionEnd.
 */
class TimeoutCheckTask implements Runnable {

    final ConnectionMonitor monitor;
    final boolean timeoutCheck;

    /**
     * @param monitor       Monitor whose session listener will be notified.
     * @param timeoutCheck  True to notify a timeout check, false to check the reconnection timeout.
     */
    TimeoutCheckTask(ConnectionMonitor monitor, boolean timeoutCheck) {
        this.monitor = monitor;
        this.timeoutCheck = timeoutCheck;
    }

    @Override
    public void run() {
        // True asks the listener for a timeout check. False closes the session only if the
        // listener says reconnection has expired.
        if (this.timeoutCheck) {
            SessionHandler.actionsLog.finer("Notifying a timeout check on the current connection");
            this.monitor.session.listener.onTimeoutCheck();
        }
        else {
            if (this.monitor.session.listener.isReconnectExpired()) {
                SessionHandler.sessionLog.fine("Terminating session "
                        + this.monitor.session.session.getSessionId() + " because of a reconnection timeout");
                this.monitor.session.session.closeSession(/* closing */ true);
            }
        }
    }

}
