/*
 * Read-only search request made of a FilterType plus page, count and limit numbers. Its
 * constructor takes the filter first and the code second, so callers must pass the arguments in
 * that order.
 */
package com.telvevan.trading.model.message;

public class SearchRequest extends Message2 {

    private FilterType filter;
    private int page;
    private int count;
    private int limit;

    public SearchRequest(FilterType filter, short code, int page, int count, int limit) {
        super(code);

        this.filter = filter;
        this.page = page;
        this.count = count;
        this.limit = limit;
    }

    public int getPage() {
        return page;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public FilterType getFilter() {
        return filter;
    }
}
