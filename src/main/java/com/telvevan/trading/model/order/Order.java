package com.telvevan.trading.model.order;

import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.enums.TradeAction;
import com.telvevan.trading.model.stock.Stock;

/**
 * Plain order record. No setter ties remainingQuantity and executedQuantity to quantity, so
 * callers must keep those counts consistent.
 */
public class Order
{
	/**
	 * This is a boxed Long, so id stays null until setId is called. Unboxing it to a long before
	 * then throws NullPointerException.
	 */
	private Long      id;
	private String    name;
	private int       status;
	private String    note;
	private int       quantity;
	private PriceSign validity;
	private TradeAction channel;
	private int       remainingQuantity;
	private int       executedQuantity;
	/**
	 * Limit price and commission are ints, so they cannot hold fractional amounts.
	 */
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

	/**
	 * This returns null for an order whose id was never set.
	 */
	public Long getId() {
		return id;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setMarket(JalaliDate market) {
		this.market = market;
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

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setAccount(JalaliDate account) {
		this.account = account;
	}

	public void setExecutedQuantity(int executedQuantity) {
		this.executedQuantity = executedQuantity;
	}

	public int getExecutedQuantity() {
		return executedQuantity;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getVolume() {
		return volume;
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

	public int getRemainingQuantity() {
		return remainingQuantity;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public TradeAction getChannel() {
		return channel;
	}

	public void setCommission(int commission) {
		this.commission = commission;
	}

	public int getStatus() {
		return status;
	}

	public String getNote() {
		return note;
	}

	public JalaliDate getMarket() {
		return market;
	}

	public JalaliDate getAccount() {
		return account;
	}

	public int getCommission() {
		return commission;
	}

	public Stock getStock() {
		return stock;
	}
}
