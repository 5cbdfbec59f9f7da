package com.lightstreamer.ls_client;

/**
	Exception carrying an error code and an error message.
*/
public class PushUserException extends Exception {

  /**
   * Error code paired with the message supplied to the constructor.
   */
  private int code;
   
 /**
   * Constructor.
   * 
   * @param code The error code.
   * 
   * @param message An error message.
   */
  public PushUserException(int code, String message) {
    super(message);
    this.code = code;
  }
  
  /**
   * Returns the error code.
   */
  public int getErrorCode() {
    return code;
  }

}
