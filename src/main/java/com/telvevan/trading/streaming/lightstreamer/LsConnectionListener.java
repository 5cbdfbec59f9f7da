package com.telvevan.trading.streaming.lightstreamer;

import com.lightstreamer.ls_client.ConnectionListener;
import com.lightstreamer.ls_client.PushConnException;
import com.lightstreamer.ls_client.PushServerException;

/**
 * Maps the connection events to the session callback: 2 when the session starts, 0 when it is lost
 * or closed. The client reports onClose after every end; only an end it did not ask for (a failure
 * or a server END came first) asks the callback to reconnect through onClosed.
 */
public class LsConnectionListener implements ConnectionListener {

	private final LsCallback callback;
	private volatile boolean lost;

	public LsConnectionListener(LsCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSessionStarted(boolean recovery) {
		callback.onError(2);
	}

	@Override
	public void onClose() {
		if (lost) {
			callback.onClosed();
		} else {
			callback.onError(0);
		}
	}

	@Override
	public void onEnd(int cause) {
		onLost();
	}

	@Override
	public void onFailure(PushConnException error) {
		onLost();
	}

	@Override
	public void onFailure(PushServerException error) {
		onLost();
	}

	private void onLost() {
		lost = true;
		callback.onError(0);
	}

	@Override
	public void onActivityWarning(boolean warningOn) {
	}

	@Override
	public void onConnectionEstablished() {
	}

	@Override
	public void onDataError(PushServerException error) {
	}

	@Override
	public void onNewBytes(long bytes) {
	}
}
