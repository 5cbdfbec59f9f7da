package com.lightstreamer.ls_client;

/**
	Exception carrying an error code; the message is built from the code.
*/
public class PushServerException extends Exception {
  /**
   * Kept as given, even when no default message exists for it.
   */
  private int errorCode;
  
  //wrong table number
   public static final int TABLE_ERROR = 1;
 
  //wrong item number
   public static final int ITEMS_ERROR = 2;
   
  //wrong number of fields
   public static final int FIELDS_ERROR = 3;
 
  //answer was interrupted
   public static final int UNEXPECTED_END = 4;
   
  //incorrect answer
   public static final int SYNTAX_ERROR = 5;

  //no answer
   public static final int NO_ANSWER = 6;
 
  //unexpected answer
   public static final int PROTOCOL_ERROR = 7;
   
  //session not found
   public static final int SYNC_ERROR = 8;
 
  //server refusal
   public static final int SERVER_REFUSAL = 9;
   
  //no data from server
   public static final int SERVER_TIMEOUT = 10;
   
  //no more answer from server
   public static final int RECONNECTION_TIMEOUT = 11;
 
  //unexpected error
   public static final int UNEXPECTED_ERROR = 12;
   
  //wrong message sequence or progressive number
   public static final int MESSAGE_ERROR = 13;
 
  //maximum frequency cannot be set
   public static final int MAXFREQ_ERROR = 14;
 
  // 0 code is used for unspecified errors
  static private final String[] defaultMsgs = new String[] {
    "Unspecified error",
    "Wrong table number",
    "Wrong item number",
    "Wrong number of fields",
    "Answer was interrupted",
    "Incorrect answer",
    "No answer",
    "Unexpected answer",
    "Session not found",
    "Server refusal",
    "No data from server",
    "No more answer from server",
    "Unexpected error",
    "Wrong message sequence or progressive number",
    "Maximum frequency cannot be set"
  };
  
  /**
   * Codes outside 1 to 14 fall back to entry 0. Example: (9, "x") gives "Server refusal: x", and
   * (20, null) gives "Unspecified error".
   */
  private static String getMsg(int code, String defMessage) {
    String finalMessage = defaultMsgs[0];
    if (code > 0 && code < defaultMsgs.length)
      finalMessage = defaultMsgs[code];
    if (defMessage != null)
      finalMessage += ": " + defMessage;
    return finalMessage;
  }
  
  /**
   * Constructs the exception with a specific code.
   */
  public PushServerException(int code) {
    super(getMsg(code, null));
    // The original code is kept even when it falls outside the table.
    errorCode = code;
  }
  
  /**
   * Constructs the exception with a specific code and a detail message.
   * 
   * @param message A detail message, appended to the message of the code.
   */
  public PushServerException(int code, String message) {
    super(getMsg(code, message));
    errorCode = code;
  }

  /**
   * Constructs the exception with a specific code and a cause.
   * 
   * @param cause The cause exception.
   */
  public PushServerException(int code, Throwable cause) {
    // cause must be non-null. A null cause message adds no suffix.
    super(getMsg(code, cause.getMessage()), cause);
    errorCode = code;
  }
  
  /**
   * Returns the error code.
   */
  public int getErrorCode() {
    return errorCode;
  }

}
