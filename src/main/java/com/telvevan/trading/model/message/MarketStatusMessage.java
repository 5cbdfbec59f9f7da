/*
 * Message carrying a market id and two single-byte codes, side and status, next to the inherited
 * code. Each byte code holds a value from -128 to 127.
 */
package com.telvevan.trading.model.message;

public class MarketStatusMessage extends Message2 {

    private int marketId;
    private byte sideCode;
    private byte statusCode;

    public MarketStatusMessage(short code, int marketId, byte sideCode, byte statusCode) {
        super(code);

        this.marketId = marketId;
        this.sideCode = sideCode;
        this.statusCode = statusCode;
    }

    public int getMarketId() {
        return marketId;
    }

    public byte getSideCode() {
        return sideCode;
    }

    public byte getStatusCode() {
        return statusCode;
    }
}
