/*
 * Holds one outgoing message with its listener, the progressive set by the sender, and a single
 * outcome: either a server response or an abort with its exception. All methods are synchronized
 * on the instance. setResponse and abort each succeed only while the message is not yet done, so
 * the first outcome wins and later calls return false. notifyListener then reports that outcome to
 * the listener, and throws MESSAGE_ERROR if it is called before any outcome exists.
 */
package com.lightstreamer.ls_client;

class PendingMessage {
  
  private final MessageInfo info;
  private final SendMessageListener listener;
  
  //request data
  private int progressive = 0;

  //reply data
  private Exception error = null;
  private boolean aborted = false;
  private ServerEvent response = null;
  
  PendingMessage(MessageInfo info, SendMessageListener listener) {
    this.info = info;
    this.listener = listener;
  }
  
  synchronized int getProgressive() {
    return progressive;
  }
  
  //request-side
  synchronized void setProgressive(int progressive) {
    this.progressive = progressive;
  }

  //returns false if the message was already done
  public synchronized boolean setResponse(ServerEvent response) {
    if (!isDone()) {
      this.response = response;
      return true;
    } else 
      return false;
  }
  
  //marks the message as aborted; returns false if it was already done
  public synchronized boolean abort(Exception error) {
    if (!isDone()) {
      this.aborted = true;
      this.error = error;
      return true;
    } else
      return false;
  }
  
  synchronized int getDelayTimeout() {
    return info.getDelayTimeout();
  }
  
  synchronized String getSequence() {
    return info.getSequence();
  }
  
  synchronized String getMessage() {
    return info.getMessage();
  }

  public synchronized boolean isDone() {
    return aborted || response != null;
  }
  
  
  public synchronized void notifyListener() throws PushServerException {
    if (!isDone())
      throw new PushServerException(PushServerException.MESSAGE_ERROR);

    if (listener != null) {
      if (aborted)
        listener.onAbort(info, progressive, error);
      else if (response != null) {
        // A response with no error message counts as processed; otherwise its code and message go
        // to onError.
        if (response.getErrorMessage() == null)
          listener.onProcessed(info, progressive);
        else
          listener.onError(response.getErrorCode(), response.getErrorMessage(), info, progressive);
      }
    }
  }
}
