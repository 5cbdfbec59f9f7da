/*
 * Deferred bind step for an OrderBookItem: run looks up the item's holder in the fragment's
 * listView and calls bindHolder only when that row is visible; otherwise it does nothing.
 */
package com.telvevan.trading.model.stock;

import com.telvevan.trading.adapter.OrderLevelHolder;
import com.telvevan.trading.view.fragment.stock.StockDemandViews;

class OrderBookUpdater implements Runnable {
	
	final OrderBookItem owner;
	final StockDemandViews stockFragment;
    
    OrderBookUpdater(OrderBookItem orderItem, StockDemandViews stockFragment) {
		this.owner = orderItem;
		this.stockFragment = stockFragment;
    }
    
	@Override
	public void run() {
		
		final OrderLevelHolder holder = this.owner.findHolder(this.stockFragment.listView);
		
				if (holder != null) {
				this.owner.bindHolder(holder);
				} 
	
		}
	    
        
}
