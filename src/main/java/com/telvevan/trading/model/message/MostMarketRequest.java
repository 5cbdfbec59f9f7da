package com.telvevan.trading.model.message;

/**
 * A top-stocks request: customer status (sent as one byte), sort type, row count and market.
 */
public class MostMarketRequest extends Message2 {

    private int status;
    private int sortType;
    private int count;
    private int market;

    public MostMarketRequest(short code, int status, int sortType, int count, int market) {
        super(code);
        this.status = status;
        this.sortType = sortType;
        this.count = count;
        this.market = market;
    }

    public byte getStatus() {
        return (byte) status;
    }

    public int getSortType() {
        return sortType;
    }

    public int getCount() {
        return count;
    }

    public int getMarket() {
        return market;
    }
}
