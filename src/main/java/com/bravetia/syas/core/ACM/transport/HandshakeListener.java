package com.bravetia.syas.core.ACM.transport;

import android.util.Log;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

/**
 * Logs the cipher suite of a finished TLS handshake.
 */
class HandshakeListener implements HandshakeCompletedListener {
	@Override
	public void handshakeCompleted(HandshakeCompletedEvent event) {
		Log.d("ACMHandshake", "Handshake done: " + event.getCipherSuite());
	}
}
