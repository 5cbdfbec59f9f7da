package com.bravetia.syas.core.ACM.transport;

import java.io.IOException;
import java.net.Socket;

/**
 * Closes the socket after the given delay and reports a timeout.
 */
class SecureSocketCloser implements Runnable{

	final Socket s;
	final int timeout;
	final SecureTransactionHandler handler;
	
	SecureSocketCloser(SecureTransactionHandler conn,int timeout, Socket s){
		this.handler = conn;
		this.timeout = timeout;
		this.s = s;
	}
	
	@Override
	public void run() {
		// The timeout is in milliseconds, real time (Robolectric's SystemClock.sleep does not wait).
		// Closing unblocks a read still waiting on the socket.
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
			return;
		}
		try{
			// Close errors are ignored; the socket may already be closed.
			s.close();
		}catch(IOException io){}
		handler.reporter.report(3);
	}

}
