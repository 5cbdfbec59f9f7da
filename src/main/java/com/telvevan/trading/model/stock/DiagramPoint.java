package com.telvevan.trading.model.stock;

/**
 * One chart point: time in minutes since midnight and the value at that time.
 */
public class DiagramPoint {

    private int time;
    private int value;

    public DiagramPoint(int time, int value) {
        this.time = time;
        this.value = value;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
