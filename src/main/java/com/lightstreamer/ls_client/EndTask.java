/*
 * Passes an end code to the listener fixed at construction, calling its onEnd when an executor
 * runs the task; any Throwable from onEnd is swallowed.
 */
package com.lightstreamer.ls_client;

class EndTask implements Runnable {

    final ListenerNotifier notifier;
    final ConnectionListener listener;
    final int code;

    EndTask(ListenerNotifier notifier, ConnectionListener listener, int code) {
      this.notifier = notifier;
      this.listener = listener;
      this.code = code;
    }

    /**
     * code is the value passed to onLimit.
     */
    public void run() {
      try {
        listener.onEnd(code);
      } catch (Throwable t) {}
    }
}
