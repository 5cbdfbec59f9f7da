/*
 * Receives a streaming session's closure, per-item updates, lost raw-update counts and error
 * codes, tagged by subscription name.
 */
package com.telvevan.trading.streaming.lightstreamer;

import com.lightstreamer.ls_client.UpdateInfo;

public interface LsCallback {
	void onClosed();
	void onUpdate(String subscriptionName, int itemPos, String itemName, UpdateInfo update);
	void	onRawUpdatesLost(String subscriptionName, int itemPos, String itemName, int lostUpdates);
	void onError(int errCode);
}
