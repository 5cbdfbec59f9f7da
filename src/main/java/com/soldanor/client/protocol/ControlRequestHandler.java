package com.soldanor.client.protocol;

import com.soldanor.client.requests.RequestTutor;
import com.soldanor.client.requests.SoldanorRequest;
import com.soldanor.client.transport.RequestListener;

/**
 * Queues the control requests of a session and sends them.
 */
public interface ControlRequestHandler {
    void addRequest(SoldanorRequest request, RequestTutor tutor, RequestListener listener);
}
