package com.lightstreamer.ls_client;

/**
 * Posted with true when a keepalive interval passes with no data, and with false when data arrives
 * during a probe.
 */
class StallCheckTask implements Runnable {

    final ConnectionMonitor monitor;
    final boolean stalled;

    /**
     * @param monitor   Monitor whose session listener will be notified.
     * @param stalled   True if the session stalled, false if it no longer is.
     */
    StallCheckTask(ConnectionMonitor monitor, boolean stalled) {
        this.monitor = monitor;
        this.stalled = stalled;
    }

    @Override
    public void run() {
        // The change is logged only when the listener returns true.
        if (this.monitor.session.listener.onStallChanged(this.stalled)) {
            if (this.stalled) {
                SessionHandler.sessionLog.fine("Session " + this.monitor.session.session.getSessionId() + " stalled");
            }
            else {
                SessionHandler.sessionLog.fine("Session " + this.monitor.session.session.getSessionId() + " no longer stalled");
            }
        }
    }

}
