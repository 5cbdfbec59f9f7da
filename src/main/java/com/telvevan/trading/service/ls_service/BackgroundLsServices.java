/*
 * Keeps the private gateway subscription running in the background and turns its streaming updates
 * into broadcasts. Each start command takes the shared session from AppState, registers the
 * service as listener and subscribes on a worker thread. A closed connection starts that thread
 * again. Each update is parsed into an Intent and sent both as a package-restricted global
 * broadcast and as a local one. The local "brokerMessageReceived" broadcast reaches the lazily
 * registered BrokerMessageReceiver, and onDestroy removes the listener and that receiver.
 */
package com.telvevan.trading.service.ls_service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lightstreamer.ls_client.UpdateInfo;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.exception2.LsServiceResponseParseException;

public class BackgroundLsServices extends Service implements LightStreamerListener {
    private String tag = BackgroundLsServices.class.getSimpleName();
    private BroadcastReceiver messageReceiver;
    private LightstreamerService lightstreamerService;

    PrivateGatewaySubscription gatewaySubscription;
    String requestId = "";

    private static byte[] cachedBytes = null;
    private static String cachedText = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (lightstreamerService != null) lightstreamerService.removeListener(this);
        try {
            if (messageReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
                messageReceiver = null;
            }
        } catch (Exception ex) {
            Log.d("ex_unreg_receiver", ex.getMessage().toString());
        }
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The session may be null when AppState holds none; then no listener is added and
        // subscribeGateway does nothing.
        lightstreamerService = AppState.getLsSession();
        if (lightstreamerService != null) {
            lightstreamerService.addListener(this);
        }

        subscribeGateway();
        return super.onStartCommand(intent, flags, startId);
    }

    private void subscribeGateway() {
        if (lightstreamerService != null) {
            // subscribe
            gatewaySubscription = (PrivateGatewaySubscription) lightstreamerService.createSubscription(PrivateGatewaySubscription.class, PrivateGatewaySubscription.getClientTag());
            // The subscription object is kept in a field so that onClosed can start the subscribe
            // thread on it again.
            startSubscribeThread();
        }
    }

    private void startSubscribeThread() {
        new Thread(new GatewaySubscribeTask(this)).start();
    }

    @Override
    public void onClosed() {
        // retry
        if (gatewaySubscription != null) startSubscribeThread();
    }

    @Override
    public void onError(int errorCode) {
        // do nothing
        ;
    }

    @Override
    public void onUpdate(String s, UpdateInfo updateInfo) {
        // The receiver is registered on the first update only, since the field stays set until
        // onDestroy clears it.
        if (messageReceiver == null) {
            messageReceiver = new BrokerMessageReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("brokerMessageReceived"));
        }

        Intent messageIntent = null;
        try {
            messageIntent = gatewaySubscription.parseGatewayUpdate(updateInfo);
            Log.d("messageIntent", String.valueOf(messageIntent));
        } catch (LsServiceResponseParseException e) {
            Log.e(tag, e.getMessage(), e);
            e.printStackTrace();
        }
        // parseGatewayUpdate returns null for clock updates, unchanged fields or read failures,
        // and then nothing is sent.
        if (messageIntent != null && messageIntent.getAction() != null) {
            // setPackage limits the global broadcast to this app's components; the local broadcast
            // then hands the same Intent to in-process receivers such as BrokerMessageReceiver.
            messageIntent.setPackage(getPackageName());
            sendBroadcast(messageIntent);
            LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
        }
    }
}
