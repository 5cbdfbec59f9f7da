package com.lightstreamer.ls_client;

import java.util.regex.Pattern;

/**
 * A MessageInfo instance represents one message to be sent to the server. 
 */
public class MessageInfo {

	
   /**
     Sequence name for unsequenced messages.
   */  
  public static final String UNORDERED_MESSAGES = "UNORDERED_MESSAGES";
  /**
   * Message text used for a null message.
   */
  private static final String noMessage = "Message cannot be null";
  private static final String wrongSeqName = "Sequence name can only contain alphanumeric characters and/or underscores and can't be null nor an empry string";
  
  /**
   * Matches only letters, digits and underscores. The empty string matches too, so emptiness is
   * rejected separately.
   */
  private static final Pattern ext_alpha_numeric = Pattern.compile("^[a-zA-Z0-9_]*$");
  
  private String message;
  /**
   * -1 means no delay timeout.
   */
  private int delayTimeout = -1;
  private String sequence;
  
  
  /**
   * Creates a message with no delay timeout.
   */
  public MessageInfo(String message, String sequence) {
	this(message, sequence, -1);
  }
  
  /**
   * Creates a message; the sequence name must be made of alphanumeric characters and/or underscores.
   */  
  public MessageInfo(String message, String sequence, int delayTimeout) {
    // The sequence is checked before the message, so a bad sequence is reported even when the
    // message is null too. Either failure throws IllegalArgumentException.
    validateSequence(sequence);
    if (message == null)
      throw new IllegalArgumentException(noMessage);
    this.message = message;
    this.sequence = sequence;
    this.delayTimeout = delayTimeout;
  }
  
  private static void validateSequence(String sequence) {
    // UNORDERED_MESSAGES passes both checks.
    if (sequence == null || sequence.equals("") )
      throw new IllegalArgumentException(wrongSeqName);
    if (! ext_alpha_numeric.matcher(sequence).matches())
      throw new IllegalArgumentException(wrongSeqName);
  }

  /**
		the delay timeout of the message, -1 if not set.
  */  
  public int getDelayTimeout() {
    return this.delayTimeout;
  }
  
  /**
		the text of the message to be sent.
  */
  public String getMessage() {
	return this.message;
  }
  
  /**
		name of the message sequence. If you do not attach a message to a sequence,
		you can use the UNORDERED_MESSAGES value.
  */
  public String getSequence() {
	return this.sequence;
  }
  
  public String toString() {
    // Example: "UNORDERED_MESSAGES/-1/hello".
    return this.sequence + "/" + this.delayTimeout + "/" + this.message;
  }
  
}
