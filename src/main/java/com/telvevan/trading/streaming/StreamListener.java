/*
 * Receives a stream's error code, its response bytes and progress updates.
 */
package com.telvevan.trading.streaming;

import com.bravetia.syas.core.ACM.ProgressListener;

public interface StreamListener extends ProgressListener {

	void onError(int err);

	void onData(byte[] data);

}
