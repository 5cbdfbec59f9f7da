/*
 * Base checked throwable for the ASM package that keeps its own cause and message instead of
 * passing them to Throwable; getMessage returns the message prefixed with "ASMException-", so new
 * ASMModelException(e) reports "ASMException-Model not specified:".
 */
package com.bravetia.syas.core.ASM.exception;

public class ASMException extends Throwable {
    private Throwable cause;
    private String message;

    public ASMException(Throwable cause, String msg) {
        this.cause = cause;
        this.message = msg;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String getMessage() {
        return "ASMException-".concat(message);
    }
}
