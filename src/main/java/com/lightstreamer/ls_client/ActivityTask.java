/*
 * Queued by onReturn only for an AsyncConnectionListener; wakes the threads waiting on that
 * listener.
 */
package com.lightstreamer.ls_client;

class ActivityTask implements Runnable {

    final ListenerNotifier notifier;

    ActivityTask(ListenerNotifier notifier) {
      this.notifier = notifier;
    }

    public void run() {
      ((AsyncConnectionListener)notifier.listener).wakeWaiters();
    }
}
