/*
 * Shows lists of top stocks by value or volume beside detail, market-depth and diagram fragments
 * for the chosen stock. On large devices the action bar gets a list-navigation spinner with a
 * MostMarketNavigationListener. On other devices two tabs each host a MostMarketFragment.
 * setupFragments builds all four fragments in one transaction and picks the list type from
 * selectedIndex. Selecting a stock stores it, pushes it to the three detail fragments and rebuilds
 * the options menu, which then offers sending an order or adding to favorites. The Lightstreamer
 * listener is added in onResume and removed in onPause.
 */
package com.telvevan.trading.view.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lightstreamer.client.ClientListener;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.view.activity.base.BaseTabBarActivity;
import com.telvevan.trading.view.activity.order.SendOrderDialog;
import com.telvevan.trading.view.fragment.market.MostMarketFragment;
import com.telvevan.trading.view.fragment.market.StockSelectionCallback;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.order.RefreshListener;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;
import com.telvevan.trading.view.fragment.stock.MarketDepthFragment;
import com.telvevan.trading.view.fragment.stock.StockDetailFragment;
import com.telvevan.trading.view.fragment.stock.StockDiagramFragment;

import org.bouncycastle.crypto.CryptoException;

public class MostMarketActivity extends BaseTabBarActivity implements StockSelectionCallback, RefreshListener {
	ObserverMessageFragment observerFragment;
	LightstreamerController portfolioStatus;
	private Handler handler6;
	private StockDetailFragment stockDetailFragment;
	private MarketDepthFragment marketDepthFragment;
	private StockDiagramFragment stockDiagramFragment;
	private MostMarketFragment mostMarketFragment;
	private Stock selectedStock;
	private ClientListener clientListener = new MostMarketClientListener(MostMarketActivity.this);
	private boolean isPaused = false;
	private boolean isConnected = false;
	/**
	 * Starts at -1; setupFragments reads it to pick the list type.
	 */
	int selectedIndex = -1;

	@Override
	protected LogBuffer resolveAction(View view) {
		return null;
	}

	@Override
	protected void onHandleMessage(Message msg) {

	}


	/**
	 * Called when a user presses menu item
	 */
	@Override
	public void onOptionsItemChosen(MenuItem item) {
		if (item.getItemId() == R.id.mn_send_order) {
			// The stock is stashed in AppState, and only its key, encrypted by CipherWrapper under
			// the default key, reaches SendOrderDialog as a byte-array extra.
			String selectStockKey = AppState.stashObject(selectedStock);
			Intent intent = new Intent(this, SendOrderDialog.class);
			CipherWrapper cipher = CipherWrapper.getInstance(AppState.getDefaultKey());
			try {
				byte[] encryptedSelectStockKey = cipher.encryptString(selectStockKey);
				intent.putExtra(getString(R.string.key_repository_1), encryptedSelectStockKey);
				// startActivity is inside the try, so when encryptString throws a CryptoException
				// the exception is ignored and the dialog does not open.
				startActivity(intent);
			} catch (CryptoException e1) {
			}
		} else if (item.getItemId() == R.id.mn_addToFavorite) {
			mostMarketFragment.addToFavorites();

		} else {
			super.onOptionsItemChosen(item);
		}
	}

	@Override
	public void onStockSelected(MostMarketFragment source, FavoriteStock2 stock) {
		// selectedStock must be set before invalidateOptionsMenu, because addOverflowMenu adds the
		// two actions only when it is non-null; the three fragments used here are created in
		// setupFragments.
		selectedStock = stock;
		stockDetailFragment.setStock(stock, true);
		marketDepthFragment.updateStock(stock, true);
		stockDiagramFragment.setStock(stock);
		invalidateOptionsMenu();
	}

	/**
	 * Adds the send-order and add-to-favorite options once a stock is selected
	 */
	@Override
	public boolean addOverflowMenu(Menu menu) {
		// Both items are flagged to show as actions with text; all other items come from the base
		// class.
		if (selectedStock != null) {
			menu.add(Menu.NONE, R.id.mn_send_order, Menu.NONE, getString(R.string.action_bar_send_order))
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);

			menu.add(Menu.NONE, R.id.mn_addToFavorite, Menu.NONE, getString(R.string.action_bar_add_to_favorite))
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.addOverflowMenu(menu);
	}

	final void setupFragments() {
		Bundle args = new Bundle();
		// Example: selectedIndex 0 gives TYPE_MOST_VALUE, while the initial -1 or any other value
		// gives TYPE_MOST_VOLUME.
		if (selectedIndex == 0) {
			args.putInt(getString(R.string.Most_Type), MostMarketFragment.TYPE_MOST_VALUE);
		} else {
			args.putInt(getString(R.string.Most_Type), MostMarketFragment.TYPE_MOST_VOLUME);
		}
		// Each call creates new fragments and replaces all four containers in a single commit, so
		// the fields always point at the latest instances.
		mostMarketFragment = new MostMarketFragment();
		mostMarketFragment.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.topStocksContainer, mostMarketFragment);
		stockDetailFragment = new StockDetailFragment();
		transaction.replace(R.id.portfolioStockDetailContainer, stockDetailFragment);
		marketDepthFragment = new MarketDepthFragment();

		transaction.replace(R.id.portfolioStockSupplyDemandContainer, marketDepthFragment);
		stockDiagramFragment = new StockDiagramFragment();
		transaction.replace(R.id.portfolioStockDiagramContainer, stockDiagramFragment);

		transaction.commit();


	}

	@Override
	protected void onSetupTabs(Bundle savedInstance) {
		AppConfig.setAppContext(MostMarketActivity.this);
		portfolioStatus = AppConfig.portfolioView;
		handler6 = new Handler();

		setContentView(R.layout.most_market_layout);
		FragmentTransaction transaction6 = getSupportFragmentManager().beginTransaction();
		observerFragment = new ObserverMessageFragment();
		transaction6.replace(R.id.observer_message_frame_layout, observerFragment);
		transaction6.addToBackStack(null);
		transaction6.commit();


		if (AppConfig.isLargeDevice()) {
			// List navigation is used here instead of tabs; the entries come from
			// R.array.top_filter_list, and MostMarketNavigationListener receives this activity.
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.top_filter_list, android.R.layout.simple_spinner_dropdown_item);
			actionBar.setListNavigationCallbacks(adapter, new MostMarketNavigationListener(this));
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.commit();
		} else {

			Bundle intent1 = new Bundle();
			// Tab "MostIncreaseTag" gets TYPE_MOST_VALUE and "MostDecreaseTag" gets
			// TYPE_MOST_VOLUME as the Most_Type argument of its MostMarketFragment.
			intent1.putInt(getString(R.string.Most_Type), MostMarketFragment.TYPE_MOST_VALUE);
			addTab("MostIncreaseTag", getString(R.string.tab_most_increase), MostMarketFragment.class, intent1);

			Bundle intent2 = new Bundle();
			intent2.putInt(getString(R.string.Most_Type), MostMarketFragment.TYPE_MOST_VOLUME);
			addTab("MostDecreaseTag", getString(R.string.tab_most_decrease), MostMarketFragment.class, intent2);
		}

		showHomeUp();
	}

	@Override
	public void refresh() {

	}

	@Override
	protected void onViewClicked(View view) {

	}
	@Override
	public void onPause() {
		super.onPause();
		// Removes the same listener instance that onResume added; portfolioStatus is assigned in
		// onSetupTabs, which must have run first.
		portfolioStatus.removeListener(clientListener);
		portfolioStatus.setPaused(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		portfolioStatus.addListener(clientListener);
		isConnected = portfolioStatus.setEnabled(false);
	}
}
