package com.bravetia.syas.core.ACM;

import android.content.Context;

import com.bravetia.syas.core.ACM.exception.ConnectionException;

/**
 * One exchange over the transport that info describes. Transport handlers run prepare() then
 * execute(); SmsConnection runs start() and close(). Outcomes go through reporter to callback.
 */
public abstract class Connection {

	protected Context context;
	protected ConnectionInfo2 info;
	protected byte[] payload;
	protected byte[] data;
	public ConnectionCallback callback;
	public Reporter reporter;

	public Connection(Context context, ConnectionInfo2 info, byte[] payload, ConnectionCallback callback)
			throws ConnectionException {
		this.context = context;
		this.info = info;
		this.payload = payload;
		this.data = payload;
		this.callback = callback;
		this.reporter = new Reporter(callback);
	}

	public void prepare() {
	}

	public void execute() {
	}

	public void start() {
	}

	/**
	 * Stops the exchange; no outcome is reported afterwards.
	 */
	public void close() {
		reporter.cancel();
	}
}
