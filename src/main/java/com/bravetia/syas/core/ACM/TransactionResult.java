package com.bravetia.syas.core.ACM;

/**
 * The bytes received and where they came from (host or SMS sender).
 */
public class TransactionResult {

	private String source;
	private byte[] data;

	public TransactionResult(String source, byte[] data) {
		this.source = source;
		this.data = data;
	}

	public String getSource() {
		return source;
	}

	public byte[] getData() {
		return data;
	}
}
