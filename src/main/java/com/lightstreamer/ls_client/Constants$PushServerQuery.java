package com.lightstreamer.ls_client;

/**
 * Parameter names and fixed values used to build request query strings.
 */
public class Constants$PushServerQuery {
  /*
   * Constant names used in the creation of a query string for a PS request.
   */

  public static final String groupName = "LS_id";           // Group name
  /**
   * As the trailing comments note, the adapter keys apply only when their value is not null.
   */
  public static final String dataAdapterKey = "LS_data_adapter";      // Data Adapter selected (if not null)
  public static final String adapterSetKey = "LS_adapter_set";   // Adapter set name (if not null)
  public static final String contentLengthKey = "LS_content_length"; // Maximum content length
  /**
   * Unlike the keys around it, this value has no LS_ prefix.
   */
  public static final String unfilteredDispatching = "unfiltered";   // Unfiltered dispatching
  public static final String maxBandwidthKey = "LS_requested_max_bandwidth";   // Requested maximum bandwidth
  public static final String keepaliveMillisKey = "LS_keepalive_millis";        // Keepalive interval
  public static final String tableCode = "LS_table";              // Table index
  public static final String tableFrequencyKey = "LS_requested_max_frequency";   // Requested maximum frequency
  public static final String schemaKey = "LS_schema";             // Schema names
  public static final String selectorKey = "LS_selector";             // Optional item selectors
  public static final String pushMode = "LS_mode";              // Push mode
  public static final String messageDelayKey = "LS_max_wait";      // Maximum wait for messages
  public static final String messageProgKey = "LS_msg_prog";      // Message progressive
  public static final String reportKey = "LS_report_info";      // Report request
  public static final String sessionIdKey = "LS_session";         // Session identifier
  /**
   * The op constants that follow are the values this key takes, not keys themselves.
   */
  public static final String opKey = "LS_op";                     // Operation (destroy, delete, add, constrain, reconf)
  public static final String opConstrain = "constrain";           // Operation: constrain
  public static final String opDestroy = "destroy";                // Operation: destroy
  public static final String opAdd = "add";                       // Operation: add
  public static final String opDelete = "delete";                 // Operation: delete
  public static final String opReconf = "reconf";                 // Operation: reconf
  public static final String messageSequenceKey = "LS_sequence";      // Sequence Name
  public static final String messageKey = "LS_message";           // Message
  public static final String userIdKey = "LS_user";             // User identifier
  public static final String passwordKey = "LS_password";         // Password
  /**
   * LS_start and LS_end bound an item range; ExtendedTableInfo ignores ranges, because its
   * setRange does nothing.
   */
  public static final String tableStartKey = "LS_start";            // Range start
  public static final String tableEndKey = "LS_end";              // Range end
  public static final String tableBufferSizeKey = "LS_requested_buffer_size"; // Table buffer size
  public static final String pollingKey = "LS_polling";           // key for polling operation
  public static final String pollingMillisKey = "LS_polling_millis";   // Polling interval
  public static final String pollingIdleKey = "LS_idle_millis";   // Polling max idle time

  /**
   * Unlike the other keys, it uses an upper-case S; the spelling must be kept exactly as written.
   */
  public static final String snapshotKey = "LS_Snapshot";         // Snapshot modality
  /**
   * The value paired with snapshotKey to request a snapshot.
   */
  public static final String snapshotOn = "true";
}
