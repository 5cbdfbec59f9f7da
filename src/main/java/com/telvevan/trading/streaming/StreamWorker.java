/*
 * Runs one ServiceRequest over a ConnectionTask and turns its outcome into a single Handler
 * message. run builds the task from the request packet and socket, then returns at once. The first
 * data or error callback sets finished under the object lock and posts a message whose what is
 * messageWhat and whose arg1 is a status id. Later data or error callbacks are ignored.
 */
package com.telvevan.trading.streaming;

import android.content.Context;
import android.os.Handler;

import com.bravetia.syas.core.ACM.request.ImageRequest;
import com.bravetia.syas.core.ACM.transport.HttpTransaction;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.exception2.WrappedException;
import com.telvevan.trading.model.SecureMessage;
import com.telvevan.trading.service.ServiceRequest;

public class StreamWorker implements StreamListener, Runnable {

    private ConnectionTask connectionTask;
    private boolean finished = false;
    private ServiceRequest dataService;
    private Handler handler;
    private Context context;
    private int messageWhat;

    public StreamWorker(Context context, ServiceRequest dataService, Handler handler, int messageWhat) {

        this.context = context;
        this.dataService = dataService;
        this.handler = handler;
        this.messageWhat = messageWhat;

    }

    /**
     * Builds an image request over HTTP using the global reconnection and streaming timeouts, so
     * AppConfig must be initialised first. It uses no instance state.
     */
    public static ImageRequest createConnection(String pushServerUrl) {
        HttpTransaction t = new HttpTransaction(pushServerUrl);
        t.setReconnectionTimeout(AppConfig.getGlobalConfiguration().getReconnectionTimeout());
        t.setStreamingTimeout(AppConfig.getGlobalConfiguration().getStreamingTimeout());
        return new ImageRequest(t);
    }

    public void cancel() {
        // Does nothing before run has created the task. finished is set under the callbacks' lock,
        // so no result is posted once that block exits; stop runs outside the lock.
        if (connectionTask != null) {
            synchronized (this) {
                finished = true;
            }
            connectionTask.stop();
        }
    }

    @Override
    public synchronized void onError(int err) {
        if (!finished) {
            finished = true;
            // The error code travels in arg2.
            handler.obtainMessage(messageWhat, R.id.FAILED_CONNECTION, err).sendToTarget();
        }
    }

    @Override
    public synchronized void onData(byte[] data) {
        if (!finished) {
            finished = true;
            try {
                // setResponse may reject the bytes with WrappedException. That case is reported as
                // FAILED_RESPONSE, with the request attached, instead of SUCCESS_RESPONSE.
                dataService.setResponse(data);
                handler.obtainMessage(messageWhat, R.id.SUCCESS_RESPONSE, 0, dataService).sendToTarget();
            } catch (WrappedException e) {
                handler.obtainMessage(messageWhat, R.id.FAILED_RESPONSE, 0, dataService).sendToTarget();

            }
        }
    }

    @Override
    public void onProgress(int percentage) {
    }

    @Override
    public void run() {

        SecureMessage message = dataService.getRequest();
        connectionTask = new ConnectionTask(context,message.getPacket(),dataService.getSocket(),this);
        connectionTask.start();

    }
}
