/*
 * Adds a bandwidth limit to a control request, so the page name stays control and the query passes
 * unchanged.
 */
package com.lightstreamer.client.requests;

/**
 * A constrain request for the session bandwidth.
 */
public class ConstrainRequest extends ControlRequest {
    private final double maxBandwidth;

    public ConstrainRequest(double maxBandwidth, String query) {
        super(query);
        this.maxBandwidth = maxBandwidth;
    }

    public double getMaxBandwidth() {
        return maxBandwidth;
    }
}
