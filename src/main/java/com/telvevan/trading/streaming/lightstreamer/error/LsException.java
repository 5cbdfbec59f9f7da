/*
 * Extends Throwable directly, so catch (Exception) misses it. getMessage adds a fixed prefix to
 * the wrapped message.
 */
package com.telvevan.trading.streaming.lightstreamer.error;

public class LsException extends Throwable {

    public LsException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    @Override
    public String getMessage() {
        return "LSException : " + super.getMessage();
    }
}
