/*
 * Holds one order as a flat set of fields. Every field has a setter, but quantity and validity
 * cannot be read back from this class. The stock is carried both as an id string and as a Stock
 * object, each set on its own, so nothing keeps the two in agreement. Order times and expiry dates
 * are JalaliDate values.
 */
package com.telvevan.trading.model.order;

import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.enums.TradeAction;
import com.telvevan.trading.model.stock.Stock;

/**
 * Plain order record, as ListOrderService reads it. No setter ties executedVolume or
 * disclosedVolume to volume, so callers must keep those counts consistent.
 */
public class Order
{
	/**
	 * A boxed Long, so it stays null until setId is called, unlike the primitive fields, which
	 * start at zero.
	 */
	private Long      id;
	private String    stockId;
	private int       bankId;
	private String    bankName;
	private int       quantity;
	private PriceSign validity;
	private TradeAction action;
	private int       disclosedVolume;
	private int       volume;
	/**
	 * The volumes and the price are ints, so they cannot hold fractional amounts.
	 */
	private int       executedVolume;
	private int       price;
	/**
	 * state and expireFormat are bare int codes whose meanings this class does not define; an
	 * unset one reads as 0.
	 */
	private int       state;
	private JalaliDate time;
	private JalaliDate expireDate;
	private int       expireFormat;
	private Stock     stock;

	/**
	 * Returns null if setId was never called, so unboxing the result into a long then throws
	 * NullPointerException.
	 */
	public Long getId() {
		return id;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setTime(JalaliDate time) {
		this.time = time;
	}

	public void setAction(TradeAction action) {
		this.action = action;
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

	public void setStockId(String stockId) {
		this.stockId = stockId;
	}

	public String getStockId() {
		return stockId;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setExpireDate(JalaliDate expireDate) {
		this.expireDate = expireDate;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getVolume() {
		return volume;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPrice() {
		return price;
	}

	public void setExecutedVolume(int executedVolume) {
		this.executedVolume = executedVolume;
	}

	public int getExecutedVolume() {
		return executedVolume;
	}

	public void setDisclosedVolume(int disclosedVolume) {
		this.disclosedVolume = disclosedVolume;
	}

	public int getDisclosedVolume() {
		return disclosedVolume;
	}

	public void setBankId(int bankId) {
		this.bankId = bankId;
	}

	public TradeAction getAction() {
		return action;
	}

	public void setExpireFormat(int expireFormat) {
		this.expireFormat = expireFormat;
	}

	public int getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public JalaliDate getTime() {
		return time;
	}

	public JalaliDate getExpireDate() {
		return expireDate;
	}

	public int getExpireFormat() {
		return expireFormat;
	}

	public Stock getStock() {
		return stock;
	}
}
