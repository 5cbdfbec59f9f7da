/*
 * Fetches an image over HTTP: opens the transaction's URL, applies its connect and streaming
 * timeouts, and decodes the response body into a Bitmap.
 */
package com.bravetia.syas.core.ACM.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravetia.syas.core.ACM.transport.HttpTransaction;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * An HTTP GET of the transaction's URL; getBitmap() decodes the body as an image.
 */
public class ImageRequest {

	private HttpTransaction transaction;

	public ImageRequest(HttpTransaction transaction) {
		this.transaction = transaction;
	}

	public Bitmap getBitmap() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) transaction.buildUrl().openConnection();
		// A timeout of zero is not passed on, so the connection keeps its default.
		if (transaction.getConnectTimeout() != 0) conn.setConnectTimeout(transaction.getConnectTimeout());
		if (transaction.getStreamingTimeout() != 0) conn.setReadTimeout(transaction.getStreamingTimeout());
		try {
			InputStream in = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} finally {
			// Runs on success and on failure, so the connection is released either way.
			conn.disconnect();
		}
	}
}
