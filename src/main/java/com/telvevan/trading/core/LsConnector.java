/*
 * Starts one Lightstreamer connect attempt on a new thread, racing it against a Timer; the
 * package-private fields are shared with ConnectTask and ConnectTimeoutTask.
 */
package com.telvevan.trading.core;

import android.os.Handler;

import java.util.Timer;

public class LsConnector {

	Timer timeoutTimer;

	private static LsConnector instance = null;

	boolean running = false;
	final Object lock = new Object();
	boolean timedOut;
	Thread workerThread;

	public static LsConnector getInstance() {
		if (instance == null)
			instance = new LsConnector();
		return instance;
	}

	public LsConnector() {

	}

	/**
	 * Ignored while an attempt is running; a timeout sends the same fail code as a connect error.
	 */
	public void connect(Handler handler, int success, int fail) {
		if (!running) {
			timedOut = false;
			workerThread = new Thread(
					new ConnectTask(this, handler, success, fail));
			timeoutTimer = new Timer();
			timeoutTimer.schedule(new ConnectTimeoutTask(this, handler, fail),
					AppConfig.getGlobalConfiguration()
							.getLsConnectionTimeout());
			workerThread.start();

		}
	}

}
