/*
 * Wraps a cause for a database action that could not be made, with a default message when only the
 * cause is given.
 */
package com.bravetia.syas.core.ASM.exception;

public class ASMDataAccessException extends ASMException {
    public ASMDataAccessException(Throwable cause) {
        this(cause, "Cant't make action of database ");
    }

    public ASMDataAccessException(Throwable cause, String msg) {
        super(cause, msg);
    }
}
