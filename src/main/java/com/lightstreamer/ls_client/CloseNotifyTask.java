/*
 * Queued by stop to call onClose on the given listener; any throwable from the listener is
 * swallowed so later queued tasks still run.
 */
package com.lightstreamer.ls_client;

class CloseNotifyTask implements Runnable {

    final ListenerNotifier notifier;
    final ConnectionListener listener;

    CloseNotifyTask(ListenerNotifier notifier, ConnectionListener listener) {
      this.notifier = notifier;
      this.listener = listener;
    }

    public void run() {
      try {
        listener.onClose();
      } catch (Throwable t) {}
    }
}
