/*
 * Plain holder that keeps a request together with its tutor and the listener for its response, all
 * in public mutable fields set by the constructor.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.client.requests.LightstreamerRequest;
import com.lightstreamer.client.requests.RequestTutor;
import com.lightstreamer.client.transport.RequestListener;

class PendingRequest {

    public LightstreamerRequest request;
    public RequestTutor tutor;
    public RequestListener listener;

    public PendingRequest(LightstreamerRequest request, RequestTutor tutor, RequestListener listener) {
        this.request = request;
        this.tutor = tutor;
        this.listener = listener;
    }

}
