/*
 * Timer task that, if the connect worker thread is still alive when the configured timeout
 * elapses, marks the attempt timed out under the shared lock and sends the failure code.
 */
package com.telvevan.trading.core;

import android.os.Handler;

import java.util.TimerTask;

class ConnectTimeoutTask extends TimerTask {
	final LsConnector owner;
	final Handler handler;
	final int timeoutWhat;

	ConnectTimeoutTask(LsConnector owner, Handler handler, int fail) {
		this.owner = owner;
		this.handler = handler;
		this.timeoutWhat = fail;
	}

	@Override
	public void run() {
		if (owner.workerThread.getState() != Thread.State.TERMINATED) {
			synchronized (owner.lock) {
				owner.timedOut = true;
				handler.obtainMessage(timeoutWhat).sendToTarget();
			}
		}
	}
}
