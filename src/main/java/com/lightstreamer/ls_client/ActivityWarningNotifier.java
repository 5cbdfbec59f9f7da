/*
 * Forwards one activity-warning flag to the wrapped listener's onActivityWarning when
 * AsyncConnectionListener's executor runs it, off the reporting thread.
 */
package com.lightstreamer.ls_client;

class ActivityWarningNotifier implements Runnable {
    
    final AsyncConnectionListener owner;
    final boolean warning;
    
    ActivityWarningNotifier(AsyncConnectionListener owner, boolean warning) {
        this.owner = owner;
        this.warning = warning;
    }
    
    @Override
    public void run() {
        this.owner.listener.onActivityWarning(this.warning);
    }
    
}
