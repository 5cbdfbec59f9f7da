/*
 * Asks for a list of code and name pairs and returns them as AccountCode objects. prepareRequest
 * runs from the constructor after the query is stored, and writes the query code as a short and
 * its status as an int. readResponse expects an int entry count. For each entry it then reads an
 * int code, an int byte length and that many UTF-8 bytes.
 */
package com.telvevan.trading.service.payment;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.customer.AccountCode;
import com.telvevan.trading.model.message.StatusMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PaymentBanksRequest extends ServiceRequest {


	private StatusMessage query;

	private static final String tag = PaymentBanksRequest.class.getSimpleName();



	public PaymentBanksRequest(Resources resources, StatusMessage query) throws ServiceException {
		super((byte) resources.getInteger(R.integer.SER_GET_PAYMENT_BANKS));
		this.query = query;

		prepareRequest();
	}

	@Override
	protected void prepareRequest() throws ServiceException {
		try {
			ByteWriter byteWriter = new ByteWriter();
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
		SecureMessage secureMessage = getResponse();
		ByteReader response = new ByteReader(secureMessage.getPayload());
		List<AccountCode> accountCodes = new ArrayList<AccountCode>();

		try {
			// Unlike the one-byte counts in the other requests, this count is a full int; zero or
			// a negative value yields an empty list.
			int size = (int) response.readInt();
			for (int i = 0; i < size; i++) {
				int code = (int) response.readInt();
				int length = (int) response.readInt();
				String value = new String(response.readBytes(length), "UTF-8");
				accountCodes.add(new AccountCode(code, value));
			}
		} catch (Exception e) {
			throw new ResponseParseException(e.getMessage(), e);
		}

		return  (T) accountCodes;
	}

}
