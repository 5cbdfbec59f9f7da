package com.lightstreamer.ls_client;

/**
 * A listener class used to keep track of sent messages to the server. 
 */
public interface SendMessageListener {

	/**
     notify method for message aborting.
     @param originalMessage the original message object
     @param sequenceNumber the progressive number of the message inside its sequence
     @param abortException the exception flagging message abort
   */  
    void onAbort(MessageInfo originalMessage, int sequenceNumber, Exception abortException);
    
    /**
     notify method for message rejection.
     @param code error code from the server
     @param error the error message from the server
     @param originalMessage the original message object
     @param sequenceNumber the progressive number of the message inside its sequence
   */  
  void onError(int code, String error, MessageInfo originalMessage, int sequenceNumber);

  /**
     Notify method for message processing.
     @param originalMessage the original message object
     @param sequenceNumber the progressive number of the message inside its sequence
   */
  void onProcessed(MessageInfo originalMessage, int sequenceNumber);
  
}
