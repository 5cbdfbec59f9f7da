/*
 * Carries out one transaction on the thread that calls execute, either as an HTTP request through
 * HttpURLConnection or over a raw TCP socket, depending on the connection type in info. The
 * constructor refuses to build a handler when no network is connected. Both paths report progress
 * 10 before connecting, 11 before sending a payload and 12 before reading, then pass the reply or
 * a failure code to the inherited reporter. The open socket is kept in a volatile field so that
 * close, called from another thread, can end a blocked read.
 */
package com.bravetia.syas.core.ACM.transport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bravetia.syas.core.ACM.Connection;
import com.bravetia.syas.core.ACM.ConnectionCallback;
import com.bravetia.syas.core.ACM.ConnectionInfo2;
import com.bravetia.syas.core.ACM.ConnectionType;
import com.bravetia.syas.core.ACM.TransactionResult;
import com.bravetia.syas.core.ACM.exception.ConnectionException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

public class PlainTransactionHandler extends Connection {

	private String logTag = "ACMGPRsTransactionHandler";
	
	private URL url;
	/**
	 * Volatile so that a close call on another thread sees the socket that runPlainSocket stored.
	 */
	private volatile Socket socket;

	public PlainTransactionHandler(Context c, ConnectionInfo2 info, byte[] payload, ConnectionCallback callback)
	throws ConnectionException {
		super(c, info, payload, callback);
		
		// Throwing code 2 here means no handler is built while the active network is missing or
		// not connected.
		if (!isNetworkAvailable(c)){
			Log.e(logTag, "No Network Connection");
			throw new ConnectionException(null, (byte) 2);
		}
	}
	
	/**
	 * The cast to HttpTransaction means this only suits HTTP-type info. A zero timeout leaves the
	 * connection's default in place. Because setRequestProperty replaces an earlier value, a later
	 * header with the same name wins.
	 */
	private void configureConnection(HttpURLConnection conn) throws ProtocolException {
		HttpTransaction p = (HttpTransaction) info;
		int connectTimeout = info.getConnectTimeout();
		int readTimeout = info.getReadTimeout();

		if (connectTimeout != 0) conn.setConnectTimeout(connectTimeout);
		if (readTimeout != 0) conn.setReadTimeout(readTimeout);
		
		HttpMethod method = p.getMethod();
		switch (method) {
		case POST:
			conn.setRequestMethod("POST");
			break;
		case GET:
			conn.setRequestMethod("GET");
			break;
		case DELETE:
			conn.setRequestMethod("DELETE");
			break;
		case UPDATE:
			conn.setRequestMethod("PUT");
			break;
		}
		
		List<NameValuePair> headers = p.copyHeaders();
		if (headers != null && headers.size() > 0){
			for (NameValuePair entry : headers){
				conn.setRequestProperty(entry.getName(), entry.getValue());
			}
		}
	}
	
	/**
	 * The socket is already connected when this runs, so the connect timeout instead starts a
	 * closer thread. That thread shuts the socket after that many milliseconds and reports code 3,
	 * which bounds the whole send and read. The read timeout makes a stalled read throw
	 * SocketTimeoutException.
	 */
	private void configureSocket(Socket s) throws SocketException {
		int madeAliveConnectTimeout = info.getConnectTimeout();
		int madeAliveReadTimeout = info.getReadTimeout();

		if (madeAliveConnectTimeout != 0) {
			Runnable task = new PlainSocketCloser(this,
					madeAliveConnectTimeout, s);
			new Thread(task).start();
		}
		if( madeAliveReadTimeout != 0 ){
			s.setSoTimeout (madeAliveReadTimeout);
		}
		s.setKeepAlive(((SocketConnection)info).getActive());
	}
	
	public static boolean isNetworkAvailable(Context ctx){
		ConnectivityManager cm = (ConnectivityManager)
				ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public void prepare() {
	}

	/**
	 * Drops any later outcome and closes the socket, which ends a blocked read.
	 */
	@Override
	public void close() {
		super.close();
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException io) {}
		}
	}
	
	private void resolveUrl() throws URISyntaxException, MalformedURLException {
		HttpTransaction ds = (HttpTransaction)info;
		url = ds.buildUrl();
	}
	
	private void runPlainSocket() {
		Socket s = null;
		try{
			reporter.progress(10);
			// The constructor connects before it returns and has no connect timeout. The socket
			// field is set only afterwards, so a close during the connect finds null.
			s = new Socket(info.getHost(), info.getPort());
			socket = s;
			if (s.isConnected()){
				configureSocket(s);
				
				if (payload != null){
					// Transmiting data ...
					reporter.progress(11);
					OutputStream out = new BufferedOutputStream(s.getOutputStream());
					out.write(payload);
					out.flush();
				}
					
				// waiting a result ...
				reporter.progress(12);
				InputStream inputStream = new BufferedInputStream(s.getInputStream ());

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int temp;
				// Reads byte by byte until end of stream, so the loop ends only when the peer
				// closes its side, the read timeout fires or the socket is closed. An empty reply
				// gives noResult.
				while ((temp = inputStream.read()) != -1) {
					bos.write(temp);
				}
				bos.flush();
				byte[] result = bos.toByteArray();
				if (result == null || result.length == 0){
					reporter.noResult();
				} else {
					reporter.success(new TransactionResult(info.getHost(), result));
				}
			}
		} catch (SocketTimeoutException st){
			Log.e(logTag, "SocketTimeoutException", st);
			reporter.report(3);
		} catch (IOException io){
			Log.e(logTag, "IOException", io);
			reporter.report(1);
		} catch (Exception e){
			Log.e(logTag, "Exception", e);
			reporter.report(1);
		} finally {
			if (s != null && s.isConnected()){
				try{
					s.close();
				} catch (IOException ioex){
					Log.e(logTag, "IOException", ioex);
				}
			}
		}
	}

	private void runHttp() {
		HttpURLConnection conn = null;
		try{
			reporter.progress(10);
			conn = (HttpURLConnection) url.openConnection();
			configureConnection(conn);
			if (payload != null){
				reporter.progress(11);
				conn.setDoOutput(true);
				// Must come before getOutputStream; the request body is then exactly
				// payload.length bytes.
				conn.setFixedLengthStreamingMode(payload.length);
				OutputStream out = new BufferedOutputStream(conn.getOutputStream());
				out.write(payload);
				out.flush();
			}
			
			// Sends the request and waits for the status. Only 200 leads to the body being read,
			// so a 204 or 404 ends in noResult with nothing read.
			int respCode = conn.getResponseCode();
			if (respCode == 200){
				// waiting a result ...
				reporter.progress(12);
				InputStream inputStream = new BufferedInputStream(conn.getInputStream ());

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				
				int temp;
				while ((temp = inputStream.read()) > -1) {
					bos.write(temp);
				}
				reporter.success(new TransactionResult(info.getHost(), bos.toByteArray()));
			} else {
				reporter.noResult();
			}
			
			conn.disconnect();
		} catch (SocketTimeoutException st){
			Log.e(logTag, "SocketTimeoutException", st);
			reporter.report(3);
		} catch (IOException io){
			Log.e(logTag, "IOException", io);
			reporter.report(1);
		} finally{
			if(conn != null) conn.disconnect();
		}
	}

	@Override
	public void execute() {
		// A bad URL is reported as code 2 before any progress is sent; every type other than HTTP
		// goes to the raw socket.
		if (info.getType() == ConnectionType.HTTP){
			try{
				resolveUrl();
				
				runHttp();
			} catch (URISyntaxException use){
				Log.e(logTag, "URISyntaxException", use);
				reporter.report(2);
			} catch (MalformedURLException mue){
				Log.e(logTag, "MalformedURLException", mue);
				reporter.report(2);
			}
		} else {
			runPlainSocket();
		}
	}
}
