/*
 * Queued by onTimeoutCheck for an AsyncConnectionListener; marks it failed with the code 11 error
 * and does not catch listener throwables.
 */
package com.lightstreamer.ls_client;

class ServerErrorTask implements Runnable {

    final ListenerNotifier notifier;
    final PushServerException error;

    ServerErrorTask(ListenerNotifier notifier, PushServerException error) {
      this.notifier = notifier;
      this.error = error;
    }

    public void run() {
      ((AsyncConnectionListener)notifier.listener).markFailed(error);
    }
}
