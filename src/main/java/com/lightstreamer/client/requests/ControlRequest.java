/*
 * Returns the fixed page name control and the query given at construction, and the subclasses
 * shown reuse both as they are.
 */
package com.lightstreamer.client.requests;

/**
 * A control request with its query string.
 */
public class ControlRequest extends LightstreamerRequest {
    private final String query;

    public ControlRequest(String query) {
        this.query = query;
    }

    @Override
    public String getRequestName() {
        return "control";
    }

    @Override
    public String getQueryString() {
        return query;
    }
}
