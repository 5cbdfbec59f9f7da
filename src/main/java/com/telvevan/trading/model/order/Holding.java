package com.telvevan.trading.model.order;

/**
 * The reply to a sent or edited order: its id and its status code.
 */
public class Holding {

	 private  String  orderId;


	private int orderStatus;
	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
}
