package com.telvevan.trading.model.market;

import com.telvevan.trading.core.JalaliDate;

/**
 * fromId and toId are boxed and null until set, so callers must check before unboxing. Nothing
 * enforces fromId ≤ toId.
 */
public class RangeFilter {
    private Long fromId;
    private int position;
    private JalaliDate source;
    private Long toId;

    public JalaliDate getSource() {
        return this.source;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSource(JalaliDate source) {
        this.source = source;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    public Long getFromId() {
        return this.fromId;
    }

    public void setToId(Long toId) {
        this.toId = toId;
    }

    public Long getToId() {
        return this.toId;
    }

    public int getPosition() {
        return this.position;
    }
}
