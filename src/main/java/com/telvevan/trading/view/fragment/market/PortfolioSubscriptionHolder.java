/*
 * Keeps one subscription registered with the controller read from AppConfig.portfolioView while
 * the holder is resumed. attach() must run first so that the controller is set. subscribe() and
 * unsubscribe() switch the resumed flag and add or remove the current subscription.
 * setSubscription swaps in a new subscription and takes the flags into account. Every method locks
 * on the holder.
 */
package com.telvevan.trading.view.fragment.market;

import android.app.Activity;

import com.lightstreamer.client.Subscription;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

public class PortfolioSubscriptionHolder
{
    private LightstreamerController portfolioManager;
    private Subscription subscription;
    /**
     * True only while the current subscription has been added and not yet removed, so
     * setSubscription never removes one it did not add.
     */
    private boolean subscribed = false;
    private boolean resumed = false;

    public synchronized void subscribe() { if ((portfolioManager != null) && (subscription != null)) {
        portfolioManager.addSubscription(subscription);
        subscribed = true;
    }

        // Set even when nothing could be added, so a subscription supplied later through
        // setSubscription is added right away.
        resumed = true;
    }

    public synchronized void attach(Activity activity)
    {
        portfolioManager = AppConfig.portfolioView;
    }

    protected synchronized void setSubscription(Subscription subscription)
    {
        // The old subscription is removed before the new one is stored, so this holder has at most
        // one registered at a time.
        if ((this.subscription != null) && (subscribed)) {
            portfolioManager.removeSubscription(this.subscription);
            subscribed = false;
        }

        this.subscription = subscription;

        // When resumed, portfolioManager is used without a null check, so attach() must have run
        // by then.
        if (resumed) {
            portfolioManager.addSubscription(this.subscription);
            subscribed = true;
        }
    }

    public synchronized void unsubscribe() {
        if ((this.portfolioManager != null) && (this.subscription != null)) {
            this.portfolioManager.removeSubscription(this.subscription);
            this.subscribed = false;
        }
        // Cleared even when nothing was removed, so a later setSubscription only stores its
        // argument.
        this.resumed = false;
    }
}
