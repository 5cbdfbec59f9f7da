/*
 * Wraps a cause for a model that was not specified, and is the parent of ASMCreateObjectException.
 */
package com.bravetia.syas.core.ASM.exception;

public class ASMModelException extends ASMException {
    public ASMModelException(Throwable cause) {
        this(cause, "Model not specified:");
    }

    public ASMModelException(Throwable cause, String msg) {
        super(cause, msg);
    }
}
