/*
 * Builds the tablet screen for top stock lists, with two ranking lists plus detail, market depth
 * and chart panes for the chosen stock. A pick in either list is fanned out to the three stock
 * panes and the menu is rebuilt. The send-order and add-to-favorites actions then use the stored
 * stock and list. While the activity is in the foreground it registers its stream listener on the
 * shared portfolio stream controller and removes it again on pause.
 */
package com.telvevan.trading.view.activity.market;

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
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.activity.order.SendOrderDialog;
import com.telvevan.trading.view.fragment.market.MostMarketFragment;
import com.telvevan.trading.view.fragment.market.StockSelectionCallback;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.order.BuySellFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;
import com.telvevan.trading.view.fragment.stock.MarketDepthFragment;
import com.telvevan.trading.view.fragment.stock.StockDetailFragment;
import com.telvevan.trading.view.fragment.stock.StockDiagramFragment;

import org.bouncycastle.crypto.CryptoException;

public class MostMarketTabletActivity extends BaseActivity implements StockSelectionCallback {
    private StockDetailFragment stockDetailFragment;
    private MarketDepthFragment marketDepthFragment;
    private StockDiagramFragment stockDiagramFragment;
    /**
     * Despite the names, this list is built with TYPE_MOST_VALUE and the next with
     * TYPE_MOST_VOLUME; the names only tell which container each fills.
     */
    private MostMarketFragment gainersFragment;
    private MostMarketFragment losersFragment;
    /**
     * The list that last reported a selection; add-to-favorites is sent to it.
     */
    private MostMarketFragment selectedFragment;
    /**
     * Stays null until the first selection; the two order and favorite menu items exist only after
     * that.
     */
    private Stock selectedStock;

    ObserverMessageFragment observerFragment;
    LightstreamerController streamConnection;
    /**
     * One listener instance per activity, so the same object is added in onResume and removed in
     * onPause.
     */
    private ClientListener streamListener = new MostMarketTabletClientListener(this);
    private Handler handler7;

    private boolean initialized = false;
    private boolean streamConnected = false;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Set common settings
        AppConfig.setAppContext(this);

        // The stream controller is shared through AppConfig rather than created here, so this
        // screen only attaches to and detaches from it.
        streamConnection = AppConfig.portfolioView;
        handler7 = new Handler();

        setContentView(R.layout.most_market_container_layout);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Start observer message fragment.
        FragmentTransaction observerFragmentTransaction = fragmentManager.beginTransaction();
        observerFragment = new ObserverMessageFragment();
        // The observer pane goes in its own transaction with replace, separate from the five panes
        // added below.
        observerFragmentTransaction.replace(R.id.observer_message_frame_layout, observerFragment);
        observerFragmentTransaction.commit();

        // Add containers to layout
        FragmentTransaction fragmentCommit = fragmentManager.beginTransaction();

        gainersFragment = new MostMarketFragment();
        Bundle gainersBundle = new Bundle();
        // The ranking type reaches the fragment through its arguments under the Most_Type string
        // key; this is the only thing that tells the two lists apart.
        gainersBundle.putInt(getString(R.string.Most_Type), MostMarketFragment.TYPE_MOST_VALUE);
        gainersFragment.setArguments(gainersBundle);
        fragmentCommit.add(R.id.mostIncreaseContainer, gainersFragment);

        losersFragment = new MostMarketFragment();
        Bundle losersBundle = new Bundle();
        losersBundle.putInt(getString(R.string.Most_Type), MostMarketFragment.TYPE_MOST_VOLUME);
        losersFragment.setArguments(losersBundle);
        fragmentCommit.add(R.id.mostDecreaseContainer, losersFragment);

        stockDetailFragment = new StockDetailFragment();
        fragmentCommit.add(R.id.stockDetailContainer, stockDetailFragment);

        marketDepthFragment = new MarketDepthFragment();
        fragmentCommit.add(R.id.stockSupplyDemandContainer, marketDepthFragment);

        stockDiagramFragment = new StockDiagramFragment();
        fragmentCommit.add(R.id.stockDiagramContainer, stockDiagramFragment);

        // All five panes are added in this single commit, so they appear together.
        fragmentCommit.commit();

        showHomeUp();
    }

    @Override
    protected LogBuffer resolveAction(View target) {
        return null;
    }

    @Override
    protected void onViewClicked(View target) {
    }

    @Override
    protected void onHandleMessage(Message message) {
    }

    @Override
    public void onWaitCancelled() {
        // Each of the five panes is told to reload its data when the wait is cancelled.
        gainersFragment.onDataChanged();
        losersFragment.onDataChanged();
        stockDetailFragment.onDataChanged();
        marketDepthFragment.onDataChanged();
        stockDiagramFragment.onDataChanged();
    }

    @Override
    public void onStockSelected(MostMarketFragment fragment, FavoriteStock2 stock) {
        selectedStock = stock;
        selectedFragment = fragment;

        // A pick in one list makes the other list refresh its selection; a fragment that is
        // neither list skips this step.
        if (fragment == gainersFragment) {
            losersFragment.refreshSelection();
        } else if (fragment == losersFragment) {
            gainersFragment.refreshSelection();
        }
        // The detail and depth panes get an extra true flag with the stock; the chart pane gets
        // the stock alone.
        stockDetailFragment.setStock(stock, true);
        marketDepthFragment.updateStock(stock, true);
        stockDiagramFragment.setStock(stock);
        // Rebuilding the menu runs addOverflowMenu again, which now sees a non-null selectedStock
        // and adds the two actions.
        this.invalidateOptionsMenu();
    }

    @Override
    public boolean addOverflowMenu(Menu menu) {
        if (selectedStock != null) {
            // Add menu items for
            // - Send Order
            // - Add to favorites
            menu.add(0, R.id.mn_send_order, 0, getString(R.string.action_bar_send_order)).setIcon(R.drawable.im_send_order).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            menu.add(0, R.id.mn_addToFavorite, 0, getString(R.string.action_bar_add_to_favorite)).setIcon(R.drawable.im_add_watch).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.addOverflowMenu(menu);
    }

    @Override
    public void onOptionsItemChosen(MenuItem item) {
        // For send order the selected stock is stashed as a string, encrypted with the default-key
        // cipher and passed under key_repository_1 to SendOrderDialog; on CryptoException no
        // activity is started.
        if (item.getItemId() == R.id.mn_send_order) {
            BuySellFragment sendOrderDialogTablet = new BuySellFragment();

            //specific Stock
            String jsonStock = AppState.stashObject(selectedStock);

            Bundle stockBundle = new Bundle();
            Intent i = new Intent(MostMarketTabletActivity.this, SendOrderDialog.class);
            CipherWrapper cipher = CipherWrapper.getInstance(AppState.getDefaultKey());
            try {
                i.putExtra(getString(R.string.key_repository_1), cipher.encryptString(jsonStock));
                startActivity(i);
            } catch (CryptoException e) {
            }
        } else if (item.getItemId() == R.id.mn_addToFavorite) {
            // selectedFragment is set together with selectedStock, and this item only exists once
            // selectedStock is set.
            selectedFragment.addToFavorites();
        } else {
            super.onOptionsItemChosen(item);
        }
    }

    /**
     * Fires when the execution of the activity is paused. This is done when an operation pushes
     * this activity to the background (a dialog alerts shows on the screen, the home button is pressed, etc...)
     */
    @Override
    public void onPause() {
        // The listener is removed so stream callbacks stop reaching this activity while it is in
        // the background.
        super.onPause();

        // Stop the data stream
        streamConnection.removeListener(streamListener);
        streamConnection.setPaused(false);
    }

    /**
     * Fires when the execution of the activity is resumed. This is done when the
     * activity is brought to front and is reachable by the user
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Start listening to the data stream
        streamConnection.addListener(streamListener);
        // Re-adds the listener removed in onPause and keeps the controller's setEnabled result in
        // streamConnected.
        streamConnected = streamConnection.setEnabled(false);
    }
}
