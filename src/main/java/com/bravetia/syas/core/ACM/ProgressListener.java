/*
 * One progress callback; ConnectionSession passes Connection event codes (10-13) through it.
 */
package com.bravetia.syas.core.ACM;

public interface ProgressListener {
	void onProgress(int percentage);
}
