/*
 * Adds nothing to ControlRequest, and its query goes to the parent unchanged.
 */
package com.lightstreamer.client.requests;

public class ForceRebindRequest extends ControlRequest {

    public ForceRebindRequest(String query) {
        super(query);
    }
}
