package com.bravetia.syas.core.ACM.transport;

/**
 * configureConnection sends each constant's name as the request method string.
 */
public enum HttpMethod {
	POST,
	GET,
	UPDATE,
	DELETE
}
