/*
 * Base error type for trading code; it extends Throwable directly, so callers must declare or
 * catch it.
 */
package com.telvevan.trading.exception2;

public class TradingException extends Throwable {

    public TradingException () {

        super();
    }

    public TradingException (String detailMessage, Throwable throwable) {

        super(detailMessage, throwable);
    }
}
