package com.lightstreamer.ls_client;

class NewBytesTask implements Runnable {

    final ListenerNotifier notifier;
    final ConnectionListener listener;
    final long bytes;

    NewBytesTask(ListenerNotifier notifier, ConnectionListener listener, long bytes) {
      this.notifier = notifier;
      this.listener = listener;
      this.bytes = bytes;
    }

    /**
     * The byte count comes from onNewBytes; listener errors are caught so they never reach the
     * executor.
     */
    public void run() {
      try {
        listener.onNewBytes(bytes);
      } catch (Throwable t) {}
    }
}
