package com.lightstreamer.ls_client;

/**
 * One update of one item of a subscribed table. Field positions are 1-based; field names work only
 * for tables subscribed with an {@link ExtendedTableInfo}.
 */
public interface UpdateInfo {
    String getItemName();
    int getItemPos();
    String getNewValue(int fieldPos);
    String getNewValue(String fieldName);
    String getOldValue(int fieldPos);
    String getOldValue(String fieldName);
    int getNumFields();
    boolean isSnapshot();
    boolean isValueChanged(int fieldPos);
    boolean isValueChanged(String fieldName);
}
