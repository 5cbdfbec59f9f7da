/*
 * Holds a PushServerException and passes it to the wrapped listener's onDataError on
 * AsyncConnectionListener's executor thread.
 */
package com.lightstreamer.ls_client;

class DataErrorNotifier implements Runnable {

    final AsyncConnectionListener owner;
    final PushServerException error;
    
    DataErrorNotifier(AsyncConnectionListener owner, PushServerException error) {
        this.owner = owner;
        this.error = error;
    }
    
    @Override
    public void run() {
        this.owner.listener.onDataError(this.error);
    }
    
}
