/*
 * Holds a PushConnException and passes it to the wrapped listener's onFailure when
 * AsyncConnectionListener's executor runs it.
 */
package com.lightstreamer.ls_client;

class ConnectionFailureNotifier implements Runnable {
    
    final AsyncConnectionListener owner;
    final PushConnException failure;
    
    ConnectionFailureNotifier(AsyncConnectionListener owner, PushConnException failure) {
        this.owner = owner;
        this.failure = failure;
    }

    @Override
    public void run() {
        this.owner.listener.onFailure(this.failure);
    }

}
