/*
 * Wraps a cause for a failure to create a model object; catch blocks for ASMModelException also
 * catch it.
 */
package com.bravetia.syas.core.ASM.exception;

public class ASMCreateObjectException extends ASMModelException {
    public ASMCreateObjectException(Throwable cause) {
        this(cause, "On Creating Model Exception:");
    }

    public ASMCreateObjectException(Throwable cause, String msg) {
        super(cause, msg);
    }
}
