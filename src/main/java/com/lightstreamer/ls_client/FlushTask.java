/*
 * Pool task that, while holding the lock of the dispatcher's connection control, executes the
 * session's request batch and then extends it by zero, but only while that control reports itself
 * inactive.
 */
package com.lightstreamer.ls_client;

class FlushTask extends Thread {

    final SendMessageDispatcher dispatcher;

    FlushTask(SendMessageDispatcher dispatcher) {
      this.dispatcher = dispatcher;
    }
      
    public void run() {
      synchronized (dispatcher.dispatcher) {
        //flush only when the connection control is not active
        if (!dispatcher.dispatcher.isActive()) {
          dispatcher.connManager.executeRequestBatch();

          try {
            dispatcher.connManager.extendRequestBatch(0);
          } catch (ConnectionConsumedException ccex) {
            //ignore
          }
        }
      }
    }
  }
