package com.telvevan.trading.model.order;

/**
 * Holds a name and an int quantity. Nothing here rejects a zero or negative quantity.
 */
public class Holding {

	 private  String  name;


	private int quantity;
	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
