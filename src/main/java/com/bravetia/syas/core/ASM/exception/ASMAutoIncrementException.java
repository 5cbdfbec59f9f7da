/*
 * Wraps a cause for a failure while looking for an auto-increment field, with a default message
 * when none is given.
 */
package com.bravetia.syas.core.ASM.exception;

public class ASMAutoIncrementException extends ASMException {
    public ASMAutoIncrementException(Throwable cause) {
        this(cause, "On Looking For AutoIncrement Field Exception:");
    }

    public ASMAutoIncrementException(Throwable cause, String msg) {
        super(cause, msg);
    }
}
