package com.telvevan.trading.view.fragment.message;

import android.app.Activity;

import com.lightstreamer.client.Subscription;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

/**
 * Controls a single Subscription, adding it to and removing it from the
 * Lightstreamer controller according to start / stop calls.
 */
public  class SubscriptionController  {



    // controller the subscription is registered with
    private LightstreamerController manager;

    // subscription being managed
    private Subscription subscription;

    // flag telling whether the subscription was added by start()
    private boolean subscribed = false;

    // flag telling whether a subscription should be activated
    private boolean started = false;



    /**
     * Activates the Subscription.
     */
    public synchronized void start() {
        // started is set even without a manager or subscription, so a later setSubscription adds
        // the subscription.
        if (manager != null && subscription!= null) {
            manager.addSubscription(subscription);
            subscribed = true;
        }
        started = true;
    }


    public synchronized void attach(Activity activity) {
        // Until attach is called, manager is null and start and stop do not touch any
        // subscription.
        manager = AppConfig.portfolioView;
    }



    /**
     * Registers the given Subscription.
     */
    public synchronized void setSubscription(Subscription subscription) {


        // Only a subscription that was added is removed here.
        if (this.subscription != null && subscribed  ) {
            manager.removeSubscription(this.subscription);
            subscribed = false;
        }

        this.subscription = subscription;

        if (started) {
            manager.addSubscription(this.subscription);
            subscribed = true;
        }
    }

    /**
     * Disables the Subscription.
     */
    public synchronized void stop() {
        // started is cleared even when nothing was removed, so later setSubscription calls do not
        // add.
        if (manager != null && subscription != null) {
            manager.removeSubscription(subscription);
            subscribed = false;
        }
        started = false;
    }
}
