/*
 * Worker body that opens the Lightstreamer service from the session id and user code in AppState,
 * then reports success or failure to a Handler. Both report paths hold owner.lock and check
 * timedOut, so once the timeout task has reported, the result message is dropped.
 */
package com.telvevan.trading.core;

import android.os.Handler;

import com.telvevan.trading.model.login.response.LoginCredentials;
import com.telvevan.trading.service.ls_service.LightstreamerService;
import com.telvevan.trading.streaming.lightstreamer.error.LsException;

class ConnectTask implements Runnable {
	final LsConnector owner;
	final Handler handler;
	final int successWhat;
	final int failureWhat;

	ConnectTask(LsConnector owner, Handler handler, int success, int fail) {
		this.owner = owner;
		this.handler = handler;
		this.successWhat = success;
		this.failureWhat = fail;
	}

	@Override
	public void run() {
		owner.running = true;
		LoginCredentials credentials = new LoginCredentials(
				AppState.getSessionId(), AppState.getUserCode());
		try {
			LightstreamerService connection = LightstreamerService
					.getOrCreate(credentials);
			// An already connected service is reused and is not stored in AppState again.
			if (!connection.isConnected()) {
				connection.connect();
				AppState.setLsSession(connection);
			}
			synchronized (owner.lock) {
				if (handler != null && !owner.timedOut)
					handler.obtainMessage(successWhat).sendToTarget();
			}
		} catch (LsException e) {
			synchronized (owner.lock) {
				if (handler != null && !owner.timedOut)
					handler.obtainMessage(failureWhat).sendToTarget();
			}
		}
		// Cancelling the timer drops a timeout that has not yet fired; clearing running lets
		// LsConnector.connect start a new attempt.
		owner.timeoutTimer.cancel();
		owner.running = false;
	}
}
