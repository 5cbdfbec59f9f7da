package com.bravetia.syas.core.ACM.sms;

import java.util.TimerTask;

/**
 * A connection/receive timeout happened.
 */
class ConnectionTimeoutTask extends TimerTask {
	
	final SmsConnection connection;
	
	ConnectionTimeoutTask(SmsConnection conn) {
		this.connection = conn;
	}
	
	/**
	 * Runs on the Timer's own thread, so onError(3) is not delivered on the main thread.
	 */
	@Override
	public void run() {
		// Release connection resources
		connection.releaseResources();
		// Notify the callback that a timeout happened.
		connection.callback.onError(3);		
	}
	
}
