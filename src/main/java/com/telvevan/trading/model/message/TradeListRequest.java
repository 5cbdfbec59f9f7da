package com.telvevan.trading.model.message;

/**
 * A trade page request: a SearchRequest without a filter.
 */
public class TradeListRequest extends SearchRequest {

    public TradeListRequest(short code, int page, int count, int limit) {
        super(null, code, page, count, limit);
    }
}
