package com.soldanor.client.requests;

/**
 * A constrain request for the session bandwidth.
 */
public class ConstrainRequest extends SoldanorRequest {
    private final double maxBandwidth;
    private final String query;

    public ConstrainRequest(double maxBandwidth, String query) {
        this.maxBandwidth = maxBandwidth;
        this.query = query;
    }

    public double getMaxBandwidth() {
        return maxBandwidth;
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
