/*
 * Common base that extends Throwable directly, so catching Exception misses it.
 */
package com.telvevan.trading.exception;

public class TradingException extends Throwable {

    public TradingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
