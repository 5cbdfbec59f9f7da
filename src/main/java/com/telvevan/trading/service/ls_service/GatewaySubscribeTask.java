/*
 * Runs the gateway subscription's subscribe call on its own thread and stores the returned request
 * id on the service; a failed subscribe is only logged.
 */
package com.telvevan.trading.service.ls_service;

import android.util.Log;

import com.telvevan.trading.streaming.lightstreamer.error.LsException;

class GatewaySubscribeTask implements Runnable {
    final BackgroundLsServices service;

    GatewaySubscribeTask(BackgroundLsServices service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            service.requestId = service.gatewaySubscription.subscribe();
        } catch (LsException e) {
            Log.e("GatewaySubscribeTask", "Failed to subscribe the private gateway item", e);
        }
    }
}
