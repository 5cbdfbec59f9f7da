/*
 * Checked exception for data-access failures; its message is the detail text prefixed with
 * "DAOException: ".
 */
package com.telvevan.trading.exception;

public class DaoException extends TradingException {

    public DaoException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    @Override
    public String getMessage() {
        return "DAOException: " + super.getMessage();
    }

}
