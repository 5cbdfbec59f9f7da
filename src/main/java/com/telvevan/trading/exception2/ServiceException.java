/*
 * Exception for service failures; getMessage prefixes the detail with a fixed label, printing
 * "null" if absent.
 */
package com.telvevan.trading.exception2;

public class ServiceException extends TradingException {

    public ServiceException (String detailMessage, Throwable throwable) {

        super(detailMessage, throwable);
    }

    @Override
    public String getMessage () {

        return "ServiceException : " + super.getMessage();
    }
}
