/*
 * Queued by onConnecting; calls onConnectionEstablished on the notifier's own listener and
 * swallows errors so the notifications executor is unaffected.
 */
package com.lightstreamer.ls_client;

class ConnectionEstablishedTask implements Runnable {

    final ListenerNotifier notifier;

    ConnectionEstablishedTask(ListenerNotifier notifier) {
      this.notifier = notifier;
    }

    public void run() {
      try {
        notifier.listener.onConnectionEstablished();
      } catch (Throwable t) {}
    }
}
