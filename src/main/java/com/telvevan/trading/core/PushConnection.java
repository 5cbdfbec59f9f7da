/*
 * Lightstreamer client wrapper that connects on construction, with the app session key as user and
 * the broker code as password. setEnabled reconnects and marks the connection active; setPaused
 * either disconnects at once or hands off to DelayedDisconnect, which locks the same client and
 * disconnects only if active is still false.
 */
package com.telvevan.trading.core;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;
import com.lightstreamer.client.Subscription;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

public class PushConnection implements LightstreamerController {
	LightstreamerClient client;
	boolean active = false;
	private boolean reconnectAllowed = true;

	@Override
	public void addListener(ClientListener listener) {
		client.addListener(listener);
	}

	@Override
	public void addSubscription(Subscription subscription) {
		// Subscription errors are printed and swallowed, so callers get no failure signal.
		try {
			client.subscribe(subscription);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PushConnection() {
		client = new LightstreamerClient(null, "STOCKLISTDEMO_REMOTE");
		client.connectionDetails.setServerAddress(GlobalConfiguration
				.getPushServerUrl());
		client.connectionDetails.setUser(AppConfig.getSessionKey());
		client.connectionDetails.setPassword(AppConfig.getBrokerCode());
		client.connect();

	}

	/**
	 * Returns false without connecting only when disabling after setPaused(true); every other call
	 * re-allows reconnects, sets active and connects, even when enabled is false.
	 */
	@Override
	public boolean setEnabled(boolean enabled) {
		boolean result = true;
		synchronized (client) {
			if (enabled == false && reconnectAllowed == false) {
				return false;
			} else {
				reconnectAllowed = true;
			}
			this.active = true;
			client.connect();
		}
		return result;
	}

	@Override
	public void removeListener(ClientListener listener) {
			client.removeListener(listener);
	}

	@Override
	public void removeSubscription(Subscription subscription) {
		// Only active subscriptions can be unsubscribed
		if (subscription.isActive())
			client.unsubscribe(subscription);
	}

	@Override
	public void setPaused(boolean paused) {
		synchronized (client) {
			this.active = false;
			if (paused == true) {
				reconnectAllowed = false;
				client.disconnect();
			} else {
				new DelayedDisconnect(this).start();
			}
		}
	}
}
