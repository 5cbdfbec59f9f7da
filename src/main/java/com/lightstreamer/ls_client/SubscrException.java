/*
 * Checked exception carrying only a message, for subscription and session failures.
 */
package com.lightstreamer.ls_client;

public class SubscrException extends Exception {

  public SubscrException(String message) {
    super(message);
  }

}
