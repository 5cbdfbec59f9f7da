package com.lightstreamer.ls_client;

/**
 * Receives the events of a subscribed table. Item positions are 1-based.
 */
public interface HandyTableListener {
    void onUpdate(int itemPos, String itemName, UpdateInfo update);
    void onSnapshotEnd(int itemPos, String itemName);
    void onRawUpdatesLost(int itemPos, String itemName, int lostUpdates);
    void onUnsubscr(int itemPos, String itemName);
    void onUnsubscrAll();
}
