/*
 * Exception for failed parsing of a service response whose message carries a fixed label.
 */
package com.telvevan.trading.exception2;

public class LsServiceResponseParseException extends TradingException {

    public LsServiceResponseParseException(String detailMessage, Throwable throwable) {

        super(detailMessage, throwable);
    }

    @Override
    public String getMessage () {

        String superMsg = super.getMessage();

        // With no detail message this returns an empty string rather than null.
        return superMsg != null ? "LSServiceResponseParserException: " + superMsg : "";
    }
}
