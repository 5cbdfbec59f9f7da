package com.soldanor.client.protocol;

import com.soldanor.client.requests.SoldanorRequest;
import com.soldanor.client.requests.RequestTutor;
import com.soldanor.client.transport.RequestListener;

/**
 * Holds a request together with its tutor and the listener that will receive its response. The
 * fields are public and can be reassigned after construction.
 */
class PendingRequest {

    public SoldanorRequest request;
    public RequestTutor tutor;
    public RequestListener listener;

    public PendingRequest(SoldanorRequest request, RequestTutor tutor, RequestListener listener) {
        this.request = request;
        this.tutor = tutor;
        this.listener = listener;
    }

}
