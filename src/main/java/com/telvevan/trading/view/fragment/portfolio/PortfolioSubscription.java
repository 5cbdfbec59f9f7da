/*
 * Routes each streamed item update to the PortfolioRow at the matching list index. Every row
 * receives the same UpdateTargets, whose handler and list view setTargets fills in.
 */
package com.telvevan.trading.view.fragment.portfolio;

import android.os.Handler;
import android.widget.ListView;

import com.lightstreamer.client.ItemUpdate;
import com.telvevan.trading.model.portfolio.PortfolioRow;

import java.util.ArrayList;

public class PortfolioSubscription extends ItemListener
{
  private ArrayList<PortfolioRow> stocks;
  private UpdateTargets targets = new UpdateTargets(this);

  public PortfolioSubscription(ArrayList<PortfolioRow> portfolioStocks)
  {
    super("MainSubscriptionPortfoi");
    
    this.stocks = portfolioStocks;
  }

  public void setTargets(Handler handler, ListView listView)
  {
    // Until this runs, both fields of the shared targets object are null.
    this.targets.handler = handler;
    this.targets.listView = listView;
  }

  @Override
  public void onItemUpdate(ItemUpdate update)
  {
    super.onItemUpdate(update);
    // item positions are 1-based
    this.stocks.get(update.getItemPos() - 1).onUpdate(update, this.targets);
  }
}
