package com.lightstreamer.ls_client;

/**
 * The key of a subscribed table, as issued by the session.
 */
public class SubscribedTableKey {
    private final Integer keyValue;

    SubscribedTableKey(Integer keyValue) {
        this.keyValue = keyValue;
    }

    public Integer getKeyValue() {
        return keyValue;
    }
}
