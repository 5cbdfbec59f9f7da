/*
 * Pairs the fixed request name create_session with the query string given at construction, which
 * getQueryString returns as it was stored.
 */
package com.lightstreamer.client.requests;

/**
 * A create_session request with its query string.
 */
public class CreateSessionRequest extends LightstreamerRequest {
    private final String query;

    public CreateSessionRequest(String query) {
        this.query = query;
    }

    @Override
    public String getRequestName() {
        return "create_session";
    }

    @Override
    public String getQueryString() {
        return query;
    }
}
