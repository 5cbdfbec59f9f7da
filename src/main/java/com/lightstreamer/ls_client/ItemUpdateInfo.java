/*
 * Wraps one item update for the listener as two parallel arrays: the previous row, held in
 * fieldNames as TableSubscription2 passes it, and the current row, where
 * ServerEvent.UNCHANGED_VALUE marks fields the update left alone. Accessors take either a 1-based
 * position checked by toIndex or a field name resolved through the item's field-position map by
 * findIndex. Both throw IllegalArgumentException on bad input. New-value getters fall back to the
 * previous value for unchanged fields.
 */
package com.lightstreamer.ls_client;

import java.util.Map;

/**
 * The data and meta-data for a certain update of a certain item in a subscribed table received from the server is represented 
 * by a class implementing {@link UpdateInfo UpdateInfo}.
 *
 */
class ItemUpdateInfo implements UpdateInfo {


    private final ItemState item;
    /**
     * Despite its name, holds the item's previous values, one per field; its length bounds valid
     * positions.
     */
    private final String[] fieldNames;
    /**
     * Current values; an entry identical to UNCHANGED_VALUE means the field kept its previous
     * value.
     */
    private final String[] currentValues;
    private final boolean snapshot;


    ItemUpdateInfo(ItemState item, String[] fieldNames, String[] currentValues, boolean snapshot) {
        this.item = item;
        this.fieldNames = fieldNames;
        this.currentValues = currentValues;
        this.snapshot = snapshot;
    }


    /**
     * Converts a 1-based position to an index: with 3 fields, positions 1 to 3 map to 0 to 2,
     * while 0 or 4 throw.
     */
    private int toIndex(int filledPosition) {
        if (filledPosition <= 0 || filledPosition > fieldNames.length) {
            throw new IllegalArgumentException();
        }
        return filledPosition - 1;
    }

    /**
     * Only subscriptions with extended info have a map, so name lookups throw on plain table info
     * as well as for unknown names.
     */
    private int findIndex(String name) {
        Map map = item.getFieldPositions();
        if (map == null) {
            throw new IllegalArgumentException();
        }
        Integer index = (Integer) map.get(name);
        if (index == null) {
            throw new IllegalArgumentException();
        }
        return index.intValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getItemName() {
        return item.itemName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemPos() {
        return item.itemPosition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNewValue(int filledPosition) {
        int index = toIndex(filledPosition);
        String value = currentValues[index];
        // Unchanged fields report the previous value, so callers always see the full current row.
        return value == ServerEvent.UNCHANGED_VALUE ? fieldNames[index] : value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNewValue(String fieldName) {
        int index = findIndex(fieldName);
        String value = currentValues[index];
        return value == ServerEvent.UNCHANGED_VALUE ? fieldNames[index] : value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNumFields() {
        return fieldNames.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOldValue(int filledPosition) {
        int index = toIndex(filledPosition);
        return fieldNames[index];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOldValue(String fieldName) {
        int index = findIndex(fieldName);
        return fieldNames[index];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSnapshot() {
        return snapshot;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValueChanged(int filledPosition) {
        int index = toIndex(filledPosition);
        // Compares by identity against the marker instance.
        return currentValues[index] != ServerEvent.UNCHANGED_VALUE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValueChanged(String fieldName) {
        int index = findIndex(fieldName);
        return currentValues[index] != ServerEvent.UNCHANGED_VALUE;
    }


    /**
     * Returns all the current field values in text form.
     * <BR>For fields that have not been updated, the old field value is returned, in parentheses.
     * 
     * @return All the current field values.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Index of the last value; an empty row gives -1 and prints as [].
        int readyToGo = currentValues.length - 1;

        if (readyToGo >= 0) {
            sb.append("[ ");
            int c = 0;

            // The separator goes only after non-last values: current [10, UNCHANGED] with previous
            // [9, 5] prints [ 10, (5) ].
            while (true) {
                String value = currentValues[c];
                if (value == ServerEvent.UNCHANGED_VALUE) {
                    sb.append('(');
                    sb.append(fieldNames[c]);
                    sb.append(')');
                } else {
                    sb.append(value);
                }
                if (c == readyToGo) {
                    break;
                }
                c++;
                sb.append(", ");
            }
            sb.append(" ]");
        } else {
            sb.append("[]");
        }

        return sb.toString();
    }
}
