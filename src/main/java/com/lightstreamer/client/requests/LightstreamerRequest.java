package com.lightstreamer.client.requests;

/**
 * A request of the text protocol: its page name and its form-encoded query.
 */
public abstract class LightstreamerRequest {
    public abstract String getRequestName();

    public abstract String getQueryString();
}
