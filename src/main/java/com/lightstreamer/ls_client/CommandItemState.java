/*
 * Applies COMMAND logic to one item whose rows are keyed by a key field. After the base class
 * merges an update, applyUpdate reads the key and command, keeps one stored row per key in
 * lastValues2, and treats the event as an ADD, UPDATE or DELETE for that key. It rewrites the
 * caller's newValues array in place into what the listener should see. It returns the stored row
 * for the key as the previous values, or null to suppress notification.
 */
package com.lightstreamer.ls_client;

import java.util.HashMap;
import java.util.logging.Level;

class CommandItemState extends ItemState {
    
    final static String COMMAND_FIELD = "command";
    final static String KEY_FIELD = "key";
    final static String COMMAND_DELETE = "DELETE";
    final static String COMMAND_ADD = "ADD";
    final static String COMMAND_UPDATE = "UPDATE";
    
    final TableSubscription2 owner2;
    /**
     * Raw HashMap from key to that key's last row; a null key is a valid entry, so rows lacking a
     * key share one slot.
     */
    private HashMap lastValues2 = new HashMap();
    /**
     * Indexes into the row, or -1 when the field is absent from the extended field list.
     */
    private final int keyPosition;
    private final int commandPosition;

    public CommandItemState(TableSubscription2 owner, int itemPosition, String itemName) {
        super(owner, itemPosition, itemName);
        this.owner2 = owner;
        
        if (owner.extendedInfo != null) {
            Integer keyPos = (Integer) owner.fieldPositions.get(KEY_FIELD);
            Integer commandPos = (Integer) owner.fieldPositions.get(COMMAND_FIELD);
            
            this.keyPosition = keyPos == null ? -1 : keyPos.intValue();
            this.commandPosition = commandPos == null ? -1 : commandPos.intValue();
        } else {
            // Without a field-name map, the key is assumed to be the first field and the command
            // the second.
            this.keyPosition = 0;
            this.commandPosition = 1;
        }
    }
    
    @Override
    public String[] applyUpdate(String[] newValues) {
        // Merges into lastValues; the returned previous row is ignored, since rows are tracked per
        // key instead.
        super.applyUpdate(newValues);
        
        String key;
        String command;
        
        // The range test covers both -1 and a row too short to contain the field.
        if (this.keyPosition < 0 || this.keyPosition >= this.lastValues.length) {
            TableSubscription2.LOG.warning("key field not subscribed for item " + this + " - null key forced for command logic");
            key = null;
        } else {
            key = this.lastValues[this.keyPosition];
        }
        
        if (this.commandPosition < 0 || this.commandPosition >= this.lastValues.length) {

            TableSubscription2.LOG.warning("command field not subscribed for item " + this + " - trying to add/update for command logic");
            command = null;

        } else if ((command = this.lastValues[this.commandPosition]) == null) {

            TableSubscription2.LOG.warning("No value found for command field for item " + this + " - trying to add/update for command logic");

        } else if (command.equals(COMMAND_DELETE)) {

            // Reassigning the constant swaps the server's string for the shared instance, so the
            // == tests below work; an invalid value stays as received and matches none of them.
            command = COMMAND_DELETE;

        } else if (command.equals(COMMAND_ADD)) {

            command = COMMAND_ADD;

        } else if (command.equals(COMMAND_UPDATE)) {

            command = COMMAND_UPDATE;

        } else {

            TableSubscription2.LOG.warning("Invalid value for command field for item " + this + " - trying to add/update for command logic");

        }
        
        // Example with key at 0, command at 1 and a price at 2: [k1, ADD, 10] stores [k1, ADD, 10]
        // and returns an all-null row; then [k1, UPDATE, 11] yields [UNCHANGED, UPDATE, 11]
        // against old [k1, ADD, 10]; then [k1, DELETE, UNCHANGED] yields [UNCHANGED, DELETE, null]
        // against old [k1, UPDATE, 11].
        String[] oldValues = (String[]) this.lastValues2.get(key);
        String[] valuesToNotify;
        
        if (command == COMMAND_DELETE) {

            if (TableSubscription2.LOG.isLoggable(Level.FINEST)) {
                TableSubscription2.LOG.finest("Processing " + COMMAND_DELETE + " event in COMMAND logic for item " + this + " and key " + key);
            }

            if (oldValues == null) {

                TableSubscription2.LOG.warning("Unexpected " + COMMAND_DELETE + " command for item " + this + " - discarding the command");

                // A null result tells the caller to skip notification.
                valuesToNotify = null;

            } else {

                this.lastValues2.remove(key);

                valuesToNotify = oldValues;

                // Loops run to lastValues.length, so newValues must be at least as long as the
                // item's row.
                for (int i = 0; i < this.lastValues.length; i++) {
                    if (i == this.keyPosition) {
                        newValues[i] = ServerEvent.UNCHANGED_VALUE;
                    } else if (i == this.commandPosition) {
                        newValues[i] = COMMAND_DELETE;
                    } else { 
                        newValues[i] = null;
                    }
                }
                
            }
            
        } else {

            if (TableSubscription2.LOG.isLoggable(Level.FINEST)) {
                TableSubscription2.LOG.finest("Processing " + COMMAND_ADD + "/" + COMMAND_UPDATE + " event in COMMAND logic for item " + this + " and key " + key);
            }
            
            if (oldValues == null) {
                
                if (command == COMMAND_UPDATE) {
                    TableSubscription2.LOG.warning("Unexpected " + COMMAND_UPDATE + " command for item " + this + " - command changed into " + COMMAND_ADD);
                }

                // Every field carries its merged current value, so none reads as unchanged, and
                // the command is forced to ADD.
                for (int i = 0; i < this.lastValues.length; i++) {
                    if (i == this.commandPosition) {
                        newValues[i] = COMMAND_ADD;
                    } else {
                        newValues[i] = this.lastValues[i];
                    }
                }
                
                // The array handed back to the caller is itself stored, and its command entry is
                // the COMMAND_ADD instance, which the identity check in the existing-key branch
                // relies on.
                this.lastValues2.put(key, newValues);
                
                // An all-null previous row, since this key has no earlier state.
                valuesToNotify = new String[this.lastValues.length];
                
            } else {

                if (command == COMMAND_ADD) {
                    TableSubscription2.LOG.warning("Unexpected " + COMMAND_ADD + " command for item " + this + " - command changed into " + COMMAND_UPDATE);
                }
                
                valuesToNotify = oldValues;
                
                for (int i = 0; i < this.lastValues.length; i++) {
                    if (i == this.keyPosition) {
                        newValues[i] = ServerEvent.UNCHANGED_VALUE;
                    } else if (i == this.commandPosition) {
                        // Only a row stored by the new-key branch holds the COMMAND_ADD instance,
                        // so the first change after an ADD reads UPDATE and later ones leave the
                        // command unchanged.
                        newValues[i] = oldValues[i] == COMMAND_ADD ? COMMAND_UPDATE : ServerEvent.UNCHANGED_VALUE;
                    } else if (this.lastValues[i] == null && oldValues[i] == null) {
                        newValues[i] = ServerEvent.UNCHANGED_VALUE;
                    } else if (this.lastValues[i] != null && oldValues[i] != null) {
                        if (!this.lastValues[i].equals(oldValues[i])) {
                            newValues[i] = this.lastValues[i];
                        } else {
                            newValues[i] = ServerEvent.UNCHANGED_VALUE;
                        }
                    } else {
                        newValues[i] = this.lastValues[i];
                    }
                }
                
                if (command == COMMAND_UPDATE) {
                    // Stores the merged row itself, so its command entry is the server's string,
                    // not a constant.
                    this.lastValues2.put(key, this.lastValues);
                } else {
                    // For ADD, null or unrecognised commands on an existing key, a copy is stored
                    // with the command set to the UPDATE constant.
                    String[] valuesToNotify2 = new String[this.lastValues.length];
                    for (int i = 0; i < this.lastValues.length; i++) {
                        if (i == this.commandPosition) {
                            valuesToNotify2[i] = COMMAND_UPDATE;
                        } else {
                            valuesToNotify2[i] = this.lastValues[i];
                        }
                    }
                    this.lastValues2.put(key, valuesToNotify2);
                }
                
            }
            
        }
        
        return valuesToNotify;
        
    }
    
}
