/*
 * Used by isReconnectExpired when the listener is not an AsyncConnectionListener; passes the code
 * 11 PushServerException to onFailure and swallows any listener throwable.
 */
package com.lightstreamer.ls_client;

class FailureNotifyTask implements Runnable {
    final ListenerNotifier notifier;
    final ConnectionListener listener;
    final PushServerException error;

    FailureNotifyTask(ListenerNotifier notifier, ConnectionListener listener, PushServerException error) {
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
