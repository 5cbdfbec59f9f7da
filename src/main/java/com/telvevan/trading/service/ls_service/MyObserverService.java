package com.telvevan.trading.service.ls_service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A bound service whose binder hands out the service itself.
 */
public class MyObserverService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }
}
