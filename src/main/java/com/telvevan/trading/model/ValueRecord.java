package com.telvevan.trading.model;

/**
 * Holder for a label and seven time values. Fields are only assigned here, with no check that start
 * precedes end.
 */
public class ValueRecord {
    private String label;
    private long startTime;
    private long endTime;
    private long openTime;
    private long closeTime;
    private long firstTime;
    private long lastTime;
    private long eventDate;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setEventDate(long eventDate) {
        this.eventDate = eventDate;
    }
}
