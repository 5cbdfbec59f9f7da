/*
 * Callbacks from the SMS send and receive receivers to SmsConnection.
 */
package com.bravetia.syas.core.ACM.sms;

import android.telephony.SmsMessage;

public interface SmsListener {
	public void onSendResult(boolean successfully);
	public void onSmsReceived(SmsMessage[] sms);
}
