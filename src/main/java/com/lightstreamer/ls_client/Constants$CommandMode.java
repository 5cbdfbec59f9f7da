package com.lightstreamer.ls_client;

/*
 * Class containing identifiers for the COMMAND mode on a subscription.
 */
public class Constants$CommandMode {
  /**
   * Values carried in the field named by commandField; keyField names the field holding the row
   * key.
   */
  public static final String addCommand = "ADD";    // add command
  public static final String updateCommand = "UPDATE";    // update command
  public static final String deleteCommand = "DELETE";    // delete command
  public static final String commandField = "command";    // field holding the command
  public static final String keyField = "key";    // field holding the key


}
