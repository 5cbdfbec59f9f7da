/*
 * Holds one parsed server notification. It is either an item event keyed by table and item
 * numbers, or a message event keyed by sequence and message number with an optional error. The
 * constructor used decides which: only item constructors set tableNumber, which isItemEvent tests.
 * Only some of them create the values list that addValue fills and getValues copies out. Numbers
 * stay as text and are parsed into Integer on each request.
 */
package com.lightstreamer.ls_client;

import java.util.ArrayList;

/**
 * Class that represents a server event (a message to be processed).
 */
class ServerEvent {

    /**
     * Built with new String so the marker is a distinct instance; comparisons against it use ==,
     * so a server value that merely reads the same is never taken as unchanged.
     */
    static final String UNCHANGED_VALUE = new String("UNCHANGED");

    private String tableNumber = null;
    private String itemNumber = null;
    private ArrayList<String> values = null;
    private boolean snapshot = false;
    private int lostUpdates = 0;
    private int messageNumber = 0;
    private String sequence = null;
    private int errorCode = 0;
    private String errorMessage = null;


    ServerEvent(String sequence, int messageNumber) {
        this.sequence = sequence;
        this.messageNumber = messageNumber;
    }

    ServerEvent(String sequence, int messageNumber, int errorCode, String errorMessage) {
        this.sequence = sequence;
        this.messageNumber = messageNumber;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    ServerEvent(String tableNumber, String itemNumber) {
        this.tableNumber = tableNumber;
        this.itemNumber = itemNumber;
        this.values = new ArrayList<String>();
    }

    /**
     * Lost-updates notice: carries only a count and creates no values list.
     */
    ServerEvent(String tableNumber, String itemNumber, int lostUpdates) {
        this.tableNumber = tableNumber;
        this.itemNumber = itemNumber;
        this.lostUpdates = lostUpdates;
    }

    //values are only collected when the event is not a snapshot event
    ServerEvent(String tableNumber, String itemNumber, boolean snapshot) {
        this.tableNumber = tableNumber;
        this.itemNumber = itemNumber;
        this.snapshot = snapshot;
        if (!snapshot) {
            this.values = new ArrayList<String>();
        }
    }

    void addValue(String value) {
        values.add(value);
    }

    boolean isItemEvent() {
        return (tableNumber != null);
    }

    Integer getTableNumber() {
        // Parses on every call; a non-numeric table number makes new Integer throw
        // NumberFormatException.
        return tableNumber == null ? null : new Integer(tableNumber);
    }

    Integer getItemNumber() {
        return itemNumber == null ? null : new Integer(itemNumber);
    }

    int getLostUpdates() {
        return lostUpdates;
    }

    boolean isSnapshot() {
        return snapshot;
    }

    int getValueCount() {
        return values.size();
    }

    /**
     * Returns a fresh array, so callers such as CommandItemState can overwrite entries without
     * altering this event.
     */
    String[] getValues() {
        String[] array = new String[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = values.get(i);
        }
        return array;
    }

    int getMessageNumber() {
        return messageNumber;
    }

    String getSequence() {
        return sequence;
    }

    int getErrorCode() {
        return errorCode;
    }

    String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return isItemEvent() ? "event for item n\u00b0" + itemNumber + " in table n\u00b0" + tableNumber + " with values " + values: "event for message n\u00b0" + messageNumber + " in sequence " + sequence + " with error message (if any): " + errorMessage;
    }
}
