package com.lightstreamer.client.protocol;

import com.lightstreamer.client.requests.RequestTutor;
import com.lightstreamer.client.requests.LightstreamerRequest;
import com.lightstreamer.client.transport.RequestListener;

/**
 * Queues the control requests of a session and sends them.
 */
public interface ControlRequestHandler {
    void addRequest(LightstreamerRequest request, RequestTutor tutor, RequestListener listener);
}
