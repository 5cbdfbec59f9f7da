package com.bravetia.syas.core.ACM;

/**
 * What a ConnectionSession tells its owner.
 */
public interface TransactionListener extends ProgressListener {
	void onError(int errCode);

	void onResponse(TransactionResult result);
}
