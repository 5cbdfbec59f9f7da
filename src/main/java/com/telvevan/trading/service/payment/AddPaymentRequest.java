/*
 * Encodes a new payment order into a request body and decodes the server's accept-or-reject reply.
 * The constructor hands the resource-defined service code to ServiceRequest, which sets up the
 * socket. It then stores the order and calls prepareRequest, which writes the fields and passes
 * the bytes to setRequest. Once setResponse has stored the reply, readResponse turns it into a
 * MessageEntry.
 */
package com.telvevan.trading.service.payment;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.message.OrderMessage;
import com.telvevan.trading.model.messages.MessageEntry;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class AddPaymentRequest extends ServiceRequest {

	String tag = AddPaymentRequest.class.getSimpleName();
	private OrderMessage payment;

	public AddPaymentRequest(Resources resources, OrderMessage payment) throws ServiceException {
		super((byte) resources.getInteger(R.integer.SER_ADD_NEW_PAYMENT));
		// The order must be stored before prepareRequest runs, because encoding reads every field
		// from it.
		this.payment = payment;
		
		prepareRequest();
	}

	@Override
	protected void prepareRequest() throws ServiceException {
		ByteWriter byteWriter = new ByteWriter();
		try {
			byteWriter.writeShort(payment.getCode());
			byteWriter.writeInt(payment.getQuantity());
			byteWriter.writeLong(payment.getPrice());
			byteWriter.writeLong(payment.getTime());
			byteWriter.writeBytes(payment.getSymbol().getBytes());
			// The prefix is the encoded byte count in one byte; more than 255 bytes is rejected.
			writePrefixed(byteWriter, payment.getBroker());
			writePrefixed(byteWriter, payment.getAccount());
			// The note is the final field, so it takes up the rest of the body.
			byteWriter.writeBytes(payment.getNote().getBytes());
			setRequest(byteWriter.toByteArray());
		} catch (IOException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (WrappedException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Writes a one-byte length and then the bytes. For example, "ABC" gives the prefix 3 followed
	 * by three bytes. A 200-byte value keeps the bit pattern 200, even though that Java byte reads
	 * as negative.
	 */
	private static void writePrefixed(ByteWriter byteWriter, String value) throws IOException, WrappedException {
		byte[] bytes = value.getBytes();
		if (bytes.length > 255) {
			throw new IOException("Field too long: " + bytes.length + " bytes");
		}
		byteWriter.writeByte((byte) bytes.length);
		byteWriter.writeBytes(bytes);
	}

	@Override
	public <T> T readResponse() throws ResponseParseException {
		try {
			SecureMessage secureMessage = getResponse();
			secureMessage.getPayload();
			ByteReader response = new ByteReader(secureMessage.getPayload());
			MessageEntry resp = new MessageEntry();
			// Only the exact value 1 means accepted; 0, 2 or any other byte counts as a rejection.
			resp.setAccepted(response.readByte() == 1);

			// on failure the rest of the payload carries the error text
			if (!resp.isAccepted()) {
				resp.setText(new String(response.readRemaining(), "UTF-8"));
			}
			return (T) resp;
		} catch (RuntimeException e) {
			throw new ResponseParseException(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			throw new ResponseParseException(e.getMessage(), e);
		} 
	}

}
