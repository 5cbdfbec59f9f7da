/*
 * Binder that holds the MyObserverService it was built with.
 */
package com.telvevan.trading.service.ls_service;

import android.os.Binder;

public class ServiceBinder extends Binder {

    final MyObserverService service;

    public ServiceBinder(MyObserverService service) {
        this.service = service;
    }

}
