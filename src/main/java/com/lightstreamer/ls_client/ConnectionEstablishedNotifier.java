/*
 * Forwards onConnectionEstablished to the wrapped listener when AsyncConnectionListener's executor
 * runs it.
 */
package com.lightstreamer.ls_client;

class ConnectionEstablishedNotifier implements Runnable {

    final AsyncConnectionListener owner;
    
    ConnectionEstablishedNotifier(AsyncConnectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.listener.onConnectionEstablished();
    }

}
