/*
 * Runnable that sets the fragment's statusLed image from ledState: 2 shows the green LED drawable,
 * 0 shows the red one, and any other value leaves the image unchanged.
 */
package com.telvevan.trading.view.fragment.portfolio;

import com.telvevan.trading.R;

class LedUpdater implements Runnable
{
	final PortfolioFragment fragment;
	final int ledState;

	LedUpdater(PortfolioFragment fragment, int ledState) {
		this.fragment = fragment;
		this.ledState = ledState;
	}

	@Override
	public void run() {
		if (2 == ledState) {
			fragment.statusLed.setImageResource(R.drawable.green_led);
		} else if (ledState == 0) {
			fragment.statusLed.setImageResource(R.drawable.red_led);
		}
	}
}
