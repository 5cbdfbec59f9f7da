/*
 * Keeps the merged latest field values of one subscribed item and whether its snapshot is still
 * pending. applyUpdate builds a new array each time, taking values from the incoming row except
 * where the server sent UNCHANGED_VALUE, and returns the previous array.
 */
package com.lightstreamer.ls_client;

import java.util.Map;

class ItemState {
    
    final TableSubscription2 owner;
    protected String[] lastValues;
    public final int itemPosition;
    public final String itemName;
    public boolean snapshotPending;
    
    public ItemState(TableSubscription2 owner, int itemPosition, String itemName) {
        this.owner = owner;
        this.itemPosition = itemPosition;
        this.itemName = itemName;
        this.snapshotPending = owner.info.snapshot;
    }
    
    /**
     * Null when the owning subscription was built without extended info.
     */
    public Map getFieldPositions() {
        return this.owner.fieldPositions;
    }
    
    //merges the new values into the current ones and returns the previous ones
    public String[] applyUpdate(String[] newValues) {
        
        // The first update fixes the row length, and its returned previous row is all nulls.
        if (this.lastValues == null) {
            this.lastValues = new String[newValues.length];
        }
        String[] valuesToNotify = this.lastValues;
        
        // A fresh array is needed because the old one is handed to the caller as the prior state.
        this.lastValues = new String[this.lastValues.length];
        
        for (int i = 0; i < this.lastValues.length; i++) {
            // Identity comparison: only the UNCHANGED_VALUE instance counts, not an equal string.
            if (newValues[i] != ServerEvent.UNCHANGED_VALUE) {
                this.lastValues[i] = newValues[i];
            } else {
                this.lastValues[i] = valuesToNotify[i]; 
            }
        }
        
        if (this.snapshotPending && this.owner.info.mode.equals("MERGE")) {
            //in merge mode, only the first event belongs to the snapshot
            this.snapshotPending = false;
        }
        
        return valuesToNotify;
    }
    
    @Override
    public String toString() {
        return this.itemName != null ? this.itemName : Integer.toString(this.itemPosition);
    }
    
}
