package com.telvevan.trading.model.order2;

import com.telvevan.trading.core.JalaliDate;
import com.telvevan.trading.enums.MessageCategory;
import com.telvevan.trading.enums.PriceSign;

/**
 * Only label, detail, header, timestamp and state can be read back; start, end and level can be
 * set but have no getter here.
 */
public class TradeOrder {

    private String label;
    private PriceSign detail;
    private MessageCategory header;
    private long start;
    private long end;
    private long timestamp;
    /**
     * The type is JalaliDate even though the field is named state.
     */
    private JalaliDate state;
    private int level;

    public JalaliDate getState() {
        return state;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setState(JalaliDate state) {
        this.state = state;
    }

    public void setDetail(PriceSign detail) {
        this.detail = detail;
    }

    public void setHeader(MessageCategory header) {
        this.header = header;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public MessageCategory getHeader() {
        return header;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public PriceSign getDetail() {
        return detail;
    }

    public String getLabel() {
        return label;
    }

}
