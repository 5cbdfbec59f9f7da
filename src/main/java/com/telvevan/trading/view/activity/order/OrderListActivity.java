/*
 * Shows the open orders with a message strip above them and builds the action-bar order actions
 * from the order the user picks. initContent takes the shared streaming controller from AppConfig,
 * then commits the message fragment and the list fragment, which gets an OPEN filter code as its
 * argument. The list reports a pick through onOrderSelected, which asks for the menu to be
 * rebuilt, and addOverflowMenu decides which items appear. onResume attaches the session-status
 * listener and onPause detaches it, so the listener is registered only while the screen is in the
 * foreground.
 */
package com.telvevan.trading.view.activity.order;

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
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.message.FilterType;
import com.telvevan.trading.model.order.Order;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.order.OrderItemListener;
import com.telvevan.trading.view.fragment.order.OrderListFragment;
import com.telvevan.trading.view.fragment.order.RefreshListener;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

public class OrderListActivity extends BaseActivity implements RefreshListener, OrderItemListener {
    OrderListFragment orderListFragment;

    ObserverMessageFragment observerMessageFragment;

    /**
     * Last order reported by onOrderSelected; it stays null until the first pick, and while it is
     * null addOverflowMenu adds no order actions.
     */
    Order selectedOrder;

    LightstreamerController session;

    /**
     * Represents a {@link ClientListener} which listen for change of session status.<br>
     */
    private ClientListener clientListener = new OrderListStatusListener(this);

    private Handler handler;

    private boolean sessionActive = false;
    private boolean sessionReady = false;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        AppConfig.setAppContext(this);
        // The controller is shared through AppConfig, so a listener added to it here must be
        // removed again in onPause.
        session = AppConfig.portfolioView;
        handler = new Handler();

        // fragment_container supplies observer_message_frame_layout, which the first transaction
        // below replaces.
        setContentView(R.layout.fragment_container);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        observerMessageFragment = new ObserverMessageFragment();
        fragmentTransaction.replace(R.id.observer_message_frame_layout, observerMessageFragment);
        fragmentTransaction.commit();

        // Page size is a global in AppConfig and is set before the list fragment is made;
        // SearchStockActivity sets it to 5, so whichever screen sets it last decides.
        AppConfig.setPageSize(11);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        orderListFragment = new OrderListFragment();

        Bundle arguments = new Bundle();
        // The filter goes in as its numeric code under key_param_1, so the fragment reads an int,
        // not a FilterType.
        arguments.putInt(getString(R.string.key_param_1), FilterType.toCode(FilterType.OPEN));

        orderListFragment.setArguments(arguments);

        // The list is added to the root content view, not to a frame of fragment_container, in a
        // second transaction committed after the message fragment's.
        fragmentTransaction.add(android.R.id.content, orderListFragment);
        fragmentTransaction.commit();

        this.setTitle(getString(R.string.title_openOrderList));

        showHomeUp();
    }

    @Override
    protected void onHandleMessage(Message message) {

    }

    @Override
    protected void onViewClicked(View view) {

    }

    @Override
    public void onOptionsItemChosen(MenuItem item) {
        if (item.getItemId() == R.id.mn_cancelOrder) {
            // Disabling the item keeps it from being chosen again until addOverflowMenu clears the
            // menu and adds a fresh one.
            item.setEnabled(false);
            orderListFragment.cancelSelectedOrder();
        }
        else if (item.getItemId() == R.id.mn_editOrder) {
            orderListFragment.openSendOrder();
        }
        else if (item.getItemId() == R.id.mn_refreshOrder) {
            orderListFragment.openEditOrder();
        }
        else {
            // Any item not matched above is handled by BaseActivity.
            super.onOptionsItemChosen(item);
        }
    }

    @Override
    protected LogBuffer resolveAction(View element) {
        return null;
    }

    @Override
    public void onOrderSelected(Order order) {
        selectedOrder = order;
        // Asks for the options menu to be rebuilt so its items match the new selection.
        this.invalidateOptionsMenu();
    }

    @Override
    public boolean addOverflowMenu(Menu menu) {
        // Clearing first makes each rebuild start empty, so actions for a previous selection never
        // linger.
        menu.clear();

        // Actions appear only on large devices and only for an order in state 6, 8, 10, 11 or 19;
        // for example, an order in state 7, or no selection at all, leaves only what BaseActivity
        // adds.
        if (AppConfig.isLargeDevice() && selectedOrder != null && (
                selectedOrder.getState() == 6 ||
                        selectedOrder.getState() == 8 ||
                        selectedOrder.getState() == 10 ||
                        selectedOrder.getState() == 11 ||
                        selectedOrder.getState() == 19) ) {

            MenuItem menuItem = menu.add(Menu.NONE, R.id.mn_cancelOrder, Menu.NONE, getString(R.string.action_bar_cancel_order));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
            // Small tablets get the text alone, without an icon.
            if (!AppConfig.isSmallTablet()) {
                menuItem.setIcon(R.drawable.im_cancel_order);
            }

            menuItem = menu.add(Menu.NONE, R.id.mn_editOrder, Menu.NONE, getString(R.string.action_bar_edit_order));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (!AppConfig.isSmallTablet()) {
                menuItem.setIcon(R.drawable.im_edit_order);
            }

            menuItem = menu.add(Menu.NONE, R.id.mn_refreshOrder, Menu.NONE, getString(R.string.action_bar_refresh_order));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (!AppConfig.isSmallTablet()) {
                menuItem.setIcon(R.drawable.im_send_order);
            }
        }

        // The return value comes from BaseActivity's addOverflowMenu, which is called after the
        // order items are in place.
        return super.addOverflowMenu(menu);
    }

    @Override
    public void refresh() {
        // The RefreshListener callback is passed on unchanged to the list fragment.
        orderListFragment.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Remove the listener.
        session.removeListener(clientListener);
        session.setPaused(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Add a listener for session status.
        session.addListener(clientListener);
        // Registration here pairs with removal in onPause, so each visible period adds the
        // listener exactly once; sessionReady keeps whatever setEnabled(false) returns.
        sessionReady = session.setEnabled(false);
    }
}
