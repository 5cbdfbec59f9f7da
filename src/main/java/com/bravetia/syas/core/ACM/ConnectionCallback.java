package com.bravetia.syas.core.ACM;

/**
 * Outcome of a Connection: progress events (10 connecting, 11 sending, 12 waiting, 13 SMS sent),
 * an error code (1 IO, 2 no network or bad URL, 3 timeout, 4-6 SMS) or the result.
 */
public interface ConnectionCallback {
	void onEvent(int event);

	void onError(int errorCode);

	void onResult(TransactionResult result);
}
