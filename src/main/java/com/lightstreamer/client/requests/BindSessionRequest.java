/*
 * Pairs the fixed request name bind_session with a query string kept exactly as passed to the
 * constructor.
 */
package com.lightstreamer.client.requests;

/**
 * A bind_session request with its query string.
 */
public class BindSessionRequest extends LightstreamerRequest {
    private final String query;

    public BindSessionRequest(String query) {
        this.query = query;
    }

    @Override
    public String getRequestName() {
        return "bind_session";
    }

    @Override
    public String getQueryString() {
        return query;
    }
}
