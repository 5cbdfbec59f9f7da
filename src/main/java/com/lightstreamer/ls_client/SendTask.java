package com.lightstreamer.ls_client;

/**
 * Used only as a Runnable submitted to the pool.
 */
class SendTask extends Thread {
    final SendMessageDispatcher dispatcher;

    SendTask(SendMessageDispatcher dispatcher) {
      this.dispatcher = dispatcher;
    }
      
    public void run() {
      // An empty queue gives null, and then releaseSlot is not called.
      PendingMessage message = dispatcher.queue.poll();
      if (message != null) {
        try {
          // Every exception is swallowed here, and the message's listener is not notified by this
          // task.
          dispatcher.connManager.sendRequest(message, message.getProgressive());

        } catch (ConnectionConsumedException ccex) {
          //abort
        } catch (PushConnException e) {
          //abort
        } catch (PushServerException e) {
          //abort
        } catch (PushUserException e) {
          //abort
        } catch (SubscrException e) {
          //abort
        } finally {
          // always release the slot, whether the message was sent or not
          dispatcher.releaseSlot();
        }
      }
    }
  }
