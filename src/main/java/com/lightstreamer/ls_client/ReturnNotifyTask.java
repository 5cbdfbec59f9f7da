package com.lightstreamer.ls_client;

/**
 * Runs on the events executor, outside the monitor's lock, and notifies onReturn.
 */
class ReturnNotifyTask implements Runnable {

    final ConnectionMonitor monitor;

    /**
     * @param monitor   Monitor whose session listener will be notified.
     */
    ReturnNotifyTask(ConnectionMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        SessionHandler.actionsLog.finer("Notifying return on the current connection");
        this.monitor.session.listener.onReturn();
    }

}
