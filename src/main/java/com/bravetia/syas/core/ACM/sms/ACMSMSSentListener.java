/*
 * Turns the system's report on an outgoing SMS into a boolean callback. createSentIntent builds
 * the PendingIntent handed to SmsManager, register must be called before sending so the broadcast
 * is caught, and onReceive maps the result code to success or failure.
 */
package com.bravetia.syas.core.ACM.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

public class ACMSMSSentListener extends BroadcastReceiver {

	private Context context;
	private SmsListener listener;

	public ACMSMSSentListener(Context ctx, SmsListener listener) {
		context = ctx;
		this.listener = listener;
	}

	public void register() {
		// The same action string is used in createSentIntent; if one is changed without the other,
		// send results stop arriving.
		IntentFilter intentFilter = new IntentFilter("SYAS_SEND_SMS_ACTION");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 the receiver is registered as not exported, so other apps cannot
			// deliver this action to it.
			context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, intentFilter);
		}
	}

	public void unregister() {
		// Must follow register, because unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		context.unregisterReceiver(this);
	}

	public PendingIntent createSentIntent() {
		// The intent names only the action, so delivery depends on the filter registered in
		// register.
		Intent intent = new Intent("SYAS_SEND_SMS_ACTION");
		// With request code 0, an equal intent reuses the existing PendingIntent.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// check if it was what we were waiting for.
		if (intent.getAction().equals("SYAS_SEND_SMS_ACTION")) {
			// Any result code other than RESULT_OK is reported as a failure.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				listener.onSendResult(true);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			case SmsManager.RESULT_ERROR_RADIO_OFF:
			case SmsManager.RESULT_ERROR_NULL_PDU:
			default:
				listener.onSendResult(false);
				break;
			}
		}
	}

}
