/*
 * Queued by onRebindError, which sets stopped first, to report the PushServerException through
 * onFailure to the listener active at that time; listener throwables are swallowed.
 */
package com.lightstreamer.ls_client;

class ServerFailureNotifyTask implements Runnable {

    final ListenerNotifier notifier;
    final ConnectionListener listener;
    final PushServerException error;

    ServerFailureNotifyTask(ListenerNotifier notifier, ConnectionListener listener, PushServerException error) {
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
