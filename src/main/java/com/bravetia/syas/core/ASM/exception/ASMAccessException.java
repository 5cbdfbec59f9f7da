/*
 * Wraps a cause for a failed access to model properties, with a default message when none is
 * given.
 */
package com.bravetia.syas.core.ASM.exception;

public class ASMAccessException extends ASMException{
    public ASMAccessException(Throwable cause) {
        this(cause, "Access To Model Properties Exception:");
    }

    public ASMAccessException(Throwable cause, String msg) {
        super(cause, msg);
    }
}
