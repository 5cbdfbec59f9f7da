/*
 * Holds one server data error and its target listener, then passes the error to that listener's
 * onDataError when an executor runs it.
 */
package com.lightstreamer.ls_client;

class DataErrorTask implements Runnable {

    final ListenerNotifier notifier;
    /**
     * Fixed at construction and not looked up again when the task runs.
     */
    final ConnectionListener listener;
    final PushServerException error;

    DataErrorTask(ListenerNotifier notifier, ConnectionListener listener, PushServerException error) {
      this.notifier = notifier;
      this.listener = listener;
      this.error = error;
    }

    /**
     * Non-terminal error delivery; any Throwable from onDataError is caught here.
     */
    public void run() {
      try {
        listener.onDataError(error);
      } catch (Throwable t) {}
    }
}
