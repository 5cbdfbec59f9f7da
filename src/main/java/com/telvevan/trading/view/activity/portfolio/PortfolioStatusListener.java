/*
 * Lightstreamer client listener that holds the owning PortfolioActivity. When listening starts, it
 * routes the client's current status into onStatusChange. Every callback body is empty.
 */
package com.telvevan.trading.view.activity.portfolio;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;

public class PortfolioStatusListener implements ClientListener {
	final PortfolioActivity activity;

	public PortfolioStatusListener(PortfolioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onListenEnd(LightstreamerClient client) {
	}

	@Override
	public void onListenStart(LightstreamerClient client) {
		onStatusChange(client.getStatus());
	}

	@Override
	public void onPropertyChange(String s) {
	}

	@Override
	public void onServerError(int i, String s) {
	}

	@Override
	public void onStatusChange(String s) {

	}

}
