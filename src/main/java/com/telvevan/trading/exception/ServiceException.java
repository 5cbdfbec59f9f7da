/*
 * Service-layer exception whose message gains a "ServiceException: " prefix, so a wrapped
 * DaoException reads "ServiceException: DAOException: <detail>".
 */
package com.telvevan.trading.exception;

public class ServiceException extends TradingException {


    public ServiceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    @Override
    public String getMessage() {
        return "ServiceException: " + super.getMessage();
    }
}
