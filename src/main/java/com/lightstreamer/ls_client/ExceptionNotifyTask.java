/*
 * Queued by onException only for an AsyncConnectionListener that is not stopped; hands the error
 * to its fail method and ignores any throwable.
 */
package com.lightstreamer.ls_client;

class ExceptionNotifyTask implements Runnable {

    final ListenerNotifier notifier;
    final Exception error;

    ExceptionNotifyTask(ListenerNotifier notifier, Exception error) {
      this.notifier = notifier;
      this.error = error;
    }

    public void run() {
      try {
        ((AsyncConnectionListener)notifier.listener).fail(error);
      } catch (Throwable t) {}
    }
}
