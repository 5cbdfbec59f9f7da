/*
 * Runs on the messages executor and takes each readable pending message from the queue in turn,
 * notifying its listener, until nextReadable returns null.
 */
package com.lightstreamer.ls_client;

class MessagesTask implements Runnable {

    final ListenerNotifier notifier;
    final RequestQueue queue;

    MessagesTask(ListenerNotifier notifier, RequestQueue queue) {
      this.notifier = notifier;
      this.queue = queue;
    }

    public void run() {
      while (true) {
        PendingMessage pm = queue.nextReadable();
        if (pm == null) {
          break;
        }
        try {
          pm.notifyListener();
        } catch (PushServerException pse) {
          // Server errors go to the notifier, and other throwables are dropped, so the loop goes
          // on to the next message.
          notifier.onServerError(pse);
        } catch (Throwable t) {}
      }
    }
}
