/*
 * Keeps hours, minutes, seconds and their total in seconds in step, but only through the
 * constructors and setTotalSeconds; the separate setters change one field without updating the
 * total.
 */
package com.telvevan.trading.model.market;

public class TimeOfDay {
    private int hours;
    private int minutes;
    private int seconds;
    private long totalSeconds;

    public TimeOfDay(int h, int m, int s) {
        this.hours = h;
        this.minutes = m;
        this.seconds = s;
        this.totalSeconds = (long) ((this.hours * 60 * 60) + (this.minutes * 60) + this.seconds);
    }

    public TimeOfDay(long totalSeconds) {
        this.totalSeconds = totalSeconds;
        // The cast binds before the division, so the total is narrowed to int first. For example,
        // 3725 gives 1 h, 2 min and 5 s, and hours are not wrapped at 24, so 90000 gives 25.
        setHours((int) totalSeconds / 60 / 60);
        setMinutes((int) totalSeconds / 60 % 60);
        setSeconds((int) totalSeconds % 60);
    }

    public long getTotalSeconds() {
        return this.totalSeconds;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setTotalSeconds(long totalSeconds) {
        this.totalSeconds = totalSeconds;
        setHours((int) totalSeconds / 60 / 60);
        setMinutes((int) totalSeconds / 60 % 60);
        setSeconds((int) totalSeconds % 60);
    }

    public int getHours() {
        return this.hours;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getMinutes() {
        return this.minutes;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getSeconds() {
        return this.seconds;
    }
}
