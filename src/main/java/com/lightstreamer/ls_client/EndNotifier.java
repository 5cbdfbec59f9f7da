/*
 * Carries an end code to the wrapped listener's onEnd when AsyncConnectionListener's executor runs
 * it.
 */
package com.lightstreamer.ls_client;

class EndNotifier implements Runnable {
    
    final AsyncConnectionListener owner;
    final int code;
    
    EndNotifier(AsyncConnectionListener owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        this.owner.listener.onEnd(this.code);
    }
    
}
