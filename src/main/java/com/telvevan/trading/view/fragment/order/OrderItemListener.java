package com.telvevan.trading.view.fragment.order;

import com.telvevan.trading.model.order.Order;

/**
 * Callback interface defined for communication purpose
 */
public interface OrderItemListener {
	/**
	 * This is implemented by the host to receive the order the user picked.
	 */
	public void onOrderSelected(Order order);
}
