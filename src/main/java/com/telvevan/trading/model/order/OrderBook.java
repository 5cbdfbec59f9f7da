/*
 * Holds one page of an order listing: the orders on that page, the total count, the page size and
 * the page number. Only the orders and the total count can be read back.
 */
package com.telvevan.trading.model.order;

import java.util.ArrayList;
import java.util.List;

public class OrderBook
{
	/**
	 * Starts as an empty list. setOrders replaces the reference itself, so passing null makes
	 * getOrders return null.
	 */
	private List<Order> orders = new ArrayList<Order>();
	private int         totalCount;
	private int         pageSize;
	private int         pageNumber;

	public int getTotalCount()
	{
		return totalCount;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setOrders(List<Order> orders1) {
		orders = orders1;
	}

	public List<Order> getOrders() {
		return orders;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
