/*
 * Config error that carries its cause plus an integer code chosen by the thrower.
 */
package com.bravetia.syas.core.config.exception;

public class ConfigException extends BaseException {
    private int code;

    public ConfigException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }
}
