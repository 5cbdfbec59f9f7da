/*
 * Message carrying one page of string items together with its page index and page size.
 */
package com.telvevan.trading.model.message;

import java.util.ArrayList;
import java.util.List;

public class ListMessage extends Message2 {

    private int pageIndex;
    private int pageSize;
    /**
     * The empty ArrayList is replaced by the constructor argument, so getItems returns the
     * caller's own list, null included.
     */
    List<String> items = new ArrayList<>();

    public ListMessage(short code, int pageIndex, int pageSize, List<String> items) {
        super(code);

        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.items = items;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<String> getItems() {
        return items;
    }
}
