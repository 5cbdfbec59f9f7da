/*
 * Wraps one LsSubscription with its item group, data adapter and schema, subscribes it on an
 * LsSession, and keeps the returned table key so cancel can unsubscribe it later.
 */
package com.telvevan.trading.service.ls_service;

import com.lightstreamer.ls_client.SubscribedTableKey;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.streaming.lightstreamer.LsSession;
import com.telvevan.trading.streaming.lightstreamer.LsSubscription;
import com.telvevan.trading.streaming.lightstreamer.error.LsException;

import java.util.UUID;

public abstract class BaseSubscription {
    /**
     * Builds two space-separated item names from the broker id and the session id, e.g. broker id
     * 12 and session "ab-cd" give "12_ab_cd_lightrlc 12_lightrlc".
     */
    public static String clientTag() {
        return (int) AppState.getBroker().getId() + "_" +
            AppState.getSessionId().replace("-", "_") + "_lightrlc " +
            (int) AppState.getBroker().getId() + "_lightrlc";
    }

    protected LsSession session;
    private LsSubscription subscription;
    protected SubscribedTableKey tableKey;

    public BaseSubscription(LsSession session, String itemGroup, String dataAdapter) {
        this.session = session;
        subscription = new LsSubscription();
        subscription.setItemGroup(itemGroup);
        // This default three-field schema makes update fields 1 to 3 Key, Type and Value;
        // subclasses may replace it.
        subscription.setSchema("Key Type Value");
        subscription.setDataAdapter(dataAdapter);
    }

    private static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    public void setMode(String mode) {
        this.subscription.setMode(mode);
    }

    public void setSnapshotRequired(boolean snapshotRequired) {
        this.subscription.setSnapshotRequired(snapshotRequired);
    }

    public String subscribe() throws LsException {
        if (!session.isConnected()) {
            throw new LsException("Connection Closed", null);
        }
        // A fresh random UUID is made on each call and handed back to the caller.
        String requestId = newRequestId();
        tableKey = session.subscribe(subscription, requestId);
        return requestId;
    }

    public void setSchema(String schema) {
        this.subscription.setSchema(schema);
    }

    public void unsubscribe() throws LsException {
        cancel();
    }

    /**
     * Returns false without contacting the session when there is no session, the session is
     * disconnected, or subscribe never stored a table key.
     */
    public boolean cancel() {
        if (session == null) return false;
        if (!session.isConnected()) return false;
        if (tableKey == null) return false;
        return session.unsubscribe(tableKey);
    }
}
