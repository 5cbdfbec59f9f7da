/*
 * Requests three account amounts for a status value and returns them in a CustomerInfo. The
 * constructor stores the query and calls prepareRequest, which writes the code as a short and the
 * status as an int. readResponse reads three doubles in the fixed order balance, blocked,
 * withdrawable.
 */
package com.telvevan.trading.service.payment;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.customer.CustomerInfo;
import com.telvevan.trading.model.message.StatusMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;

public class RemainRequest extends ServiceRequest {
	
	String tag = RemainRequest.class.getSimpleName();
	private StatusMessage query;

	public RemainRequest(Resources resources, StatusMessage query) throws ServiceException {
		super((byte) resources.getInteger(R.integer.SER_GET_REMAIN));
		this.query = query;
		
		prepareRequest();
	}

	@Override
	protected void prepareRequest() throws ServiceException {
		ByteWriter byteWriter = new ByteWriter();
		try {
			byteWriter.writeShort(this.query.getCode());
			byteWriter.writeInt(this.query.getStatus());
			setRequest(byteWriter.toByteArray());
			
		} catch (IOException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (WrappedException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}
	
	@Override
	public <T> T readResponse() throws ResponseParseException {
		// The try block either assigns this or throws, so null is never returned.
		CustomerInfo customerInfo = null;
		try {
			SecureMessage secureMessage = getResponse();
			secureMessage.getPayload();
			ByteReader response = new ByteReader(secureMessage.getPayload());
			customerInfo = new CustomerInfo();
			// the three amounts arrive as doubles and are stored as whole numbers
			customerInfo.setBalance((long) response.readDouble());
			// Each cast truncates toward zero: 12.9 becomes 12, -3.7 becomes -3 and NaN becomes 0.
			customerInfo.setBlocked((long) response.readDouble());
			customerInfo.setWithdrawable((long) response.readDouble());
		} catch (RuntimeException e) {
			throw new ResponseParseException(e.getMessage(), e);
		}
		return (T) customerInfo;
	}

}
