package com.bravetia.syas.core.ACM.exception;

import com.bravetia.syas.core.config.exception.BaseException;

/**
 * The code is the error code reported to the caller: 2 no network, 4 another SMS exchange is
 * active.
 */
public class ConnectionException extends BaseException {
	private byte code;

	public ConnectionException(Throwable cause, byte code) {
		super(cause);
		this.code = code;
	}

	public byte getCode() {
		return code;
	}
}
