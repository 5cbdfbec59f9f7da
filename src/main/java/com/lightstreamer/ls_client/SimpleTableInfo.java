/*
 * Describes a table subscription: a fixed group, schema, mode and snapshot flag, plus optional
 * settings kept as nullable fields, where null means unset. The constructor and each mode-specific
 * setter check the mode against the MERGE, DISTINCT, RAW and COMMAND constants. They throw
 * SubscrException when the setting does not apply, so a setting is stored only for a mode that
 * accepts it. Numeric getters turn unset values into defaults, -1 for buffer size and 0 for the
 * rest, and clone makes a shallow copy of the fields.
 */
package com.lightstreamer.ls_client;

public class SimpleTableInfo implements Cloneable {

  public static final String MERGE = "MERGE";
  public static final String DISTINCT = "DISTINCT";
  public static final String RAW = "RAW";
  public static final String COMMAND = "COMMAND";

  final String group;
  final String schema;
  final String mode;

  final boolean snapshot;
  String dataAdapter = null;
  String selector = null;
  Integer distinctSnapshotLength = null;
  Integer start = null;
  Integer end = null;
  Integer bufferSize = null;
  Double maxFrequency = null;

  boolean unfiltered = false;

  public SimpleTableInfo(String group, String mode, String schema, boolean snapshot) throws SubscrException {
    this.group = group;
    this.mode = mode;
    this.schema = schema;
    
    // Snapshot is accepted only for MERGE, DISTINCT and COMMAND; for example, mode RAW with
    // snapshot true throws instead of storing false.
    if (snapshot) {
      if (mode.equals(MERGE) 
       || mode.equals(DISTINCT)
       || mode.equals(COMMAND))
        this.snapshot = true;
      else
        throw new SubscrException("Snapshot ineffective for mode " + mode);
    } else
      this.snapshot = false;
  }

  public Object clone() {
    Object clone = null;
    
    try {
      // Object.clone copies fields shallowly; the setters assign new Integer or Double objects, so
      // changing the copy replaces shared values rather than altering them.
      clone = super.clone();
    } catch (CloneNotSupportedException e) {
      //never raised
    }    
    
    return clone;
  }

  public int getBufferSize() {
    return bufferSize != null ? bufferSize.intValue() : -1;
  }

  public String getDataAdapter() {
    return dataAdapter;
  }

  public int getDistinctSnapshotLength() {
    return(distinctSnapshotLength != null ? distinctSnapshotLength.intValue() : 0);
  }

  public int getEnd() {
    return(end != null ? end.intValue() : 0);
  }

  public String getGroup() {
    return group;
  }

  public String getMode() {
    return mode;
  }

  public double getRequestedMaxFrequency() {
    return(maxFrequency != null ? maxFrequency.doubleValue() : 0);
  }

  public String getSchema() {
    return schema;
  }

  public String getSelector() {
    return selector;
  }

  public int getStart() {
    return(start != null ? start.intValue() : 0);
  }

  boolean hasUnfilteredData() {
    // RAW and COMMAND always count as unfiltered; the other modes count as unfiltered only after
    // requestUnfilteredDispatching.
    return mode.equals(RAW) || unfiltered || mode.equals(COMMAND);
  }

  public boolean isSnapshot() {
    return snapshot;
  }

  public boolean isUnfilteredDispatching() {
    return unfiltered;
  }

  public void requestUnfilteredDispatching() throws SubscrException {
    if (mode.equals(MERGE)
     || mode.equals(DISTINCT) 
     || mode.equals(COMMAND))
        unfiltered = true;
      else
        throw new SubscrException("Unfiltered dispatching cannot be specified for mode " + mode);
  }

  public void setDataAdapter(String dataAdapter) {
    this.dataAdapter = dataAdapter;
  }

  public void setRange(int start, int end) {
    this.start = new Integer(start);
    this.end = new Integer(end);
  }

  public void setRequestedBufferSize(int requestedBufferSize) throws SubscrException {
    // Buffer size is accepted only for MERGE and DISTINCT; COMMAND is rejected here, although it
    // accepts a max frequency.
    if (mode.equals(MERGE)
    ||  mode.equals(DISTINCT))
      bufferSize = new Integer(requestedBufferSize);
    else
      throw new SubscrException("Buffer size ineffective for mode " + mode);
  }

  public void setRequestedDistinctSnapshotLength(int length) throws SubscrException {
    if (mode.equals(DISTINCT)) {
      // The length needs both DISTINCT mode and a snapshot; DISTINCT without a snapshot fails with
      // a different message than the other modes.
      if (snapshot)
        distinctSnapshotLength = new Integer(length);
      else
        throw new SubscrException("Snapshot not requested for the item");
    } else
      throw new SubscrException("Snapshot length ineffective for mode " + mode);
  }

  public void setRequestedMaxFrequency(double requestedMaxFrequency) throws SubscrException {
    if (mode.equals(MERGE) 
     || mode.equals(DISTINCT) 
     || mode.equals(COMMAND))
      maxFrequency = new Double(requestedMaxFrequency);
    else
      throw new SubscrException("Max frequency ineffective for mode " + mode);
  }

  public void setSelector(String selector) {
    this.selector = selector;
  }

}
