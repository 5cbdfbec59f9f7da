package com.lightstreamer.ls_client;

import java.util.logging.Logger;

/**
 * A subscription to a list of items, whose single items can also be
 * accessed through {@link ItemSubscription} objects.
 */
class ExtendedTableSubscription implements TableSubscription {
  
  private static Logger LOG = Logger.getLogger("com.lightstreamer.ls_client.actions");
  
  TableSubscription2 tableSubscription = null;
  ExtendedTableInfo tableInfo;
  
  /**
   * Keeps its own copy of the info. TableSubscription2 makes a separate copy from the same
   * argument, with command mode off.
   */
  ExtendedTableSubscription(ExtendedTableInfo tableInfo, HandyTableListener listener) {
    this.tableInfo = (ExtendedTableInfo)tableInfo.clone();
    tableSubscription = new TableSubscription2(tableInfo, listener, false);
  }
  
	/**
	 * pos is 0-based. Out-of-range values throw ArrayIndexOutOfBoundsException.
	 */
	public String getItemAt(int pos) {
		return tableInfo.items[pos];
	}
  
  /**
   * Does nothing.
   */
  @Override
  public void unsubscribe() {
    // nothing to do
  }
  
  /**
   *  {@inheritDoc}
   */
  @Override
  public void processUpdate(ServerEvent event) throws PushServerException {
    // Always throws. Updates for this table are dispatched through ItemSubscription.processUpdate
    // into the shared TableSubscription2.
    throw new PushServerException(12);
  }
  
  /**
   * Instantiates an {@link ItemSubscription} object relative to a single item inside this subscription.
   * 
   * @param pos The 0-based index of the item in the item list.
   * 
   * @return A subscription to the single item.
   */
  public ItemSubscription getItemSubscription(int pos)
  {
    // A new object is made on every call. pos is not checked here, so a bad index surfaces when
    // the item name is read.
    return new ItemSubscription(this, pos);
  }
  
	
	
	// ----------------- implementation of methods of TableSubscription interface ------------------------------------ //
  
	/**
	 * {@inheritDoc}
	 */
  @Override
  public String getName()
  {
    return tableInfo.group;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getMode()
  {
    return tableInfo.mode;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public String getSchema() {
  	return tableInfo.schema;
  }
  
	/**
	 * {@inheritDoc}
	 */
  @Override
  public String getDataAdapter() {
  	return tableInfo.dataAdapter;
  }

	/**
	 * {@inheritDoc}
	 */
  @Override
  public String getSelector() {
  	return tableInfo.selector;
  }
  
	/**
	 * {@inheritDoc}
	 */
  @Override
  public boolean isSnapshot() {
  	return tableInfo.snapshot;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public Integer getDistinctSnapshotLength() {
  	return tableInfo.distinctSnapshotLength;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public Integer getStart() {
		return tableInfo.start;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public Integer getEnd() {
		return tableInfo.end;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public Integer getBufferSize() {
  	return tableInfo.bufferSize;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public Double getMaxFrequency() {
  	return tableInfo.maxFrequency;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public boolean isUnfiltered() {
  	return tableInfo.unfiltered;
  }
	
	/**
	 * Return the size of the item list associated with this subscription.
	 */
	public int getItemCount() {
		return tableInfo.items.length;
	}
  
  
  // ----------------- non methods of TableSubscription interface ------------------------------------ //
	
	/**
	 * Returns a text representing the subscription mode, group and schema, for logging purposes.
	 * @return A text representing this subscription.
	 */
	@Override
	public String toString()
  {
  	// Uses the group name from the info, not the individual item names.
  	return getMode() + " items [" + getName() + "] with fields [" + getSchema() + "]";
  }
}
