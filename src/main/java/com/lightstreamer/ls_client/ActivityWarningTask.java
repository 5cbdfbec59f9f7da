/*
 * Delivers a stall warning, queued by onStallChanged, to the listener active at that time, and
 * swallows any listener error so the executor keeps running.
 */
package com.lightstreamer.ls_client;

class ActivityWarningTask implements Runnable {

    final ListenerNotifier notifier;
    final ConnectionListener listener;
    final boolean warning;

    ActivityWarningTask(ListenerNotifier notifier, ConnectionListener listener, boolean warning) {
      this.notifier = notifier;
      this.listener = listener;
      this.warning = warning;
    }

    public void run() {
      try {
        // True reports a slow connection; false reports that speed was regained.
        listener.onActivityWarning(warning);
      } catch (Throwable t) {}
    }
}
