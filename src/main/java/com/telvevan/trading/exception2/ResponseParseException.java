/*
 * Exception for a failed response parse; getMessage prefixes the detail with a fixed label.
 */
package com.telvevan.trading.exception2;

public class ResponseParseException extends TradingException {

    public ResponseParseException (String detailMessage, Throwable throwable) {

        super(detailMessage, throwable);
    }
    @Override
    public String getMessage () {

        // A null detail message appears as the text "null" after the label.
        return "ResponseParseException: " + super.getMessage();
    }
}
