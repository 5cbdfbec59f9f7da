/*
 * Requests a list of account figures and turns the reply into BankAccount objects. The constructor
 * stores the query before prepareRequest encodes its code and count, and setRequest wraps the
 * bytes. readResponse reads a one-byte unsigned entry count. For each entry it then reads an int
 * account number and three length-prefixed strings, and tags the account with the level of the
 * broker held in AppState.
 */
package com.telvevan.trading.service.payment;

import android.content.res.Resources;

import com.telvevan.trading.R;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.model.broker.AccountProfile;
import com.telvevan.trading.model.customer.BankAccount;
import com.telvevan.trading.model.message.AckMessage;
import com.telvevan.trading.service.ServiceRequest;
import com.telvevan.trading.wire.ByteReader;
import com.telvevan.trading.wire.ByteWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FinancialListRequest extends ServiceRequest {

	private AckMessage query;

	public FinancialListRequest(Resources resources, AckMessage query) throws ServiceException {
		super((byte) resources.getInteger(R.integer.SER_FINANCIAL_LIST));
		this.query = query;

		prepareRequest();
	}

	@Override
	protected void prepareRequest() throws ServiceException {
		try {
			ByteWriter byteWriter = new ByteWriter();
			byteWriter.writeShort(this.query.getCode());
			// The count goes as a single byte, so only 0 to 255 arrive unchanged; 300 would be
			// sent as 44.
			byteWriter.writeByte((byte) this.query.getCount());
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
		List<BankAccount> bankAccounts = new ArrayList<BankAccount>();
		// The broker is read once before parsing, so every account gets the same level; with zero
		// entries it is never dereferenced.
		AccountProfile broker = AppState.getBroker();

		try {
			// Masking turns a byte 0xC8 into 200 instead of -56, which would leave the loop unrun.
			int size = (int) response.readByte() & 0xFF;
			for (int i = 0; i < size; i++) {
				int accountNumber = (int) response.readInt();
				// These defaults let a zero length give an empty string without any read.
				String balance = "";
				String blocked = "";
				String withdraw = "";
				int len;

				// each value is a length-prefixed UTF-8 string, empty when the length is 0
				len = (int) response.readByte() & 0xFF;
				if (len > 0)
					balance = new String(response.readBytes(len), "UTF-8");

				len = (int) response.readByte() & 0xFF;
				if (len > 0)
					blocked = new String(response.readBytes(len), "UTF-8");

				len = (int) response.readByte() & 0xFF;
				if (len > 0)
					withdraw = new String(response.readBytes(len), "UTF-8");

				bankAccounts.add(new BankAccount(accountNumber, broker.getLevel(), balance, blocked, withdraw));
			}
		} catch (Exception e) {
			throw new ResponseParseException(e.getMessage(), e);
		}
		return (T) bankAccounts;
	}

}
