/*
 * Checked throwable base for config errors; it keeps a cause that getCause returns.
 */
package com.bravetia.syas.core.config.exception;

public class BaseException extends Throwable {
    private Throwable cause;

    public BaseException(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
