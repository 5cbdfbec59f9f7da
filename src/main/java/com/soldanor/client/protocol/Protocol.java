package com.soldanor.client.protocol;

import com.soldanor.client.requests.BindSessionRequest;
import com.soldanor.client.requests.ChangeSubscriptionRequest;
import com.soldanor.client.requests.ConstrainRequest;
import com.soldanor.client.requests.CreateSessionRequest;
import com.soldanor.client.requests.DestroyRequest;
import com.soldanor.client.requests.ForceRebindRequest;
import com.soldanor.client.requests.MessageRequest;
import com.soldanor.client.requests.RequestTutor;
import com.soldanor.client.requests.SubscribeRequest;
import com.soldanor.client.requests.UnsubscribeRequest;

/**
 * Sends the requests of one session and reports their outcome to a {@link ProtocolListener}.
 */
public interface Protocol {
    void setListener(ProtocolListener listener);
    ControlRequestHandler getControlRequestHandler();
    void sendBindRequest(BindSessionRequest request);
    void sendCreateRequest(CreateSessionRequest request);
    void sendSubscriptionRequest(SubscribeRequest request, RequestTutor tutor);
    void sendSubscriptionChangeRequest(ChangeSubscriptionRequest request, RequestTutor tutor);
    void sendConstrainRequest(ConstrainRequest request, RequestTutor tutor);
    void sendUnsubscriptionRequest(UnsubscribeRequest request, RequestTutor tutor);
    void sendMessageRequest(MessageRequest request, RequestTutor tutor);
    void sendReverseHeartbeats(long period);
    void sendForceRebind(ForceRebindRequest request, RequestTutor tutor);
    void sendDestroy(DestroyRequest request, RequestTutor tutor);
    void stop(boolean closeSession);
    void copyPendingRequests(Protocol prevProtocol);
}
