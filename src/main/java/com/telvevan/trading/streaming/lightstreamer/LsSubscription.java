/*
 * Describes one table request: LsSession.subscribe passes item group, mode, schema and the
 * snapshot flag to the SimpleTableInfo constructor, then applies the data adapter and, outside RAW
 * mode, the max frequency.
 */
package com.telvevan.trading.streaming.lightstreamer;

/**
 * Defaults are MERGE mode, snapshot on and max frequency 1. maxFrequency has no setter, so every
 * non-RAW subscription requests 1.
 */
public class LsSubscription {

 	private String itemGroup;
 	private String schema;
    /**
     * LsSession compares this with "RAW" by exact, case-sensitive equality, so a mode of "raw"
     * still gets a max frequency requested.
     */
    private String mode = "MERGE";
    private boolean snapshotRequired = true;
    private int maxFrequency = 1;
    /**
     * Null unless setDataAdapter is called, and handed to SimpleTableInfo unchanged.
     */
    private String dataAdapter;

    public String getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
    }


    public void setSnapshotRequired(boolean snapshotRequired) {
        this.snapshotRequired = snapshotRequired;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isSnapshotRequired() {
        return snapshotRequired;
    }

    public void setDataAdapter(String newName) {
	    this.dataAdapter = newName;
    }

    public int getMaxFrequency() {
        return this.maxFrequency;
    }

    public String getDataAdapter() {
        return dataAdapter;
    }
}
