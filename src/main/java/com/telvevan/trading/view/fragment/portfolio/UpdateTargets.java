/*
 * Holds the handler and list view that PortfolioSubscription.setTargets assigns, plus the
 * subscription that created it.
 */
package com.telvevan.trading.view.fragment.portfolio;

import android.os.Handler;
import android.widget.ListView;

public class UpdateTargets
{
  final PortfolioSubscription owner;
  public Handler handler;
  public ListView listView;

  public UpdateTargets(PortfolioSubscription subscription)
  {
    this.owner = subscription;
  }
}
