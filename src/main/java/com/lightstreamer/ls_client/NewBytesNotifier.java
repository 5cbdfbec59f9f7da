/*
 * Carries a byte delta to the wrapped listener's onNewBytes when AsyncConnectionListener's
 * executor runs it.
 */
package com.lightstreamer.ls_client;

class NewBytesNotifier implements Runnable {
    
    final AsyncConnectionListener owner;
    final long bytes;
    
    NewBytesNotifier(AsyncConnectionListener owner, long bytes) {
        this.owner = owner;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        this.owner.listener.onNewBytes(this.bytes);
    }
    
}
