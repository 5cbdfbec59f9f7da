/*
 * Wraps one ConnectionSession request and relays its callbacks to a StreamListener, with finished
 * gating delivery. start opens the session, and responses are forwarded until an error or stop
 * ends it. An error is reported at most once.
 */
package com.telvevan.trading.streaming;

import android.content.Context;

import com.bravetia.syas.core.ACM.ConnectionSession;
import com.bravetia.syas.core.ACM.TransactionListener;
import com.bravetia.syas.core.ACM.TransactionResult;
import com.bravetia.syas.core.ACM.transport.SocketConnection;

public class ConnectionTask implements TransactionListener {

    private SocketConnection connectionParams;
    private ConnectionSession lsSession;
    private StreamListener listener;
    private byte[] requestData;
    /**
     * Starts true, so callbacks arriving before start are dropped, and calling stop before start
     * never touches the null session.
     */
    private boolean finished = true;
    private Context context;

    public ConnectionTask(Context context, byte[] request, SocketConnection connectionParams, StreamListener listener) {

        this.context = context;
        this.requestData = request;
        this.listener = listener;
        this.connectionParams = connectionParams;

    }

    public void start() {
        finished = false;
        lsSession = new ConnectionSession(context,this,requestData,connectionParams);

        lsSession.start();
    }

    @Override
    public void onError(int errCode) {
        if (!finished) {
            finished = true;
            listener.onError(errCode);
        }
    }

    @Override
    public void onResponse(TransactionResult result) {
        // Responses do not set finished, so several can be forwarded; StreamWorker keeps only the
        // first.
        if (!finished) {
            byte[] response = result.getData();
            listener.onData(response);
        }
    }

    public void stop() {
        if (!finished) {
            lsSession.cancel();
            finished = true;
        }
    }

    @Override
    public void onProgress(int percentage) {
        // Progress is forwarded even after finished is set.
        listener.onProgress(percentage);
    }
}
