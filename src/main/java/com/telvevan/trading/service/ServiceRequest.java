package com.telvevan.trading.service;

import com.bravetia.syas.core.ACM.transport.SocketConnection;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.GlobalConfiguration;
import com.telvevan.trading.exception2.ResponseParseException;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;

/**
 * Base for one request/response exchange. A subclass supplies the service code and payload layout;
 * this class builds the SecureMessage and holds the socket used for it.
 */
public abstract class ServiceRequest {

	private SecureMessage request;
	private SecureMessage response;
	protected byte serviceCode;
	private SocketConnection socket;
	
	@SuppressWarnings("unused")
	private boolean connected = false;

	/**
	 * 
	 * Subclasses pass their service code here and call prepareRequest() from
	 * their own constructor.
	 * 
	 * @param serviceCode the service code sent with the request
	 */
	public ServiceRequest(byte serviceCode) {
		this.serviceCode = serviceCode;
		GlobalConfiguration gc = AppConfig.getGlobalConfiguration();
		// The port is stored as text. Integer.parseInt throws NumberFormatException if it is not a
		// number, so construction fails before any subclass code runs.
		socket = new SocketConnection(gc.getRemoteHost(), Integer.parseInt(gc.getRemotePort()));
		socket.setConnectTimeout(gc.getSocketConnectionTimeout());
		socket.setResponseTimeout(gc.getSocketResponseTimeout());
		socket.setSecure(gc.isSecureSocket());
	}

	/**
	 * 
	 * Every service class must implement this method to prepare the request
	 * message.
	 * 
	 * @throws ServiceException
	 */
	protected abstract void prepareRequest() throws ServiceException;

	/**
	 * To fill the request byte stream and create the SecureMessage instance.
	 * 
	 * @param payload the request body
	 * @throws WrappedException
	 */
	public void setRequest(byte[] payload) throws WrappedException {
		// Each call takes a new counter value from AppState. Calling setRequest twice uses up two
		// values, and the second request replaces the first.
		this.request = new SecureMessage(AppState.nextCounter(), AppState.getCustomerName(), this.serviceCode,
				payload, AppState.getDefaultKey(), AppState.getLanguage());
	}

	/**
	 * 
	 * Every service class must implement this method to read the response
	 * message.
	 * 
	 * @return the parsed response
	 * @throws ResponseParseException
	 */
	public abstract <T> T readResponse() throws ResponseParseException;

	/**
	 * To fill the response byte stream and create the SecureMessage instance.
	 * 
	 * @param payload the received bytes
	 * @throws WrappedException
	 */
	public void setResponse(byte[] payload) throws WrappedException {
		// Built from the received bytes using the same AppState default key as the request.
		this.response = new SecureMessage(payload, AppState.getDefaultKey());
	}

	/**
	 * 
	 * @return the socket connection used for this service
	 */
	public SocketConnection getSocket() {
		return this.socket;
	}

	/**
	 * 
	 * @return The SecureMessage instance that contains the request message
	 *         attributes
	 */
	public SecureMessage getRequest() {
		return this.request;
	}

	/**
	 * 
	 * @return The SecureMessage instance that contains the response message
	 *         attributes
	 */
	public SecureMessage getResponse() {
		return this.response;
	}

}
