/*
 * Checked exception for connection failures, built from an I/O cause, a message, or both.
 */
package com.lightstreamer.ls_client;

import java.io.IOException;

public class PushConnException extends Exception {

  public PushConnException(IOException e) {
    super(e);
  }

  public PushConnException(String message) {
    super(message);
  }

  public PushConnException(String message, Throwable cause) {
    super(message, cause);
  }

}
