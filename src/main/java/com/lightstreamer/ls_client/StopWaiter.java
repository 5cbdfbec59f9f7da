/*
 * Holds an executor thread by blocking on the owner's stopSemaphore until a permit or an interrupt
 * ends the wait.
 */
package com.lightstreamer.ls_client;

class StopWaiter implements Runnable {
    
    final AsyncConnectionListener owner;
    
    StopWaiter(AsyncConnectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            this.owner.stopSemaphore.acquire();
        } catch (InterruptedException e) {
        }
    }

}
