package com.soldanor.client.requests;

/**
 * A request of the text protocol: its page name and its form-encoded query.
 */
public abstract class SoldanorRequest {
    public abstract String getRequestName();

    public abstract String getQueryString();
}
