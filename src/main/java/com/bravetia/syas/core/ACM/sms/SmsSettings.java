/*
 * SMS connection info: format picks data or text SMS, and listenPort is the port the receiver
 * filters on for data SMS.
 */
package com.bravetia.syas.core.ACM.sms;

import com.bravetia.syas.core.ACM.ConnectionInfo2;

public class SmsSettings extends ConnectionInfo2 {

	private MessageFormat format;
	private int listenPort;

	public MessageFormat getFormat() {
		return format;
	}

	public int getListenPort() {
		return listenPort;
	}

	protected SmsSettings() {
		super(null,null);
	}
	
}
