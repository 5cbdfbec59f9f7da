package com.telvevan.trading.model.order;

/**
 * A commission rule for the stocks whose id matches stockPattern. The rates are doubles that
 * default to 0.0, so an unset rate reads as zero, not as missing.
 */
public class PriceQuote {

	private String stockPattern;
	private double buyFeeRate;
	private double sellFeeRate;
    private double otherBuyRate;
    private double otherSellRate;
	public String getStockPattern() {
		return stockPattern;
	}
	
	public void setBuyFeeRate(double buyFeeRate) {
		this.buyFeeRate = buyFeeRate;
	}

	public void setStockPattern(String stockPattern) {
		this.stockPattern = stockPattern;
	}
	
	public double getBuyFeeRate() {
		return buyFeeRate;
	}
	
	public void setSellFeeRate(double sellFeeRate) {
		this.sellFeeRate = sellFeeRate;
	}
	
	public double getSellFeeRate() {
		return sellFeeRate;
	}

	public void setOtherBuyRate(double otherBuyRate) {
		this.otherBuyRate = otherBuyRate;
	}

	public double getOtherBuyRate() {
		return otherBuyRate;
	}

	public void setOtherSellRate(double otherSellRate) {
		this.otherSellRate = otherSellRate;
	}

	public double getOtherSellRate() {
		return otherSellRate;
	}
	
	
}
