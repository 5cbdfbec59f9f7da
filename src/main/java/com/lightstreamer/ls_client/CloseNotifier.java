/*
 * Forwards onClose to the wrapped listener of AsyncConnectionListener when the executor runs it.
 */
package com.lightstreamer.ls_client;

class CloseNotifier implements Runnable {
    
    final AsyncConnectionListener owner;
    
    CloseNotifier(AsyncConnectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.listener.onClose();
    }
    
}
