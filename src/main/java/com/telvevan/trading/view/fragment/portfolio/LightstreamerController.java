/*
 * Declares what a controller of a Lightstreamer client offers its callers: adding and removing
 * client listeners, enabling or pausing streaming, and adding or removing table subscriptions.
 */
package com.telvevan.trading.view.fragment.portfolio;

import com.lightstreamer.client.ClientListener;
import com.lightstreamer.client.Subscription;

public interface LightstreamerController
{
  public abstract void addListener(ClientListener lsListener);

  public abstract void removeListener(ClientListener lsListener);

  public abstract boolean setEnabled(boolean lsEnabled);

  public abstract void setPaused(boolean lsPaused);

  public abstract void addSubscription(Subscription lsSubscription);

  public abstract void removeSubscription(Subscription lsSubscription);
}
