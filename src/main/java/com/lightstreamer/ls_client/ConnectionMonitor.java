package com.lightstreamer.ls_client;

/**
 * Tracks the connection activity of a session and schedules the related checks.
 */
class ConnectionMonitor {
    /**
     * Session handler that owns this monitor.
     */
    final SessionHandler session;

    /**
     * Received-byte count at the last event, from which the new bytes are reported.
     */
    long lastReceivedBytes;

    /**
     * True while waiting for data after a stall has been notified.
     */
    private boolean probing;

    /**
     * True once the activity checks have been suspended.
     */
    private boolean suspended;

    /**
     * Initially the polling flag of the connection info; set once a connection is lost.
     */
    private boolean polling;

    /**
     * True after a connection end, until the probe is reset.
     */
    private boolean inactive;

    /**
     * Flag given to the last onConnectionEnd call.
     */
    private boolean closeRequested;

    /**
     * True once the return notification has been scheduled.
     */
    private boolean keepAliveSent;

    /**
     * Local time of the last data received while not probing; 0 if none.
     */
    private long lastProbeTime;

    /**
     * Incremented to invalidate the previously scheduled activity checks.
     */
    private int generation;

    /**
     * @param session   Session handler that owns this monitor.
     */
    public ConnectionMonitor(SessionHandler session) {
        this.session = session;

        this.keepAliveSent = false;
        this.suspended = false;
        this.generation = 1;
        this.lastReceivedBytes = 0;
        // polling starts from the connection info. Afterwards it is only ever set to true.
        this.polling = this.session.connectionInfo.isPolling;
    }

    /**
     * Each check carries a generation, and any later increment makes it a no-op.
     */
    private void scheduleActivityCheck(long delay, int generation) {
        SessionHandler.timer.schedule(new ActivityCheckTask(this, generation), delay);
    }

    /**
     * These tasks run on the single events thread, so listener callbacks never run under this
     * monitor's lock.
     */
    private void scheduleTimeoutCheck(boolean timeout) {
        SessionHandler.eventsExecutor.execute(new TimeoutCheckTask(this, timeout));
    }

    private void scheduleStallCheck(boolean stalled) {
        SessionHandler.eventsExecutor.execute(new StallCheckTask(this, stalled));
    }

    private void scheduleReturnNotify() {
        SessionHandler.eventsExecutor.execute(new ReturnNotifyTask(this));
    }

    private void scheduleActivityTimeout() {
        SessionHandler.eventsExecutor.execute(new ActivityTimeoutTask(this));
    }

    /**
     * Notifies that a stream has been opened; restarts the activity checks.
     */
    public synchronized void onStreamOpen() {
        // Notifies a return once per monitor, when a stream opens after this monitor switched to
        // polling. keepAliveSent is never cleared.
        if (!this.session.connectionInfo.isPolling && this.polling && !this.keepAliveSent) {
            this.scheduleReturnNotify();
            this.keepAliveSent = true;
        }

        this.resetProbe();
    }

    /**
     * Notifies that the current connection has ended.
     * @param close Flag passed on to the timeout check.
     */
    public synchronized void onConnectionEnd(boolean close) {
        this.inactive = true;
        this.closeRequested = close;

        // Invalidates every check scheduled before this end.
        this.generation++;

        long sleep;
        // Example for a non-closing end: reconnection 3000 plus polling idle 1000 gives 4000 when
        // polling. A connection that never polled uses the streaming timeout instead.
        if (!close) {
            sleep = this.session.connectionInfo.reconnectionTimeoutMillis;
            if (this.session.connectionInfo.isPolling) {
                sleep += this.session.connectionInfo.pollingIdleMillis;
            }
            else if (!this.polling) {
                sleep = this.session.connectionInfo.streamingTimeoutMillis;
            }
        }
        else if (!this.session.connectionInfo.isPolling && !this.polling) {
            sleep = this.session.connectionInfo.streamingTimeoutMillis;
        }
        else {
            // A closing end of a polling connection schedules no check.
            return;
        }

        this.scheduleActivityCheck(sleep, this.generation);
    }

    /**
     * Decides, in order, between the end-of-connection timeout, the probe timeout, a stall, or a
     * later recheck.
     */
    public synchronized void onActivityCheck(int generation) {
        // Checks of an older generation are ignored.
        if (generation == this.generation) {
            if (this.inactive == true) {
                this.scheduleTimeoutCheck(this.closeRequested);
                // Increments after scheduling, so this check fires only once.
                this.generation++;
            }
            else if (this.probing == true) {
                this.scheduleActivityTimeout();
                this.generation++;
            }
            else {
                // No data since the last check means a stall. The probe timeout check keeps the
                // current generation.
                if (this.lastProbeTime == 0) {
                    this.scheduleStallCheck(true);

                    this.probing = true;
                    this.scheduleActivityCheck(this.session.connectionInfo.probeTimeoutMillis, this.generation);
                }
                else {
                    // Example: keepalive 5000, warning 2000, data at t, now t+3000 gives a recheck
                    // in 4000.
                    long sleep = this.session.session.getKeepaliveMillis() + this.session.connectionInfo.probeWarningMillis + this.lastProbeTime;
                    long now = System.currentTimeMillis();
                    this.lastProbeTime = 0;
                    if (sleep - now > 0) {
                        this.scheduleActivityCheck(sleep - now, generation);
                    }
                    else {
                        // Recurses at most once, because lastProbeTime is now 0.
                        onActivityCheck(generation);
                    }
                }
            }
        }
    }

    /**
     * Restarts monitoring. The next check fires after the keepalive plus the warning margin.
     */
    public synchronized void resetProbe() {
        this.probing = false;
        this.inactive = false;
        this.lastProbeTime = 0;

        this.generation++;
        this.scheduleActivityCheck(this.session.session.getKeepaliveMillis() + this.session.connectionInfo.probeWarningMillis, this.generation);
    }

    /**
     * During a probe, data clears the stall and restarts the wait. Otherwise only its arrival time
     * is recorded.
     */
    public synchronized void onDataReceived() {
        if (this.probing) {
            this.scheduleStallCheck(false);

            this.probing = false;
            this.lastProbeTime = 0;

            this.generation++;
            this.scheduleActivityCheck(this.session.session.getKeepaliveMillis() + this.session.connectionInfo.probeWarningMillis, this.generation);
        }
        else {
            this.lastProbeTime = System.currentTimeMillis();
        }
    }

    public synchronized void suspendActivity() {
        this.suspended = true;
    }

    public synchronized boolean isActive() {
        return !this.suspended;
    }

    public synchronized void onStreamConsumed() {
        this.onDataReceived();
        // This extra increment also drops the check that onDataReceived just scheduled.
        this.generation++;
    }

    public synchronized void onConnectionLost() {
        // Both branches switch a monitor that never polled to polling.
        if (!this.closeRequested) {
            if (!this.session.connectionInfo.isPolling && !this.polling) {
                this.polling = true;
            }
        }
        else {
            if (!this.session.connectionInfo.isPolling && !this.polling) {
                this.polling = true;
            }
        }

        this.generation++;
    }
}
