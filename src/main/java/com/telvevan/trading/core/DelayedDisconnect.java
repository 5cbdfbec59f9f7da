package com.telvevan.trading.core;

// Disconnects after a grace period unless the connection was reactivated meanwhile
class DelayedDisconnect extends Thread {
	final PushConnection connection;

	DelayedDisconnect(PushConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		// An interrupt only cuts the wait short. The active check below still decides whether to
		// disconnect.
		try {
			sleep(5000);
		} catch (InterruptedException e) {
			// Do Nothing!
		}
		// This is the same monitor PushConnection uses, so active cannot change between the check
		// and the disconnect.
		synchronized (connection.client) {
			if (!connection.active)
				connection.client.disconnect();
		}
	}
}
