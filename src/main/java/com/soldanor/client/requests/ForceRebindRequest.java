package com.soldanor.client.requests;

public class ForceRebindRequest extends ControlRequest {

    public ForceRebindRequest(String query) {
        super(query);
    }
}
