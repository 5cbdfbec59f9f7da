package com.lightstreamer.ls_client;

class UnorderedMessagesTask implements Runnable {

    final ListenerNotifier notifier;
    final RequestQueue queue;
    final int index;

    UnorderedMessagesTask(ListenerNotifier notifier, RequestQueue queue, int index) {
      this.notifier = notifier;
      this.queue = queue;
      this.index = index;
    }

    /**
     * Fetches only the message with this progressive number; a null result skips delivery.
     * A PushServerException goes to onServerError; any other error is logged.
     */
    public void run() {
      PendingMessage pm = queue.get(index);
      if (pm != null) {
        try {
          pm.notifyListener();
        } catch (PushServerException pse) {
          notifier.onServerError(pse);
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
}
