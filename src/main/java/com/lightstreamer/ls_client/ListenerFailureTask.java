/*
 * Counterpart of FailureNotifyTask for an AsyncConnectionListener: isReconnectExpired queues it so
 * that markFailed records the error, and no throwable is caught here.
 */
package com.lightstreamer.ls_client;

class ListenerFailureTask implements Runnable {
    final ListenerNotifier notifier;
    final ConnectionListener listener;
    final PushServerException error;

    ListenerFailureTask(ListenerNotifier notifier, ConnectionListener listener, PushServerException error) {
      this.notifier = notifier;
      this.listener = listener;
      this.error = error;
    }

    public void run() {
      ((AsyncConnectionListener)listener).markFailed(error);
    }
}
