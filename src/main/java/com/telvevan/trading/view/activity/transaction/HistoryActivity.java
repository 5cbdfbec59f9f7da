/*
 * Shows a two-tab history screen with the deal list at tab index 0, the order list at index 1, and
 * an ObserverMessageFragment in its own frame. Selecting an order sets orderActionsEnabled from
 * the order's state and rebuilds the menu. addOverflowMenu adds cancel and edit items only on
 * large devices, and never on tab 0. Menu choices and refresh requests are forwarded to the
 * OrderListFragment at index 1. While the activity is resumed, ClientStatusListener is registered
 * with the Lightstreamer controller taken from AppConfig.portfolioView.
 */
package com.telvevan.trading.view.activity.transaction;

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
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.message.FilterType;
import com.telvevan.trading.model.order.Order;
import com.telvevan.trading.view.activity.base.BaseTabBarActivity;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.order.OrderItemListener;
import com.telvevan.trading.view.fragment.order.OrderListFragment;
import com.telvevan.trading.view.fragment.order.RefreshListener;
import com.telvevan.trading.view.fragment.order.TradeListFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

public class HistoryActivity extends BaseTabBarActivity implements RefreshListener, OrderItemListener {

    /**
     * Index of the visible tab, written by HistoryTabListener: 0 is the deal list and 1 is the
     * order list. It starts at 1 to match selectTab(1) in onSetupTabs.
     */
    int selectedTab = 1;
    /**
     * Read by addOverflowMenu and written only by onOrderSelected, so it reflects the most
     * recently selected order.
     */
    boolean orderActionsEnabled = false;
    LightstreamerController lightstreamerController;
    Order currentOrder;
    ObserverMessageFragment observerMessageFragment;
    /**
     * Holds a reference back to this activity. It is added to the controller in onResume and
     * removed in onPause, so it is registered only while the activity is resumed.
     */
    private ClientListener clientListener = new ClientStatusListener(this);
    private Handler handler;
    private boolean needUpdateUI = false;
    private boolean streamingActive = false;

    @Override
    protected LogBuffer resolveAction(View source) {
        return null;
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    @Override
    public void onOptionsItemChosen(MenuItem item) {
        if (item.getItemId() == R.id.mn_cancelOrder) {
            // The cast depends on tab order: the order list is added second in onSetupTabs, so it
            // sits at index 1.
            OrderListFragment listFragment = (OrderListFragment) getTabFragment(1);
            listFragment.cancelSelectedOrder();
        } else if (item.getItemId() == R.id.mn_editOrder) {
            OrderListFragment listFragment = (OrderListFragment) getTabFragment(1);
            listFragment.openSendOrder();
        } else {
            super.onOptionsItemChosen(item);
        }
    }

    @Override
    public void onOrderSelected(Order order) {
        // currentOrder is stored even when the order's state disables the actions.
        currentOrder = order;
        // cancel and edit are only offered for orders in these states
        if (order.getState() == 6 || order.getState() == 8 || order.getState() == 10 || order.getState() == 11) {
            orderActionsEnabled = true;
        } else {
            orderActionsEnabled = false;
        }
        // Requests a menu rebuild so that the new value of orderActionsEnabled takes effect.
        invalidateOptionsMenu();
    }

    @Override
    public boolean addOverflowMenu(Menu menu) {
        // On the deal list tab the menu is emptied, so cancel and edit items added for an earlier
        // order selection do not remain.
        if (selectedTab == 0) {
            menu.clear();
        } else if (AppConfig.isLargeDevice() && orderActionsEnabled) {
            // Both items are shown in the action bar with their text. Icons are added only when
            // the device is not a small tablet.
            MenuItem cancelButton = menu.add(0, R.id.mn_cancelOrder, 0, getString(R.string.action_bar_cancel_order));
            cancelButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            if (!AppConfig.isSmallTablet())
                cancelButton.setIcon(R.drawable.im_cancel_order);
            MenuItem editButton = menu.add(0, R.id.mn_editOrder, 0, getString(R.string.action_bar_edit_order));
            editButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            if (!AppConfig.isSmallTablet())
                editButton.setIcon(R.drawable.im_edit_order);
        }
        return super.addOverflowMenu(menu);
    }

    @Override
    protected void onSetupTabs(Bundle savedInstanceState) {
        AppConfig.setAppContext(this);
        // onPause and onResume call this controller without a null check, so
        // AppConfig.portfolioView must already be set when they run.
        lightstreamerController = AppConfig.portfolioView;
        handler = new Handler();
        setContentView(R.layout.history_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        observerMessageFragment = new ObserverMessageFragment();
        fragmentTransaction.replace(R.id.observer_message_frame_layout, observerMessageFragment);
        fragmentTransaction.commit();
        // The order of addTab calls fixes the tab indices: the deal list becomes 0 and the order
        // list 1. getTabFragment(1) and selectedTab both rely on this order.
        addTab("DealListTag", getString(R.string.title_dealList), TradeListFragment.class);
        Bundle args = new Bundle();
        // The order list fragment receives the code for FilterType.ALL under the key_param_1 key.
        args.putInt(getString(R.string.key_param_1), FilterType.toCode(FilterType.ALL));
        addTab("OrderListTag", getString(R.string.title_orderList), OrderListFragment.class, args);
        selectTab(1);
        setTitle(getString(R.string.title_history));
        setTabPositionListener(new HistoryTabListener(this));
        initTabs();
    }

    /**
     * The listener is set after the first selection, so the selected tab is applied here once.
     */
    private void initTabs() {
        // A fresh listener copies the action bar's current index into selectedTab and rebuilds the
        // menu, just as a real tab selection would.
        new HistoryTabListener(this).onTabSelected(actionBar.getSelectedNavigationIndex());
    }

    @Override
    public void refresh() {
        OrderListFragment listFragment = (OrderListFragment) getTabFragment(1);
        listFragment.refresh();
    }

    @Override
    protected void onViewClicked(View source) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the status listener before changing the controller's paused flag.
        lightstreamerController.removeListener(clientListener);
        lightstreamerController.setPaused(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lightstreamerController.addListener(clientListener);
        // Registers the listener before calling setEnabled(false), and keeps that call's return
        // value in streamingActive.
        streamingActive = lightstreamerController.setEnabled(false);
    }
}
