/*
 * Declares the sending side of one session: create and bind requests, subscription and message
 * control requests, reverse heartbeats, forced rebind, destroy and stopping. Seven of the send
 * methods take a RequestTutor along with the request; create, bind and heartbeats do not. Outcomes
 * go to the ProtocolListener passed to setListener.
 */
package com.lightstreamer.client.protocol;

import com.lightstreamer.client.requests.BindSessionRequest;
import com.lightstreamer.client.requests.ChangeSubscriptionRequest;
import com.lightstreamer.client.requests.ConstrainRequest;
import com.lightstreamer.client.requests.CreateSessionRequest;
import com.lightstreamer.client.requests.DestroyRequest;
import com.lightstreamer.client.requests.ForceRebindRequest;
import com.lightstreamer.client.requests.MessageRequest;
import com.lightstreamer.client.requests.RequestTutor;
import com.lightstreamer.client.requests.SubscribeRequest;
import com.lightstreamer.client.requests.UnsubscribeRequest;

/**
 * Sends the requests of one session and reports their outcome to a {@link ProtocolListener}.
 */
public interface Protocol {
    void setListener(ProtocolListener listener);
    /**
     * Exposes the queue that control requests go through; its addRequest also takes a
     * RequestListener.
     */
    ControlRequestHandler getControlRequestHandler();
    void sendBindRequest(BindSessionRequest request);
    void sendCreateRequest(CreateSessionRequest request);
    void sendSubscriptionRequest(SubscribeRequest request, RequestTutor tutor);
    void sendSubscriptionChangeRequest(ChangeSubscriptionRequest request, RequestTutor tutor);
    void sendConstrainRequest(ConstrainRequest request, RequestTutor tutor);
    void sendUnsubscriptionRequest(UnsubscribeRequest request, RequestTutor tutor);
    void sendMessageRequest(MessageRequest request, RequestTutor tutor);
    /**
     * Takes only a period, with no request object or tutor.
     */
    void sendReverseHeartbeats(long period);
    void sendForceRebind(ForceRebindRequest request, RequestTutor tutor);
    void sendDestroy(DestroyRequest request, RequestTutor tutor);
    void stop(boolean closeSession);
    void copyPendingRequests(Protocol prevProtocol);
}
