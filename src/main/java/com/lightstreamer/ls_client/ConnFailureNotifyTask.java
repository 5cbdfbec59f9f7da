/*
 * Queued by onConnectionError after it sets stopped; passes the PushConnException to the captured
 * listener's onFailure and swallows any error the listener throws.
 */
package com.lightstreamer.ls_client;

class ConnFailureNotifyTask implements Runnable {

    final ListenerNotifier notifier;
    final ConnectionListener listener;
    final PushConnException error;

    ConnFailureNotifyTask(ListenerNotifier notifier, ConnectionListener listener, PushConnException error) {
      this.notifier = notifier;
      this.listener = listener;
      this.error = error;
    }

    public void run() {
      try {
        listener.onFailure(error);
      } catch (Throwable t) {}
    }
}
