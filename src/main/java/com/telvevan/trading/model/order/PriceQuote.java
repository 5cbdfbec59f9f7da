package com.telvevan.trading.model.order;

/**
 * Quote for one symbol. The prices are doubles that default to 0.0, so an unset price reads as
 * zero, not as missing.
 */
public class PriceQuote {

	private String symbol;
	private double bidPrice;
	private double askPrice;
    private double highPrice;
    private double lowPrice;
	public String getSymbol() {
		return symbol;
	}
	
	public void setBidPrice(double bidPrice) {
		this.bidPrice = bidPrice;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	
	public double getBidPrice() {
		return bidPrice;
	}
	
	public void setAskPrice(double askPrice) {
		this.askPrice = askPrice;
	}
	
	public double getAskPrice() {
		return askPrice;
	}

	public void setHighPrice(double highPrice) {
		this.highPrice = highPrice;
	}

	public double getHighPrice() {
		return highPrice;
	}

	public void setLowPrice(double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public double getLowPrice() {
		return lowPrice;
	}
	
	
}
