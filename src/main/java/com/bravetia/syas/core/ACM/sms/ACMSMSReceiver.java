/*
 * Listens for incoming SMS on behalf of one SmsListener and hands each received batch of PDUs to
 * it in a single call. register chooses the broadcast from the SmsSettings format: BINARY matches
 * data SMS sent to the configured listen port, and TEXT matches ordinary SMS. unregister undoes a
 * registration at most once because it checks the registered flag. finalize also calls unregister,
 * in case it was never called.
 */
package com.bravetia.syas.core.ACM.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class ACMSMSReceiver extends BroadcastReceiver {

	private Context context;
	private boolean registered = false;
	private SmsSettings settings; 
	private SmsListener listener;
		
	public ACMSMSReceiver(Context context, SmsSettings settings, SmsListener listener) {
		this.context = context;
		this.settings = settings;
		this.listener = listener;
	}
	
	public void register() {
		IntentFilter filter;
		if (settings.getFormat() == MessageFormat.BINARY) {
			filter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
			filter.addDataAuthority("localhost", ""+settings.getListenPort());
			filter.addDataScheme("sms");
		} else {
			filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		}
		// Only broadcasts from senders holding BROADCAST_SMS are delivered, and the null handler
		// makes onReceive run on the main thread.
		context.registerReceiver(this, filter, "android.permission.BROADCAST_SMS", null);
		registered = true;
	}
	
	public void unregister() {
		if (registered) {
			context.unregisterReceiver(this);
			registered = false;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Unregister receiver if it's still registered.
		unregister();
		super.finalize();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// Called before the extras are checked, so an ordered SMS broadcast is stopped from
		// reaching lower-priority receivers even when it carries no PDUs.
		abortBroadcast();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Object[] pdus = (Object[]) bundle.get("pdus");
			// A missing or empty pdus array returns without calling the listener, so onSmsReceived
			// always gets at least one message.
			if (pdus == null || pdus.length == 0) {
				return;
			}
			SmsMessage[] msgs = new SmsMessage[pdus.length];
			int i = 0;
			for (Object pdu : pdus) {
				// Messages keep the order of the pdus array.
				msgs[i++] = SmsMessage.createFromPdu((byte[]) pdu);
			}
			
			listener.onSmsReceived(msgs);
		}

	}

}
