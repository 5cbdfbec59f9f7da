/*
 * Reports an activity timeout to the session listener as a rebind error; when the listener returns
 * true, the protocol session is closed.
 */
package com.lightstreamer.ls_client;

class ActivityTimeoutTask implements Runnable {

    final ConnectionMonitor monitor;

    /**
     * @param monitor   Monitor whose session listener will be notified.
     */
    ActivityTimeoutTask(ConnectionMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        PushServerException ex = new PushServerException(10);
        // A false answer from the listener leaves the session open.
        if (this.monitor.session.listener.onRebindError(ex)) {
            SessionHandler.sessionLog.fine("Terminating session " + this.monitor.session.session.getSessionId()
                + " because of an activity timeout");
            this.monitor.session.session.closeSession(true);
        }
    }

}
