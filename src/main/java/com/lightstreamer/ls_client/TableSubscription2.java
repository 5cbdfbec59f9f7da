package com.lightstreamer.ls_client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subscription to a table, whose item events are dispatched to a
 * {@link HandyTableListener}.
 */
class TableSubscription2 implements TableSubscription {
  
  static Logger LOG = Logger.getLogger("com.lightstreamer.ls_client.actions");
  
  final SimpleTableInfo info;
  final ExtendedTableInfo extendedInfo;
  private final boolean commandMode;
  final Map fieldPositions;
  
  /**
   * Indexed by 0-based item index and padded with nulls for items not seen yet. Access happens
   * under its own lock.
   */
  private final ArrayList itemStates = new ArrayList();
  
  private boolean closed = false;
  
  private final HandyTableListener listener;
  
  TableSubscription2(SimpleTableInfo info, HandyTableListener listener, boolean commandMode) {
    // Works on a private copy. extendedInfo aliases this copy, not the caller's object.
    this.info = (SimpleTableInfo)info.clone();
    
    this.commandMode = commandMode;
    
    if (info instanceof ExtendedTableInfo) {
			// Must be assigned before FieldIndexMap is built, because its constructor reads
			// table.extendedInfo.
			this.extendedInfo = (ExtendedTableInfo) this.info;
			this.fieldPositions = new FieldIndexMap(this);
    } else {
			this.extendedInfo = null;
			this.fieldPositions = null;
		}
    
    this.listener = listener;
  }
	
	/**
	 * Stops dispatching the events for this subscription and notifies the
	 * listener of the unsubscription of each known item and of the whole table.
	 */
	@Override
	public void unsubscribe() {
	  // Copies the states and sets closed under the lock, so dispatchEvent creates no new states.
	  // Listener calls are made outside the lock.
	  ItemState[] items;
	  synchronized(itemStates) {
	    items = (ItemState[])itemStates.toArray(new ItemState[0]);
	    this.closed = true;
	  }
	  
	  for(int i=0; i< items.length; i++) {
	    // Null entries are placeholders for items that never received an event.
	    if (items[i] != null) {
        unsubscribeItem(items[i].itemPosition , items[i].itemName);
	    }
	  }
	  
	  // Listener exceptions are swallowed, so every item and the table are still notified.
	  try { listener.onUnsubscrAll(); } catch (Throwable t) {};
	}
	
	public void unsubscribeItem(int positionInList, String itemName) {
	  try { listener.onUnsubscr(positionInList , itemName); } catch (Throwable t) {};
	}
  
  /**
   * Processes a value-update carried by a {@link ServerEvent}.
   */
  @Override
  public void processUpdate(ServerEvent event) throws PushServerException {
    
    // Only item events are valid here. Server item numbers are 1-based, so item 3 maps to index 2.
    int itemNumber = event.getItemNumber().intValue();
    
    dispatchEvent(event, itemNumber, itemNumber-1);
    
  }
  
  public void dispatchEvent(ServerEvent event, int itemNumber, int indexInArray) throws PushServerException {
    String itemName = null;
    if (extendedInfo != null) {
        // The range is checked only when item names are known.
        if (indexInArray < 0 || indexInArray >= extendedInfo.items.length) {
          throw new PushServerException(2);
        }
        itemName = extendedInfo.items[indexInArray];
    }
    
    /*
       * Get the instance that describes the internal status of
       * the item.
     */
    ItemState item;
    synchronized(itemStates) {
      
      if (closed) {
        return;
      }
    
      // Pads the list up to the index: index 4 on an empty list adds five nulls.
      while (itemStates.size() <= indexInArray) {
          itemStates.add(null);
      }
      item = (ItemState) itemStates.get(indexInArray);
      
      if (item == null) {
          // Command mode keeps per-key rows, so it needs a CommandItemState.
          if (commandMode) {
              item = new CommandItemState(this, itemNumber, itemName);
          } else {
              item = new ItemState(this, itemNumber, itemName);
          }
          itemStates.set(indexInArray, item);
      }
      
    }
    
    // A snapshot event only marks the end of the snapshot and carries no values.
    if (event.isSnapshot()) {
      
      /*
         * Manage snapshot notification.
       */
      item.snapshotPending = false;
      
      try { listener.onSnapshotEnd(itemNumber, itemName); } catch (Throwable t) {};
      
    } else if (event.getLostUpdates() > 0) {
      
      /*
         * Manage lost updates notification.
       */

      /*
         * Lost updates are only allowed if the table is unfiltered.
       */
      if (!info.hasUnfilteredData()) {
        // Lost updates are accepted only for unfiltered data. Otherwise the event is rejected.
        throw new PushServerException(7);
      }
      
      LOG.warning("Got notification of updates lost for item " + item);
      
      try { listener.onRawUpdatesLost(itemNumber, itemName, event.getLostUpdates()); } catch (Throwable t) {};
      
    } else {
      
      /*
         * Manage data updates.
       */
      
      /*
         * In the extended case, throw if the event's fields
       * number is not the expected one.
       */
      if (extendedInfo != null && event.getValueCount() != extendedInfo.fields.length) {
          // In the extended case, the value count must equal the configured field count.
          throw new PushServerException(3);
      }
      
      /*
       * Handle the message.
       */
      String[] values = event.getValues();
      
      if (LOG.isLoggable(Level.FINEST)) {
        LOG.finest("Got event for item " + item + " with values " + Arrays.toString(values));
      }
      
      // Read before applyUpdate, which clears the flag after the first event in MERGE mode.
      boolean snapshot = item.snapshotPending;
      
      /*
       * This changes the internal status of the item.
       */
      String[] oldValues = item.applyUpdate(values);

      /*
       * Provide the listener the (partial) current item value
       * plus the current field values.
       */
      if (oldValues != null) {
        // Previous values go in the first array slot, and the (possibly rewritten) new values go
        // in the second.
        ItemUpdateInfo updateInfo = new ItemUpdateInfo(item, oldValues, values, snapshot);
        if (LOG.isLoggable(Level.FINEST)) {
					LOG.finest("Notifying event for item " + item + " with values " + updateInfo);
        }
          // A null result from applyUpdate means the event is dropped without a notification.
          try { listener.onUpdate(itemNumber, itemName, updateInfo); } catch (Throwable t) {};
      }
    }
  }
	
	/**
	 * {@inheritDoc}
	 */
  @Override
  public String getName()
  {
    return info.group;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getMode()
  {
    return info.mode;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public String getSchema() {
  	return info.schema;
  }
  
	/**
	 * {@inheritDoc}
	 */
  @Override
  public String getDataAdapter() {
  	return info.dataAdapter;
  }

	/**
	 * {@inheritDoc}
	 */
  @Override
  public String getSelector() {
  	return info.selector;
  }
  
	/**
	 * {@inheritDoc}
	 */
  @Override
  public boolean isSnapshot() {
  	return info.snapshot;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public Integer getDistinctSnapshotLength() {
  	return info.distinctSnapshotLength;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public Integer getStart() {
		return info.start;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public Integer getEnd() {
		return info.end;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public Integer getBufferSize() {
  	return info.bufferSize;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public Double getMaxFrequency() {
  	return info.maxFrequency;
  }
  
  /**
	 * {@inheritDoc}
   */
  @Override
  public boolean isUnfiltered() {
  	return info.unfiltered;
  }
  
  /**
	 * Returns a text representing the subscription mode, group and schema, for logging purposes.
	 * @return A text representing this subscription.
	 */
	@Override
	public String toString()
  {
  	return getMode() + " table [" + getName() + " ; " + getSchema() + "]";
  }
}
