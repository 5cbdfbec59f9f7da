/*
 * Requests a payment token and returns it with two accompanying strings in a PaymentTokenResult.
 * The constructor stores the query and calls prepareRequest. That method writes the code as a
 * short, the first value as an int, then the second value and the timestamp as longs. The reply
 * holds a long token followed by two strings, each preceded by an int byte length.
 */
package com.telvevan.trading.service.payment;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.account.PaymentTokenResult;
import com.telvevan.trading.model.message.TradeMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;

public class PaymentTokenRequest extends ServiceRequest {
	
	private TradeMessage query;
	private static final String tag = PaymentTokenRequest.class.getSimpleName();

	public PaymentTokenRequest(Resources resources, TradeMessage query) throws ServiceException {
		super((byte) resources.getInteger(R.integer.SER_GET_PAYMENT_TOKEN));
		this.query = query;

		prepareRequest();
	}

	@Override
	protected void prepareRequest() throws ServiceException {
		try {
			ByteWriter byteWriter = new ByteWriter();
			byteWriter.writeShort(this.query.getCode());
			byteWriter.writeInt(this.query.getFirst());
			byteWriter.writeLong(this.query.getSecond());
			byteWriter.writeLong(this.query.getTimestamp());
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
			// The token is passed through as read; nothing here checks it against the request.
			long token = response.readLong();
			int length = response.readInt();
			// The message comes before the title, and each string is decoded with the platform
			// default charset.
			String message = new String(response.readBytes(length));
			length = response.readInt();
			String title = new String(response.readBytes(length));
			return (T) new PaymentTokenResult(token, message, title);
		} catch (Exception e) {
			throw new ResponseParseException(e.getMessage(), e);
		}

		
	}

}
