/*
 * Requests payment details for a numbered item and returns them as a CustomerSet holding two
 * lists. The constructor stores the query, then prepareRequest writes its code as a short, its
 * number as an int, and its text bytes last with no length before them. The reply has two
 * sections, each led by an unsigned one-byte count: code and name pairs with int lengths, then
 * payment-day entries. The sections must be read in this order because the second begins right
 * after the last byte of the first.
 */
package com.telvevan.trading.service.payment;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.customer.AccountCode;
import com.telvevan.trading.model.customer.Customer;
import com.telvevan.trading.model.account.CustomerSet;
import com.telvevan.trading.model.message.NamedMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PaymentDetailRequest extends ServiceRequest {
	
	private NamedMessage query;
	private static final String tag = PaymentDetailRequest.class.getSimpleName();

	public PaymentDetailRequest(Resources resources, NamedMessage query) throws ServiceException {
		super((byte) resources.getInteger(R.integer.SER_GET_PAYMENT_DETAIL));
		this.query = query;
		
		prepareRequest();
	}

	@Override
	protected void prepareRequest() throws ServiceException {
		try {
			ByteWriter byteWriter = new ByteWriter();
			byteWriter.writeShort(this.query.getCode());
			byteWriter.writeInt(this.query.getNumber());
			byteWriter.writeBytes(this.query.getText().getBytes());
			setRequest(byteWriter.toByteArray());
		} catch (IOException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (WrappedException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	@Override
	public <T>  T readResponse() throws ResponseParseException {
		SecureMessage secureMessage = getResponse();
		ByteReader response = new ByteReader(secureMessage.getPayload());
		ArrayList<AccountCode> accountCodes = new ArrayList<AccountCode>();
		ArrayList<Customer> paymentDays = new ArrayList<Customer>();

		try {
			// With a count byte of 2 this reads two pairs, each made of an int code, an int length
			// and that many UTF-8 bytes.
			int size = (int) response.readByte() & 0xFF;
			for (int i = 0; i < size; i++) {
				int code = (int) response.readInt();
				int length = (int) response.readInt();
				String value = new String(response.readBytes(length), "UTF-8");
				accountCodes.add(new AccountCode(code, value));
			}

			size = (int) response.readByte() & 0xFF;
			for (int i = 0; i < size; i++) {
				// Each payment-day entry starts with a double balance, followed by the date and
				// then the day id.
				double balance = response.readDouble();
				// The date and day id lengths are unsigned single bytes, 0 to 255.
				int length = (int) response.readByte() & 0xFF;
				String date = new String(response.readBytes(length), "UTF-8");
				length = (int) response.readByte() & 0xFF;
				String dayId = new String(response.readBytes(length), "UTF-8");
				paymentDays.add(new Customer(balance, date, dayId));
			}
		} catch (Exception e) {
			throw new ResponseParseException(e.getMessage(), e);
		}

		// Both lists are returned even when empty, so a zero count in either section gives an
		// empty list rather than null.
		return (T) new CustomerSet(accountCodes, paymentDays);
	}

}
