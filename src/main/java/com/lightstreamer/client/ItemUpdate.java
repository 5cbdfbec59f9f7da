/*
 * Wraps one UpdateInfo with the subscription's field names, so values can be read by name or
 * collected into ordered maps.
 */
package com.lightstreamer.client;

import com.lightstreamer.ls_client.UpdateInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One update of one item of a {@link Subscription}, with its values by field name.
 */
public class ItemUpdate {
    private final UpdateInfo info;
    private final String[] fields;

    ItemUpdate(UpdateInfo info, String[] fields) {
        this.info = info;
        this.fields = fields;
    }

    public String getItemName() {
        return info.getItemName();
    }

    /**
     * The 1-based position of the item in the subscription.
     */
    public int getItemPos() {
        return info.getItemPos();
    }

    public boolean isSnapshot() {
        return info.isSnapshot();
    }

    /**
     * Looks the field up by name in UpdateInfo, while the two map methods go by position.
     */
    public String getValue(String field) {
        return info.getNewValue(field);
    }

    public boolean isValueChanged(String field) {
        return info.isValueChanged(field);
    }

    public Map<String, String> getChangedFields() {
        Map<String, String> changed = new LinkedHashMap<String, String>();
        for (int i = 0; i < fields.length; i++) {
            // UpdateInfo positions are 1-based, so fields[i] is position i + 1; with fields
            // {"bid","ask"} and only ask changed, the map is {ask=new value}.
            if (info.isValueChanged(i + 1)) {
                changed.put(fields[i], info.getNewValue(i + 1));
            }
        }
        return changed;
    }

    public Map<String, String> getFields() {
        // LinkedHashMap keeps the subscription's field order, and every field is included, changed
        // or not.
        Map<String, String> all = new LinkedHashMap<String, String>();
        for (int i = 0; i < fields.length; i++) {
            all.put(fields[i], info.getNewValue(i + 1));
        }
        return all;
    }
}
