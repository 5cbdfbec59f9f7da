package com.telvevan.trading.view.fragment.order;

import android.widget.ScrollView;

/**
 * Scroll task used to move the scroll view up
 * to the beginning of the form
 * @see BuySellFragment
 * @see ScrollView 
 */
class ScrollToTopTask implements Runnable {
	final BuySellFragment fragment;
	
	/** The scroll view holding the form */
	final ScrollView scrollView;
	
	/**
	 * Creates a new scroll to top task
	 * @param scrollView The scroll view holding the form
	 * @param fragment The fragment holding the form view
	 */
	ScrollToTopTask(BuySellFragment fragment, ScrollView scrollView) {
		this.fragment = fragment;
		this.scrollView = scrollView;
	}
	
	@Override
	public void run() {
		// FOCUS_UP scrolls to the top of the child and also moves focus to the topmost focusable
		// view.
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}
	
}
