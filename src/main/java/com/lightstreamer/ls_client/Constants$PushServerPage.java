package com.lightstreamer.ls_client;

public class Constants$PushServerPage {

  /*
   * Contains the keywords of the PS page.
   */

  public static final String maxBandwidth = "MaxBandwidth:";     // Bandwidth for the connection
  /**
   * The colon is part of each of these keywords, so the label and its separator are handled as one
   * string.
   */
  public static final String sessionId = "SessionId:";      // Identifier of the session
  public static final String controlAddress = "ControlAddress:";      // Address to be used for control commands
  public static final String keepaliveMillis = "KeepaliveMillis:";        // Keepalive interval
  public static final String requestLimit = "RequestLimit:";      // Request limit
  /**
   * These markers carry no colon. "ERR" is a prefix of "ERROR", so a prefix check for ERR also
   * matches ERROR. "SYNC ERROR" contains a space.
   */
  public static final String msgMarker = "MSG";
  public static final String okCommand = "OK";
  public static final String endCommand = "END";
  public static final String errMarker = "ERR";
  public static final String errorCommand = "ERROR";
  public static final String eosMarker = "EOS";
  public static final String probeCommand = "PROBE";
  public static final String loopCommand = "LOOP";
  public static final String syncErrorCommand = "SYNC ERROR";
  public static final String doneMarker = "DONE";
  public static final String overflowMarker = "OV";

}
