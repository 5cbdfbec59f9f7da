/*
 * Adapts one LSClient table's events to an LsCallback, adding the subscription name so a single
 * callback can tell subscriptions apart. Update and lost-update events are forwarded; snapshot-end
 * and unsubscription events are ignored.
 */
package com.telvevan.trading.streaming.lightstreamer;

import com.lightstreamer.ls_client.HandyTableListener;
import com.lightstreamer.ls_client.UpdateInfo;

public class LsTableListener implements HandyTableListener {

	private String subscriptionName;
	private LsCallback callback;

	public LsTableListener(String subscriptionName, LsCallback callback) {
		this.subscriptionName = subscriptionName;
		this.callback = callback;
	}

	@Override
	public void onSnapshotEnd(int itemPos, String itemName) {
	}

	@Override
	public void onUpdate(int itemPos, String itemName, UpdateInfo update) {
		callback.onUpdate(subscriptionName, itemPos, itemName, update);
	}

	@Override
	public void onRawUpdatesLost(int itemPos, String itemName,
			int lostUpdates) {
		callback.onRawUpdatesLost(subscriptionName, itemPos, itemName, lostUpdates);
	}

	@Override
	public void onUnsubscr(int itemPos, String itemName) {

	}

	@Override
	public void onUnsubscrAll() {
	}


}
