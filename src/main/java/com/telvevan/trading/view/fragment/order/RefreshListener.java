package com.telvevan.trading.view.fragment.order;

/**
 * Interface used to listen to refresh requests.
 */
public interface RefreshListener {
	/** 
	 * Requests a refresh
	 */
	public void refresh();
}
