/*
 * Holds one page of a trade listing. The trades and the total count can be read back, while the
 * page size and page number can only be set.
 */
package com.telvevan.trading.model.order;

import java.util.ArrayList;
import java.util.List;

public class TradeBook
{
	/**
	 * Starts as an empty list. setTrades replaces the reference, so passing null makes getTrades
	 * return null.
	 */
	private List<Trade> trades = new ArrayList<Trade>();
	private int         totalCount;
	private int         pageSize;
	private int         pageNumber;

	public List<Trade> getTrades() {
		return trades;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setTrades(List<Trade> trades) {
		this.trades = trades;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
