/*
 * Holds a PushServerException and passes it to the wrapped listener's onFailure when
 * AsyncConnectionListener's executor runs it.
 */
package com.lightstreamer.ls_client;

class ServerFailureNotifier implements Runnable {
    
    final AsyncConnectionListener owner;
    final PushServerException failure;
    
    ServerFailureNotifier(AsyncConnectionListener owner, PushServerException failure) {
        this.owner = owner;
        this.failure = failure;
    }

    @Override
    public void run() {
        this.owner.listener.onFailure(this.failure);
    }
    
}
