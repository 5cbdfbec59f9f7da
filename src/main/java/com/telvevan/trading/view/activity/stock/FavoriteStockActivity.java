/*
 * Runs a watch-list screen. It shows a list fragment and a search overlay, and on large devices it
 * adds detail, market-depth, diagram and info-banner panes that follow the chosen stock. Choosing
 * a row calls onStockChanged, which sets selectedStock and selectedPosition; these decide which
 * action-bar items addOverflowMenu builds and what the send-order and delete actions act on. The
 * add item opens the search, and a picked result, a tap on its container, cancel or Back closes
 * it, with searchVisible tracking the state. Sending an order hides the list and adds an order
 * fragment in the same container, and onActivityResult with request 101 undoes that.
 */
package com.telvevan.trading.view.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lightstreamer.client.ClientListener;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.order.BuySellFragment;
import com.telvevan.trading.view.fragment.order.InfoBannerFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;
import com.telvevan.trading.view.fragment.search.AdvancedSearchFragment;
import com.telvevan.trading.view.fragment.stock.FavoriteStockFragment;
import com.telvevan.trading.view.fragment.stock.MarketDepthFragment;
import com.telvevan.trading.view.fragment.stock.StockDetailFragment;
import com.telvevan.trading.view.fragment.stock.StockDiagramFragment;
import com.telvevan.trading.view.fragment.stock.StockMessageListener;
import com.telvevan.trading.view.fragment.order.RefreshListener;
import com.telvevan.trading.view.fragment.search.SearchResultListener;
import com.telvevan.trading.view.fragment.stock.StockEventListener;

public class FavoriteStockActivity extends BaseActivity implements RefreshListener, SearchResultListener, StockEventListener, StockMessageListener {

    /**
     * The overlay that holds the search fragment. It is shown and hidden through its visibility,
     * so the fragment stays added.
     */
    private View searchContainer;

    private AdvancedSearchFragment advancedSearchFragment;

    private StockDetailFragment stockDetailFragment;
    private MarketDepthFragment marketDepthFragment;
    private StockDiagramFragment stockDiagramFragment;

    FavoriteStockFragment favoriteStockFragment;
    BuySellFragment buySellFragment;

    private InfoBannerFragment infoBannerFragment;

    /**
     * True between showSearch and hideSearch. shouldBlockBack reads it so that Back closes the
     * search first.
     */
    private boolean searchVisible = false;

    /**
     * The last stock chosen from the list or from a search result. While it is null on a large
     * device, the send-order and delete items are left out of the menu.
     */
    Stock selectedStock;
    private boolean stockSelected = false;
    /**
     * The list position of the selected stock. onStatusChanged compares a changed row against it
     * to decide whether to rebuild the panes.
     */
    int selectedPosition;

    LightstreamerController streamer;
    /**
     * Added to streamer in onResume and removed in onPause.
     */
    private ClientListener clientListener = new FavoriteStockStatusListener(this);
    private boolean hasPendingUpdate = false;

    ObserverMessageFragment messageFragment;

    /**
     * On devices that are not large, the action bar is hidden so the search overlay fills the
     * screen. hideSearch shows the bar again, so the two calls go in pairs.
     */
    private void showSearch() {
        searchVisible = true;
        searchContainer.setVisibility(View.VISIBLE);
        advancedSearchFragment.startSearch();

        if (!AppConfig.isLargeDevice()) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Reverses showSearch: it stops the search fragment before hiding its container, then restores
     * the action bar on smaller devices.
     */
    private void hideSearch() {
        searchVisible = false;
        advancedSearchFragment.stopSearch();
        searchContainer.setVisibility(View.INVISIBLE);

        if (!AppConfig.isLargeDevice()) {
            getSupportActionBar().show();
        }
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    /**
     * Reloads the list and, on large devices, the three panes. initContent creates those panes
     * only on large devices, hence the guard.
     */
    @Override
    public void onWaitCancelled() {
        favoriteStockFragment.onDataChanged();
        if (AppConfig.isLargeDevice()){
            stockDetailFragment.onDataChanged();
            marketDepthFragment.onDataChanged();
            stockDiagramFragment.onDataChanged();
        }
    }

    /**
     * Acts only when the changed row is the selected one. For example, if selectedPosition is 3, a
     * change at 3 rebuilds the panes and a change at 5 does nothing. The detail, depth and diagram
     * panes are swapped for new instances in one transaction, and the new depth fragment gets this
     * activity as its callback again, as in initContent.
     */
    @Override
    public void onStatusChanged(int changedStockPosition) {
        if (selectedPosition == changedStockPosition) {
            stockDetailFragment = new StockDetailFragment();
            marketDepthFragment = new MarketDepthFragment();
            marketDepthFragment.setCallback(this);
            stockDiagramFragment = new StockDiagramFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (transaction != null) {
                transaction.replace(R.id.favoriteStockDetailContainer, stockDetailFragment);
                transaction.replace(R.id.favoriteStockSupplyDemandContainer, marketDepthFragment);
                transaction.replace(R.id.favoriteStockDiagramContainer, stockDiagramFragment);
            }

            transaction.commit();
            setTitle(getString(R.string.title_watchList));
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // 101: the order screen was closed, show the watch list again
        if (requestCode == 101) {

            // The order fragment was added over the hidden list in onOptionsItemChosen. Showing
            // the list and removing that fragment in one commit restores the watch list.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(favoriteStockFragment);
            transaction.remove(buySellFragment).commit();

        } else {
            // Any other request code is left to BaseActivity.
            super.onActivityResult(requestCode, data);
        }
    }

    private Handler handler13;

    @Override
    protected void initContent(Bundle savedInstanceState) {

        // The app context and the shared streaming controller are taken first; onResume and
        // onPause use streamer later.
        AppConfig.setAppContext(FavoriteStockActivity.this);
        streamer = AppConfig.portfolioView;

        handler13 = new Handler();
        setContentView(R.layout.favorite_container_layout);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The message fragment goes in its own transaction, committed before the list and panes
        // are added.
        messageFragment = new ObserverMessageFragment();
        transaction.replace(R.id.observer_message_frame_layout, messageFragment);
        transaction.commit();

        searchContainer = findViewById(R.id.searchContainer);
        // A click on the container reaches onViewClicked, which closes the search.
        searchContainer.setOnClickListener(this);

        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();

        favoriteStockFragment = new FavoriteStockFragment();
        // Tagged with its class name so that onStockSelected can find it with findFragmentByTag.
        transaction2.add(R.id.favoriteStockListContainer, favoriteStockFragment, FavoriteStockFragment.class.getSimpleName());

        // Large devices get the four extra panes beside the list. Other devices get only the list
        // and the search fragment.
        if (AppConfig.isLargeDevice()) {

            stockDetailFragment = new StockDetailFragment();
            transaction2.add(R.id.favoriteStockDetailContainer, stockDetailFragment);

            marketDepthFragment = new MarketDepthFragment();
            marketDepthFragment.setCallback(this);
            transaction2.add(R.id.favoriteStockSupplyDemandContainer, marketDepthFragment);

            stockDiagramFragment = new StockDiagramFragment();
            transaction2.add(R.id.favoriteStockDiagramContainer, stockDiagramFragment);

            infoBannerFragment = new InfoBannerFragment();
            transaction2.add(R.id.infoBannerContainer, infoBannerFragment);

        }

        advancedSearchFragment = new AdvancedSearchFragment();
        transaction2.add(R.id.searchContainer, advancedSearchFragment, AdvancedSearchFragment.class.getSimpleName());

        transaction2.commit();

        showHomeUp();
    }

    private boolean streamingActive = false;

    @Override
    protected void onHandleMessage(Message message) {
    }

    @Override
    public void onOptionsItemChosen(MenuItem item) {

        // If FavoriteStockFragment reports the list full, a dialog refuses the add. Otherwise the
        // search overlay opens so a stock can be picked.
        if (item.getItemId() == R.id.mn_plus) {
            boolean x = FavoriteStockFragment.isListFull();
            if (x) {
                String s = getResources().getString(R.string.dideban_list_size);
                DialogFactory.createBrokerMessageDialog(FavoriteStockActivity.this, "", s, null).show();
            } else {
                showSearch();
            }
        } else if (item.getItemId() == R.id.mn_delete_stock) {
            // Deletion needs a selected stock and a confirmation first.
            // FavoriteStockActionListener receives the answer.
            if (selectedStock != null) {
                DialogFactory.createConfirmDialog(this, getString(R.string.confirm_delete_db),
                        null, new FavoriteStockActionListener(this)).show();
            }
        } else if (item.getItemId() == R.id.mn_send_order) {

            // Only the key returned by AppState.stashObject travels in the bundle under
            // key_repository_1; the order fragment is handed the key, not the stock.
            String key = AppState.stashObject(selectedStock);

            Bundle bundle = new Bundle();
            bundle.putString(getString(R.string.key_repository_1), key);

            buySellFragment = new BuySellFragment();
            buySellFragment.setArguments(bundle);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // The list is hidden and the order fragment is added into the same container. Request
            // 101 in onActivityResult reverses this.
            transaction.hide(favoriteStockFragment);
            transaction.add(R.id.favoriteStockListContainer, buySellFragment).commit();

        } else {
            super.onOptionsItemChosen(item);
        }
    }

    /**
     * A stock picked in search goes to the list fragment found by its tag, and then the overlay
     * closes.
     */
    @Override
    public void onStockSelected(Stock s) {
        selectedStock = s;
        FavoriteStockFragment x = (FavoriteStockFragment) getSupportFragmentManager().
                findFragmentByTag(FavoriteStockFragment.class.getSimpleName());
        x.onStockSelected(selectedStock);
        hideSearch();
    }

    /**
     * Records the selection from the list and, on large devices, pushes it into the three panes.
     * invalidateOptionsMenu rebuilds the menu, so addOverflowMenu can add send-order and delete
     * now that selectedStock is set.
     */
    @Override
    public void onStockChanged(FavoriteStock2 c, int changedStockPosition) {
        stockSelected = true;
        selectedStock = c;
        selectedPosition = changedStockPosition;

        if (AppConfig.isLargeDevice()) {
            stockDetailFragment.setStock(c, true);
            marketDepthFragment.updateStock(c, true);
            stockDiagramFragment.setStock(c);
        }

        invalidateOptionsMenu();
        setTitle(getString(R.string.title_watchList));
    }

    @Override
    public void onMessage(String s) {
        // Posting through a Handler on the main looper runs the message runnable on the UI thread,
        // whichever thread calls onMessage.
        Handler handler = new Handler(getMainLooper());
        handler.post(new FavoriteStockMessageRunnable(FavoriteStockActivity.this, s));
    }

    /**
     * On large devices items show their text, and an icon too except on small tablets; send-order
     * and delete appear only once a stock is selected. Other devices get a single add item with an
     * icon and an empty title.
     */
    @Override
    public boolean addOverflowMenu(Menu menu) {

        if (AppConfig.isLargeDevice()) {

            if (selectedStock != null) {

                MenuItem mnSendOrder = menu.add(0, R.id.mn_send_order, 0, getString(R.string.action_bar_send_order));
                mnSendOrder.setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS |
                                MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                if (!AppConfig.isSmallTablet()) {
                    mnSendOrder.setIcon(R.drawable.im_send_order);
                }

                MenuItem mnDelete = menu.add(0, R.id.mn_delete_stock, 0, getString(R.string.action_bar_remove_stock));
                mnDelete.setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS |
                                MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                if(!AppConfig.isSmallTablet()) {
                    mnDelete.setIcon(R.drawable.im_remove);
                }
            }
        }

        if (AppConfig.isLargeDevice()) {

            MenuItem add = menu.add(0, R.id.mn_plus, 0, getString(R.string.action_bar_add_stock));
            add.setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS |
                            MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            if(!AppConfig.isSmallTablet()) {
                add.setIcon(R.drawable.im_plus);
            }
        } else {
            MenuItem add = menu.add(0, R.id.mn_plus, 0, "");
            add.setIcon(R.drawable.im_plus);
            add.setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS |
                            MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        return super.addOverflowMenu(menu);
    }

    /**
     * On large devices a refresh closes the screen. On other devices it does nothing here.
     */
    @Override
    public void refresh() {

        if (AppConfig.isLargeDevice()) {
            closeScreen();
        }
    }

    @Override
    protected void onViewClicked(View view) {
        // A click on the search container stops the search and hides it. hideSearch then calls
        // stopSearch a second time.
        if (view.getId() == R.id.searchContainer) {
            advancedSearchFragment.stopSearch();
            hideSearch();
        }
    }

    @Override
    protected boolean shouldBlockBack() {
        // Returning true consumes Back after closing the search, so the first press only dismisses
        // the overlay.
        if (searchVisible) {
            hideSearch();

            return true;
        }

        return super.shouldBlockBack();
    }

    @Override
    public void onCancelSearch() {
        hideSearch();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The status listener is removed while paused and added again in onResume, so the pair
        // keeps a single registration.
        streamer.removeListener(clientListener);
        streamer.setPaused(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        streamer.addListener(clientListener);
        streamingActive = streamer.setEnabled(false);
    }
}
