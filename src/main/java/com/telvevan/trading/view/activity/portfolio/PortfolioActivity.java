/*
 * Hosts the portfolio screen: a stock list fragment and, on large devices only, detail, market
 * depth, chart and info banner panes that follow the stock chosen in the list. A selection arrives
 * through onStockSelected, is kept in the stock field and pushed to the side panes. The send-order
 * action stashes that stock in AppState and swaps the list for a buy/sell fragment in the same
 * container, and onActivityResult with request code 101 swaps it back. Prices from onMessage are
 * posted to the main thread and handed to that buy/sell fragment.
 */
package com.telvevan.trading.view.activity.portfolio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lightstreamer.client.ClientListener;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.order.BuySellFragment;
import com.telvevan.trading.view.fragment.order.InfoBannerFragment;
import com.telvevan.trading.view.fragment.order.RefreshListener;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;
import com.telvevan.trading.view.fragment.portfolio.PortfolioFragment;
import com.telvevan.trading.view.fragment.portfolio.StockSelectionListener;
import com.telvevan.trading.view.fragment.stock.MarketDepthFragment;
import com.telvevan.trading.view.fragment.stock.StockDetailFragment;
import com.telvevan.trading.view.fragment.stock.StockDiagramFragment;
import com.telvevan.trading.view.fragment.stock.StockMessageListener;

public class PortfolioActivity extends BaseActivity implements RefreshListener, StockSelectionListener, StockMessageListener {
	ObserverMessageFragment messageFragment;
	LightstreamerController connectionController;
	private StockDetailFragment stockDetailFragment;
	private MarketDepthFragment marketDepthFragment;
	private StockDiagramFragment stockDiagramFragment;
	private InfoBannerFragment infoBannerFragment;
	private PortfolioFragment portfolioFragment;
	BuySellFragment buySellFragment;
	private Stock stock;
	/**
	 * One instance per activity, so the same object is passed to addListener in onResume and to
	 * removeListener in onPause.
	 */
	private ClientListener clientListener = new PortfolioStatusListener(this);
	private Handler handler11;

	@Override
	public void onWaitCancelled() {
		// The three side panes are created in initContent only when isLargeDevice holds and stay
		// null otherwise, so they are refreshed only under that same check.
		portfolioFragment.onDataChanged();
		if (AppConfig.isLargeDevice()) {
			stockDetailFragment.onDataChanged();
			marketDepthFragment.onDataChanged();
			stockDiagramFragment.onDataChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, Intent intent) {
		// Code 101 marks the return from the order fragment opened in onOptionsItemChosen: the
		// hidden list fragment is shown again and the buy/sell fragment is removed from the shared
		// container.
		if (requestCode == 101) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.show(portfolioFragment);
			transaction.remove(buySellFragment).commit();
		} else super.onActivityResult(requestCode, intent);
	}

	@Override
	protected LogBuffer resolveAction(View view) {
		return null;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		AppConfig.setAppContext(this);
		// connectionController must be set here, because onResume and onPause call it without a
		// null check.
		connectionController = AppConfig.portfolioView;
		handler11 = new Handler();
		setContentView(R.layout.portfolio_container_layout);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		messageFragment = new ObserverMessageFragment();
		transaction.replace(R.id.observer_message_frame_layout, messageFragment);
		transaction.commit();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		portfolioFragment = new PortfolioFragment();
		trans.add(R.id.portfolioStockListContainer, portfolioFragment);
		// Every later use of these fragments sits behind the same isLargeDevice check, since on
		// other devices they are never created.
		if (AppConfig.isLargeDevice()) {
			stockDetailFragment = new StockDetailFragment();
			trans.add(R.id.portfolioStockDetailContainer, stockDetailFragment);
			marketDepthFragment = new MarketDepthFragment();
			marketDepthFragment.setCallback(this);
			trans.add(R.id.portfolioStockSupplyDemandContainer, marketDepthFragment);
			stockDiagramFragment = new StockDiagramFragment();
			trans.add(R.id.portfolioStockDiagramContainer, stockDiagramFragment);
			infoBannerFragment = new InfoBannerFragment();
			trans.add(R.id.infoBannerContainer, infoBannerFragment);
		}
		trans.commit();
		setTitle(getString(R.string.title_portfolio));
		showHomeUp();
	}

	@Override
	protected void onHandleMessage(Message message) {

	}


	@Override
	public void onOptionsItemChosen(MenuItem item) {
		if (item.getItemId() == R.id.mn_send_order) {
			// Only the id returned by stashObject travels in the fragment arguments, under
			// key_repository_1. If nothing has been selected yet, the stock being stashed is still
			// null.
			String id = AppState.stashObject(stock);
			Bundle arguments = new Bundle();
			arguments.putString(getString(R.string.key_repository_1), id);
			buySellFragment = new BuySellFragment();
			buySellFragment.setArguments(arguments);
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			// The list is hidden rather than removed, so the 101 result can show the same instance
			// again.
			transaction.hide(portfolioFragment);
			transaction.add(R.id.portfolioStockListContainer, buySellFragment).commit();
		} else super.onOptionsItemChosen(item);
	}

	@Override
	protected void onViewClicked(View view) {

	}

	@Override
	public void onStockSelected(FavoriteStock2 stock) {
		// The stock is kept for the send-order action, and invalidateOptionsMenu rebuilds the
		// action bar through addOverflowMenu.
		this.stock = stock;
		if (AppConfig.isLargeDevice()) {
			stockDetailFragment.setStock(stock, true);
			marketDepthFragment.updateStock(stock, true);
			stockDiagramFragment.setStock(stock);
		}
		invalidateOptionsMenu();
		setTitle(getString(R.string.title_portfolio));
	}

	@Override
	public void onMessage(String message) {
		// Posting to the main looper runs the fragment update on the UI thread, whichever thread
		// delivers the message.
		new Handler(getMainLooper()).post(new ShowOrderRunnable(this, message));
	}

	@Override
	public boolean addOverflowMenu(Menu menu) {
		// The send-order item appears only on large devices. Small tablets get it as text without
		// the icon.
		if (AppConfig.isLargeDevice()) {
			MenuItem item = menu.add(Menu.NONE, R.id.mn_send_order, Menu.NONE, getString(R.string.action_bar_send_order));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			if (!AppConfig.isSmallTablet()) item.setIcon(R.drawable.im_send_order);
		}
		return super.addOverflowMenu(menu);
	}


	@Override
	public void onPause() {
		super.onPause();
		// Detaching on pause and re-attaching on resume limits status callbacks to the time the
		// screen is in the foreground.
		connectionController.removeListener(clientListener);
		connectionController.setPaused(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		connectionController.addListener(clientListener);
		isStreaming = connectionController.setEnabled(false);
	}

	@Override
	public void refresh() {
		// On large devices a refresh request closes the screen. On other devices it does nothing.
		if (AppConfig.isLargeDevice())
			closeScreen();
	}

	private boolean refreshPending = false;
	private boolean isStreaming = false;
}
