/*
 * Runs one SMS transaction over the Connection base class. start sends the payload as a data or
 * text SMS when the direction allows it. onSendResult then reports the outcome and, for direction
 * BOTH, calls startReceiving, which registers an ACMSMSReceiver and starts a timeout.
 * onSmsReceived cancels the timeout, joins the parts and delivers a TransactionResult. A static
 * count guarded by lock allows only one connection at a time. releaseResources frees the slot and
 * the receivers exactly once, whether it is reached through close, ConnectionTimeoutTask or
 * finalize.
 */
package com.bravetia.syas.core.ACM.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.bravetia.syas.core.ACM.Connection;
import com.bravetia.syas.core.ACM.ConnectionCallback;
import com.bravetia.syas.core.ACM.ConnectionInfo2;
import com.bravetia.syas.core.ACM.Direction;
import com.bravetia.syas.core.ACM.TransactionResult;
import com.bravetia.syas.core.ACM.exception.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;

public class SmsConnection extends Connection implements SmsListener {
	
	/**
	 * Holds 1 while a connection occupies the single slot; it is raised in the constructor and
	 * lowered once per object in releaseResources.
	 */
	private static int activeCount = 0;
	private static final Object lock = new Object();

	private SmsManager smsManager;
	
	private ACMSMSReceiver receiver;
	private ACMSMSSentListener sentListener;
	/**
	 * Set by releaseResources, so later calls from close, the timeout task or finalize do nothing.
	 */
	private boolean closed = false;
	/**
	 * Non-null only while a receive timeout is pending.
	 */
	private Timer timer;
	
	public SmsConnection(Context context, ConnectionInfo2 info, byte[] data, ConnectionCallback callback) throws ConnectionException {
		super(context, info,data, callback);
		synchronized (lock) {
			// While another connection holds the slot, construction fails with ConnectionException
			// code 4 instead of waiting; otherwise the count goes from 0 to 1.
			if (activeCount == 1) {
				throw new ConnectionException(null, (byte) 4);
			} else {
				activeCount++;
			}
		}
		this.smsManager = SmsManager.getDefault();
	}
	
	/**
	 * Starts the listening....
	 */
	private void startReceiving() {
		// info is cast to SmsSettings, so receiving needs SmsSettings; its format and listen port
		// choose the broadcast filter.
		receiver = new ACMSMSReceiver(context, (SmsSettings)info, this);
		receiver.register();
		// The timeout starts only after the receiver is registered; if no reply arrives within
		// info.getTimeout() milliseconds, ConnectionTimeoutTask releases resources and reports
		// error 3.
		startTimeout();
		callback.onEvent(12);
	}
	
	private void startTimeout() {
		timer = new Timer();
		timer.schedule(new ConnectionTimeoutTask(this), info.getTimeout());
	}
	
	private void cancelTimeout() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Unregister listeners and release the connection slot.
	 */
	final void releaseResources() {
		// Uses the static lock, so the count and the closed flag stay consistent between the timer
		// thread, close and finalize.
		synchronized (lock) {
			if (!closed) {
				if (receiver != null) {
					receiver.unregister();
				}
				if (sentListener != null) {
					sentListener.unregister();
				}
				activeCount--;
				closed = true;
			}
		}
	}
	
	@Override
	public void onSendResult(boolean succeeded) {
		if (succeeded) {
			// Send is OK, now start receive part.
			callback.onEvent(13);
			// With direction SENDING, the transaction ends at the send report; only BOTH goes on
			// to wait for a reply.
			if (info.getDirection() == Direction.BOTH) {
				startReceiving();
			}
		} else {
			// releaseResources is not called here, so the sent listener stays registered until
			// close or finalize.
			callback.onError(5);
		}
	}	

	@Override
	public void onSmsReceived(SmsMessage[] sms) {
		// The result address comes from the first part only.
		String address = sms[0].getOriginatingAddress();
		// Stops the pending timeout as soon as a reply arrives.
		this.cancelTimeout();
		byte[] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(baos);
		try {
			if (((SmsSettings)info).getFormat() == MessageFormat.BINARY) {
				// Raw user data is appended in part order; for example, parts with 3 and 5 bytes
				// give an 8-byte result.
				for (SmsMessage msg : sms) {
					out.write(msg.getUserData());
				}
				out.flush();
				data = baos.toByteArray();
			} else {
				try {
					for (SmsMessage msg : sms) {
						// Each part's text is encoded as UTF-8 and appended in order, so the
						// bodies "ab" and "c" yield the bytes of "abc".
						out.write((msg.getMessageBody()).getBytes("UTF-8"));
					}
					out.flush();
					data = baos.toByteArray();
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always supported...
					callback.onError(4);
				}
			}
			
			// data stays null only when encoding failed, and error 4 has already been reported in
			// that case.
			if (data != null) {
				callback.onResult(new TransactionResult(address, data));
			}
		} catch (IOException e) {
			callback.onError(6);
		}
	}

	@Override
	public void close() {
		// Cancel the timer
		this.cancelTimeout();
		this.releaseResources();
	}

	@Override
	public void start() {
		// Sending needs data and a direction of BOTH or SENDING; otherwise a RECEIVING connection
		// only listens, and any other case, such as SENDING with null data, reports error 4.
		if (data == null || (info.getDirection() != Direction.BOTH && info.getDirection() != Direction.SENDING)) {
			// Either there is no data or it's a receive-only type connection.
			if (info.getDirection() == Direction.RECEIVING) {
				startReceiving();
			} else {
				// Something bad happened.
				callback.onError(4);
			}
		} else {
			SmsSettings settings = (SmsSettings)this.info;
			callback.onEvent(11);
			if (settings.getFormat() == MessageFormat.BINARY) {
				sendBinaryMessage();
			} else {
				sendTextMessage();
			}
		}
	}
	
	public void sendTextMessage() {
		try {
			String msg = new String(data, "UTF-8");
			// divideMessage splits the text into SMS-sized parts, and one sent PendingIntent is
			// supplied for the whole list.
			ArrayList<String> parts = smsManager.divideMessage(msg);
			sentListener = new ACMSMSSentListener(context, this);
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(1);
			sentIntents.add(sentListener.createSentIntent());
			// Registered before the send call, so the result broadcast has a receiver waiting.
			sentListener.register();
			smsManager.sendMultipartTextMessage(info.getDestinationAddress(), null, parts, sentIntents, null);
		} catch(UnsupportedEncodingException e) { 
			callback.onError(4);
		} catch(Exception e) {
			// Any other failure while dividing or sending reports error 1.
			callback.onError(1);
		}
	}
	
	public void sendBinaryMessage() {
		try {
			sentListener = new ACMSMSSentListener(context, this);
			PendingIntent sentIntent = sentListener.createSentIntent();
			sentListener.register();
			// The port is narrowed to short, so an int outside the short range wraps; for example,
			// 70000 becomes 4464.
			smsManager.sendDataMessage(info.getDestinationAddress(), null, (short)info.getDestinationPort(), data, sentIntent, null);
		} catch(Exception e) {
			callback.onError(1);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		this.cancelTimeout();
		this.releaseResources();
		super.finalize();
	}

}
