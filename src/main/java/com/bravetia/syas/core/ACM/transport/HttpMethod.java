package com.bravetia.syas.core.ACM.transport;

/**
 * configureConnection sends each constant's name as the request method string, and UPDATE as PUT.
 */
public enum HttpMethod {
	POST,
	GET,
	UPDATE,
	DELETE
}
