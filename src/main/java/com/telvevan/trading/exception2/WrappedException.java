/*
 * Wraps another throwable; getMessage returns null, so the cause carries the detail.
 */
package com.telvevan.trading.exception2;

public class WrappedException extends TradingException {

    public WrappedException (Throwable throwable) {
        super(null, throwable);
    }
}
