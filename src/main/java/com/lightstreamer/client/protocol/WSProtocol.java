/*
 * Implements the Protocol interface with bodies that take no action. The listener is not stored,
 * every send method returns without using its request or tutor, stop and copyPendingRequests do
 * nothing, and the control request handler is returned as null. An instance therefore sends no
 * requests and makes no listener callbacks.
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

public class WSProtocol implements Protocol {
    
    @Override
    public void setListener(ProtocolListener listener) {
        
    }
    
    @Override
    public ControlRequestHandler getControlRequestHandler() {
        // Callers receive null here, so any code that uses the returned handler has to allow for
        // that.
        return null;
    }
    
    /**
     * The bind request is dropped: no connection is opened and no state changes.
     */
    @Override
    public void sendBindRequest(BindSessionRequest onBindSession) {
        
    }
    
    @Override
    public void sendCreateRequest(CreateSessionRequest onCreateSession) {
        
    }
    
    @Override
    public void sendSubscriptionRequest(SubscribeRequest subRequest, RequestTutor rt) {
        
    }
    
    @Override
    public void sendSubscriptionChangeRequest(ChangeSubscriptionRequest subRequest, RequestTutor rt) {
        
    }
    
    @Override
    public void sendConstrainRequest(ConstrainRequest request, RequestTutor rt) {
        
    }
    
    @Override
    public void sendUnsubscriptionRequest(UnsubscribeRequest unsRequest, RequestTutor rt) {
        
    }
    
    @Override
    public void sendMessageRequest(MessageRequest messageRequest, RequestTutor rt) {
        
    }
    
    @Override
    public void sendReverseHeartbeats(long period) {
        
    }
    
    /**
     * Neither the rebind request nor its tutor is used, so the tutor is never notified.
     */
    @Override
    public void sendForceRebind(ForceRebindRequest forceRebindRequest, RequestTutor rt) {
        
    }
    
    @Override
    public void sendDestroy(DestroyRequest destroyRequest, RequestTutor rt) {
        
    }
    
    /**
     * closeSession is ignored, and the class holds no fields that stopping could affect.
     */
    @Override
    public void stop(boolean closeSession) {
        
    }
    
    @Override
    public void copyPendingRequests(Protocol prevProtocol) {
        
    }
}
