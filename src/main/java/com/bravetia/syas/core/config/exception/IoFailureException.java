/*
 * Wraps an I/O failure as a BaseException; toString puts a fixed label before the message.
 */
package com.bravetia.syas.core.config.exception;

public class IoFailureException extends BaseException {

    public IoFailureException(Throwable cause) {
        super(cause);
    }

    @Override
    public String toString() {
        return "ACXMIOException: "
                + ((this.getMessage() != null) ? this.getMessage() : this
                        .getMessage());
    }
}
