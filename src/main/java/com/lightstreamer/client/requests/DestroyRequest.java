/*
 * Adds nothing to ControlRequest, and its query goes to the parent unchanged.
 */
package com.lightstreamer.client.requests;

public class DestroyRequest extends ControlRequest {

    public DestroyRequest(String query) {
        super(query);
    }
}
