/*
 * Holds one trade with the same sixteen fields as Order, but its id is a primitive long. The id,
 * quantity, validity and disclosedVolume can be set but have no getter here. The stock is kept
 * both as an id string and as a Stock object, and nothing keeps the two in agreement.
 */
package com.telvevan.trading.model.order;

import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.enums.TradeAction;
import com.telvevan.trading.model.stock.Stock;

public class Trade
{
	/**
	 * Being a primitive, an unset id reads as 0 and cannot be told apart from a real id of 0.
	 */
	private long      id;
	private String    bankName;
	private String    stockId;
	private int       bankId;
	private int       quantity;
	private PriceSign validity;
	private TradeAction action;
	/**
	 * Nothing checks this against volume or executedVolume. Callers keep the counts
	 * consistent.
	 */
	private int       disclosedVolume;
	private int       volume;
	private int       executedVolume;
	/**
	 * Price and volumes are ints, so a product such as price times volume wraps when computed in
	 * int arithmetic: 50,000 times 100,000 is 5,000,000,000, which is above the int maximum of
	 * 2,147,483,647.
	 */
	private int       price;
	/**
	 * state and expireFormat are raw int codes that read as 0 when unset.
	 */
	private int       state;
	private JalaliDate expireDate;
	private JalaliDate time;
	private int       expireFormat;
	private Stock     stock;

	public int getBankId() {
		return bankId;
	}

	public void setBankId(int bankId) {
		this.bankId = bankId;
	}

	public void setId(long id) {
		this.id = id;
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

	public void setStockId(String stockId) {
		this.stockId = stockId;
	}

	public String getStockId() {
		return stockId;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setExpireDate(JalaliDate expireDate) {
		this.expireDate = expireDate;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public JalaliDate getTime() {
		return time;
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

	public TradeAction getAction() {
		return action;
	}

	public void setExpireFormat(int expireFormat) {
		this.expireFormat = expireFormat;
	}

	public String getBankName() {
		return bankName;
	}

	public int getExpireFormat() {
		return expireFormat;
	}

	public Stock getStock() {
		return stock;
	}

	public JalaliDate getExpireDate() {
		return expireDate;
	}
}
