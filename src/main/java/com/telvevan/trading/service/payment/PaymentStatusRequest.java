/*
 * Asks for the status of a numbered item at a given time and returns the status text as a String.
 * prepareRequest runs from the constructor after the query is stored, and writes the code, number
 * and time. readResponse reads a long token, discards an int and reads a text length. It then uses
 * the token to decide whether to keep the text.
 */
package com.telvevan.trading.service.payment;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.IdTimeMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;

public class PaymentStatusRequest extends ServiceRequest {
	
	private IdTimeMessage query;
	private static final String tag = PaymentStatusRequest.class.getSimpleName();

	public PaymentStatusRequest(Resources resources, IdTimeMessage query) throws ServiceException {
		super((byte) resources.getInteger(R.integer.SER_GET_PAYMENT_STATUS));
		this.query = query;

		prepareRequest();
	}

	@Override
	protected void prepareRequest() throws ServiceException {
		try {
			ByteWriter byteWriter = new ByteWriter();
			byteWriter.writeShort(this.query.getCode());
			byteWriter.writeInt(this.query.getNumber());
			byteWriter.writeLong(this.query.getTime());
			setRequest(byteWriter.toByteArray());
		} catch (IOException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (WrappedException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	@Override
	public <T> T readResponse() throws ResponseParseException {

		SecureMessage secureMessage = getResponse();
		ByteReader response = new ByteReader(secureMessage.getPayload());

		try {
			long token = response.readLong();
			// skipped field
			response.readInt();
			int length = response.readInt();
			String result;
			// the status text only counts when the response echoes the requested time
			if (token == query.getTime()) {
				// These bytes are decoded with the platform default charset.
				result = new String(response.readBytes(length));
			} else {
				result = "";
			}
			return (T) result;
		} catch (Exception e) {
			throw new ResponseParseException(e.getMessage(), e);
		}

		
	}

}
