package com.lightstreamer.client;

import com.lightstreamer.ls_client.ExtendedTableInfo;
import com.lightstreamer.ls_client.HandyTableListener;
import com.lightstreamer.ls_client.SubscrException;
import com.lightstreamer.ls_client.SubscribedTableKey;
import com.lightstreamer.ls_client.UpdateInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Items and fields to follow on a {@link LightstreamerClient}. Active from subscribe to unsubscribe;
 * subscribed while the server has the table. It keeps the last values of each item.
 */
public class Subscription {
    private final String mode;
    private final String[] items;
    private final String[] fields;
    private String dataAdapter;
    private String requestedMaxFrequency;
    private String requestedSnapshot;
    private final List<SubscriptionListener> listeners = new CopyOnWriteArrayList<SubscriptionListener>();
    private final Map<String, String[]> lastValues = new HashMap<String, String[]>();
    /**
     * Held while the listeners get an update, so that unsubscribe returns only after it.
     */
    final Object dispatching = new Object();
    boolean active;
    SubscribedTableKey key;

    /**
     * A subscription with no items yet.
     */
    public Subscription(String mode) {
        this(mode, new String[0], new String[0]);
    }

    public Subscription(String mode, String item, String[] fields) {
        this(mode, new String[]{item}, fields);
    }

    public Subscription(String mode, String[] items, String[] fields) {
        this.mode = mode;
        this.items = items;
        this.fields = fields;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized boolean isSubscribed() {
        return key != null;
    }

    public String[] getItems() {
        return items;
    }

    public void setDataAdapter(String dataAdapter) {
        this.dataAdapter = dataAdapter;
    }

    /**
     * A number of updates per second, or "unfiltered".
     */
    public void setRequestedMaxFrequency(String requestedMaxFrequency) {
        this.requestedMaxFrequency = requestedMaxFrequency;
    }

    /**
     * "yes" or "no".
     */
    public void setRequestedSnapshot(String requestedSnapshot) {
        this.requestedSnapshot = requestedSnapshot;
    }

    public void addListener(SubscriptionListener listener) {
        listeners.add(listener);
        listener.onListenStart(this);
    }

    public void removeListener(SubscriptionListener listener) {
        if (listeners.remove(listener)) {
            listener.onListenEnd(this);
        }
    }

    /**
     * The value of the field in the last update of the item, or null.
     */
    public synchronized String getValue(String item, String field) {
        String[] values = lastValues.get(item);
        for (int i = 0; values != null && i < fields.length; i++) {
            if (fields[i].equals(field)) {
                return values[i];
            }
        }
        return null;
    }

    ExtendedTableInfo toTableInfo() throws SubscrException {
        ExtendedTableInfo info = new ExtendedTableInfo(items, mode, fields,
                requestedSnapshot != null && !requestedSnapshot.equalsIgnoreCase("no"));
        info.setDataAdapter(dataAdapter);
        if ("unfiltered".equalsIgnoreCase(requestedMaxFrequency)) {
            info.requestUnfilteredDispatching();
        } else if (requestedMaxFrequency != null) {
            info.setRequestedMaxFrequency(Double.parseDouble(requestedMaxFrequency));
        }
        return info;
    }

    /**
     * Hands the table's updates to the listeners while the subscription is active; the values are
     * kept after the listeners ran, so during onItemUpdate getValue still gives the previous ones.
     */
    HandyTableListener dispatcher() {
        return new HandyTableListener() {
            public void onUpdate(int itemPos, String itemName, UpdateInfo update) {
                synchronized (dispatching) {
                    if (isActive()) {
                        dispatch(itemName, update);
                    }
                }
            }

            private void dispatch(String itemName, UpdateInfo update) {
                String[] values = new String[fields.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = update.getNewValue(i + 1);
                }
                try {
                    ItemUpdate itemUpdate = new ItemUpdate(update, fields);
                    for (SubscriptionListener listener : listeners) {
                        listener.onItemUpdate(itemUpdate);
                    }
                } finally {
                    synchronized (Subscription.this) {
                        lastValues.put(itemName, values);
                    }
                }
            }

            public void onSnapshotEnd(int itemPos, String itemName) {
            }

            public void onRawUpdatesLost(int itemPos, String itemName, int lostUpdates) {
            }

            public void onUnsubscr(int itemPos, String itemName) {
            }

            public void onUnsubscrAll() {
            }
        };
    }
}
