package com.telvevan.trading.model.order;

import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.enums.TradeAction;
import com.telvevan.trading.model.stock.Stock;

/**
 * This has the same fields as Order, except that id is a primitive long.
 */
public class Trade
{
	/**
	 * A primitive long defaults to 0, so an unset id reads as 0, never null.
	 */
	private long      id;
	private String    name;
	private String    note;
	private int       status;
	private int       quantity;
	private PriceSign validity;
	private TradeAction channel;
	/**
	 * Nothing checks this against quantity or executedQuantity. Callers keep the counts
	 * consistent.
	 */
	private int       remainingQuantity;
	private int       executedQuantity;
	private int       limitPrice;
	private int       lotSize;
	private int       volume;
	/**
	 * Both fields hold JalaliDate values and are null until set.
	 */
	private JalaliDate market;
	private JalaliDate account;
	private int       commission;
	private Stock     stock;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setAccount(JalaliDate account) {
		this.account = account;
	}

	public void setChannel(TradeAction channel) {
		this.channel = channel;
	}

	public void setValidity(PriceSign validity) {
		this.validity = validity;
	}

	public void setStock(Stock stock) {
		this.stock = stock;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setMarket(JalaliDate market) {
		this.market = market;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getExecutedQuantity() {
		return executedQuantity;
	}

	public void setExecutedQuantity(int executedQuantity) {
		this.executedQuantity = executedQuantity;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public JalaliDate getAccount() {
		return account;
	}

	public void setLotSize(int lotSize) {
		this.lotSize = lotSize;
	}

	public int getLotSize() {
		return lotSize;
	}

	public void setLimitPrice(int limitPrice) {
		this.limitPrice = limitPrice;
	}

	public int getLimitPrice() {
		return limitPrice;
	}

	public void setRemainingQuantity(int remainingQuantity) {
		this.remainingQuantity = remainingQuantity;
	}

	public TradeAction getChannel() {
		return channel;
	}

	public void setCommission(int commission) {
		this.commission = commission;
	}

	public String getName() {
		return name;
	}

	public int getCommission() {
		return commission;
	}

	public Stock getStock() {
		return stock;
	}

	public JalaliDate getMarket() {
		return market;
	}
}
