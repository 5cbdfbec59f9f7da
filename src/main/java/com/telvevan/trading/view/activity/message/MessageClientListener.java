package com.telvevan.trading.view.activity.message;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.LightstreamerClient;

/**
 * <p>This is the stream handler for the message agenda. This will handle
 * changes in the stream status</p>
 *
 */
public class MessageClientListener implements ClientListener {
    /**
     * Keeps the owning activity. None of the callbacks below use it.
     */
    final MessageActivity messageActivity;

    public MessageClientListener(MessageActivity messageActivity) {
        this.messageActivity = messageActivity;
    }

    @Override
    public void onListenStart(LightstreamerClient client) {
        // The client's current status is forwarded to onStatusChange. That method is empty, so the
        // message screen is unaffected when listening starts.
        onStatusChange(client.getStatus());
    }

    @Override
    public void onServerError(int errorCode, String errorMessage) {
    }

    @Override
    public void onListenEnd(LightstreamerClient client) {
    }

    @Override
    public void onPropertyChange(String property) {
    }

    @Override
    public void onStatusChange(String status) {
    }


}
