package com.bravetia.syas.core.ACM;

import android.content.Context;

import com.bravetia.syas.core.ACM.exception.ConnectionException;
import com.bravetia.syas.core.ACM.transport.PlainTransactionHandler;
import com.bravetia.syas.core.ACM.transport.SecureTransactionHandler;
import com.bravetia.syas.core.ACM.transport.SocketConnection;

/**
 * Sends one request over a TLS or a plain socket, as the SocketConnection says, on the calling
 * thread, and hands the outcome to the listener. cancel() closes the socket; nothing is reported
 * after it.
 */
public class ConnectionSession implements ConnectionCallback {

	private Context context;
	private TransactionListener listener;
	private byte[] request;
	private SocketConnection info;
	private Connection connection;
	private boolean cancelled = false;

	public ConnectionSession(Context context, TransactionListener listener, byte[] request, SocketConnection info) {
		this.context = context;
		this.listener = listener;
		this.request = request;
		this.info = info;
	}

	public void start() {
		Connection c;
		try {
			c = info.isSecure() ? new SecureTransactionHandler(context, info, request, this)
					: new PlainTransactionHandler(context, info, request, this);
		} catch (ConnectionException e) {
			onError(e.getCode());
			return;
		}
		synchronized (this) {
			if (cancelled) return;
			connection = c;
		}
		c.prepare();
		c.execute();
	}

	public synchronized void cancel() {
		cancelled = true;
		if (connection != null) connection.close();
	}

	@Override
	public void onEvent(int event) {
		listener.onProgress(event);
	}

	@Override
	public void onError(int errorCode) {
		if (!cancelled) listener.onError(errorCode);
	}

	@Override
	public void onResult(TransactionResult result) {
		if (!cancelled) listener.onResponse(result);
	}
}
