package com.lightstreamer.ls_client;

/**
 * Class that represents a single item of an {@link ExtendedTableSubscription}.
 * It reuses the data structures already existing in the
 * {@link ExtendedTableSubscription}. 
 */
class ItemSubscription implements TableSubscription {
  
  /**
   * The reference to the {@link ExtendedTableSubscription} to which this belongs.
   */
  final ExtendedTableSubscription table;
  
  /**
   * 0-based index into the owner's item list. The server-side position is this value plus one.
   */
  private int itemIndex;
  
  /**
   * Creates a new {@link ItemSubscription} object inside the owner {@link ExtendedTableSubscription}.
   * 
   * @param owner An {@link ExtendedTableSubscription} referring to a list of items; this class
   *  refers to the one which is at the position "itemIndex" in that list. 
   * @param itemIndex The 0-based index of the item in the owner's item list.
   */
  public ItemSubscription(ExtendedTableSubscription owner, int itemIndex) {
    this.table = owner;
    this.itemIndex = itemIndex;
  }
  
  
  // --------------- implementations of methods of TableSubscription interface ---------------------------------- //
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void unsubscribe() {
    // The listener uses 1-based positions: index 0 becomes position 1.
    int itemPosition = itemIndex + 1;
    String itemName = table.tableInfo.items[itemIndex];
    table.tableSubscription.unsubscribeItem(itemPosition, itemName);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void processUpdate(ServerEvent event) throws PushServerException {
    // An event on a single-item subscription must carry item number 1. Any other number is
    // rejected.
    if (event.getItemNumber() != 1) {
      throw new PushServerException(2);
    }
    // Dispatches with the owner's position and index, so item state is kept in the shared table
    // and the listener sees the item's place in the full list.
    table.tableSubscription.dispatchEvent(event, itemIndex + 1, itemIndex);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getName()
  {
    return table.tableInfo.items[itemIndex];
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getMode()
  {
    // Mode, schema and the other settings are those of the owning table.
    return table.getMode();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getSchema() {
    return table.getSchema();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getDataAdapter() {
    return table.tableInfo.dataAdapter;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSelector() {
    return table.tableInfo.selector;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isSnapshot() {
    return table.isSnapshot();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Integer getDistinctSnapshotLength() {
    return table.getDistinctSnapshotLength();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Integer getStart() {
		// null in the item interface!
    return null;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Integer getEnd() {
		// null in the item interface!
    return null;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Integer getBufferSize() {
    return table.getBufferSize();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Double getMaxFrequency() {
    return table.getMaxFrequency();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isUnfiltered() {
    return table.isUnfiltered();
  }
  
  // --------------- non-implementation of methods of TableSubscription interface ---------------------------------- //
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return getMode() + " item " + getName() + " with fields [" + getSchema() + "]";
  }
}
