/*
 * Posted by PortfolioActivity.onMessage to set the message as the buy/sell fragment's price. Any
 * exception is swallowed, for example when no order fragment exists yet.
 */
package com.telvevan.trading.view.activity.portfolio;

class ShowOrderRunnable implements Runnable {
	final PortfolioActivity activity;
	final String message;

	ShowOrderRunnable(PortfolioActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			activity.buySellFragment.setPrice(message);
		} catch (Exception ignore) {
		}
	}
}
