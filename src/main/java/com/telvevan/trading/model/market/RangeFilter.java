/*
 * Holds trade statistics for one range: total value, volume, trade count and the update time.
 * tradeCount is a primitive that starts at 0, so unlike the boxed fields an unset count cannot be
 * told apart from zero trades.
 */
package com.telvevan.trading.model.market;

import com.telvevan.trading.core.JalaliDate;

/**
 * tradeValue and tradeVolume are boxed and null until set, so callers must check before unboxing.
 */
public class RangeFilter {
    private Long tradeValue;
    private int tradeCount;
    private JalaliDate updateTime;
    private Long tradeVolume;

    public JalaliDate getUpdateTime() {
        return this.updateTime;
    }

    public void setTradeCount(int tradeCount) {
        this.tradeCount = tradeCount;
    }

    public void setUpdateTime(JalaliDate updateTime) {
        this.updateTime = updateTime;
    }

    public void setTradeValue(Long tradeValue) {
        this.tradeValue = tradeValue;
    }

    public Long getTradeValue() {
        return this.tradeValue;
    }

    public void setTradeVolume(Long tradeVolume) {
        this.tradeVolume = tradeVolume;
    }

    public Long getTradeVolume() {
        return this.tradeVolume;
    }

    public int getTradeCount() {
        return this.tradeCount;
    }
}
