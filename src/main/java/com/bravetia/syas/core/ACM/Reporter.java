package com.bravetia.syas.core.ACM;

/**
 * Passes a Connection's outcome to its callback. Only the first final outcome (success, noResult or
 * an error) goes through; later ones, such as a socket closer's timeout after the answer, or
 * anything after cancel(), are dropped.
 */
public class Reporter {

	/** Error code for an empty answer. */
	public static final int NO_RESULT = 6;

	private final ConnectionCallback callback;
	private boolean done = false;

	public Reporter(ConnectionCallback callback) {
		this.callback = callback;
	}

	private synchronized boolean finish() {
		boolean first = !done;
		done = true;
		return first;
	}

	public void progress(int event) {
		if (!done) callback.onEvent(event);
	}

	public void report(int errorCode) {
		if (finish()) callback.onError(errorCode);
	}

	public void success(TransactionResult result) {
		if (finish()) callback.onResult(result);
	}

	public void noResult() {
		report(NO_RESULT);
	}

	public void cancel() {
		finish();
	}
}
