/*
 * Base for the app's screens. On creation it stores the action bar in a shared static field, locks
 * large non-small-tablet devices to landscape, shows the broker logo, runs the subclass's
 * initContent and, on every screen but LoginActivity, builds a sliding side menu. Menu rows come
 * back through DrawerItemClickListener to onStatusChanged, which starts the chosen screen. View
 * clicks pass through resolveAction to pick an action handler or onViewClicked. A counted wait
 * dialog is shared by showWaitDialog and hideWaitDialog, and both the logout menu row and
 * LogoutReceiver send a logout request on a worker thread and then return to LoginActivity.
 */
package com.telvevan.trading.view.activity.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.actionbarsherlock.view.SubMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telvevan.trading.R;
import com.telvevan.trading.adapter.MenuAdapter;
import com.telvevan.trading.menu.MenuItem2;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.model.message.CountMessage;
import com.telvevan.trading.customui.DialogFactory;
import com.telvevan.trading.exception2.ServiceException;
import com.telvevan.trading.service.login.LogoutService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.view.activity.account.PaymentActivity;
import com.telvevan.trading.view.activity.account.TransactionListAccountActivity;
import com.telvevan.trading.view.activity.authenticate.LoginActivity;
import com.telvevan.trading.view.activity.communication.ContactUsActivity;
import com.telvevan.trading.view.activity.market.MarketActivity;
import com.telvevan.trading.view.activity.market.MostMarketActivity;
import com.telvevan.trading.view.activity.market.MostMarketTabletActivity;
import com.telvevan.trading.view.activity.message.MessageActivity;
import com.telvevan.trading.view.activity.order.OrderListActivity;
import com.telvevan.trading.view.activity.order.SearchStockActivity;
import com.telvevan.trading.view.activity.portfolio.PortfolioActivity;
import com.telvevan.trading.view.activity.setting.AboutUsActivity;
import com.telvevan.trading.view.activity.setting.SettingActivity;
import com.telvevan.trading.view.activity.stock.FavoriteStockActivity;
import com.telvevan.trading.view.activity.transaction.HistoryActivity;
import com.telvevan.trading.view.fragment.base.FragmentHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the app's activities.
 * Provides default click handling.
 * Provides showing wait dialog on demand.
 * Provides simple menu items creation.
 */
public abstract class BaseActivity extends SherlockFragmentActivity implements View.OnClickListener, OnMenuItemClickListener, FragmentHost {
    public static boolean sInitialized = false;
    /**
     * Static, so each onCreate overwrites it: it holds the bar of the most recently created
     * BaseActivity, and BaseTabBarActivity's tab methods, including the static selectTab, work
     * through it.
     */
    protected static ActionBar actionBar;
    /**
     * Created in the constructor. Messages sent to it reach onHandleMessage, and requestLogout
     * hands it to the StreamWorker.
     */
    protected Handler handler;

    /**
     * Set only by setupSlidingMenu, so these three stay null on LoginActivity, which skips that
     * call.
     */
    List<MenuItem2> menuItems;
    ListView menuListView;
    SlidingMenu slidingMenu;
    /**
     * Read by addOverflowMenu, so disableOverflowMenu has to be called before the options menu is
     * created.
     */
    private boolean overflowDisabled;

    /**
     * When true, onPrepareOptionsMenu clears every item instead of calling prepareMenu.
     */
    private boolean menuHidden;
    /**
     * Set by showHomeUp and hideHomeUp. The home button exits the screen only while this is true.
     */
    private boolean homeUpShown;

    /**
     * Count of outstanding wait requests. showWaitDialog raises it and hideWaitDialog lowers it. The
     * wait dialog is dismissed only when it gets back to exactly 0.
     */
    int waitRequests;

    /**
     * Null whenever no dialog is showing. showWaitDialog relies on that null to decide whether to
     * create a new dialog.
     */
    private WaitDialog waitDialog;
    private final String logTag = "Base Activity";

    /**
     * The handler and logout receiver are built here, before onCreate, so they exist for the whole
     * lifetime. The receiver only starts listening in onResume.
     */
    public BaseActivity() {
        homeUpShown = false;
        menuHidden = false;
        overflowDisabled = false;

        waitRequests = 0;
        handler = new ActivityHandler(this);
        logoutReceiver = new LogoutReceiver(this);
    }

    /**
     * Returning null, or a buffer with neither text nor errors, makes onClick treat the click as a
     * plain view click.
     */
    protected abstract LogBuffer resolveAction(View v);

    /**
     * status is a menu row's drawable id (DrawerItemClickListener passes getIconId), used as the
     * command key. Most cases only build an intent, and the code after the switch starts it. An id
     * that matches no case leaves the intent null and does nothing.
     */
    void onStatusChanged(int status) {
        Intent navigationIntent = null;
        boolean killPrevActivity = false;
        switch (status) {

        // Starts another installed app through its launch intent, or opens its store page when no
        // launch intent exists. It returns early, so the flag handling below is skipped and this
        // screen stays open.
        case R.drawable.im_mn_atihamrah:
            navigationIntent = getPackageManager().getLaunchIntentForPackage("com.telvevan");
            if (navigationIntent == null) {
                navigationIntent = new Intent(Intent.ACTION_VIEW);
                navigationIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.telvevan"));
                startActivity(navigationIntent);
            } else {
                startActivity(navigationIntent);
            }
            return;

        // Returns without navigating when this screen already is SearchStockActivity, so picking
        // the current screen does not restart it. The settings case below works the same way.
        case R.drawable.im_mn_send_order:
            if (!(this instanceof SearchStockActivity)) {
                navigationIntent = new Intent(this, SearchStockActivity.class);
            } else
                return;
            break;
        case R.drawable.im_mn_portfoy:
            navigationIntent = new Intent(this, PortfolioActivity.class);
            break;
        case R.drawable.im_mn_dideban:
            navigationIntent = new Intent(this, FavoriteStockActivity.class);
            break;
        case R.drawable.im_mn_order:
            navigationIntent = new Intent(this, OrderListActivity.class);
            break;
        case R.drawable.im_mn_history:
            navigationIntent = new Intent(this, HistoryActivity.class);
            break;
        case R.drawable.im_mn_transactions:
            navigationIntent = new Intent(this, TransactionListAccountActivity.class);
            break;
        case R.drawable.im_mn_payments:
            navigationIntent = new Intent(this, PaymentActivity.class);
            break;
        case R.drawable.im_mn_tops:
            // Uses the same condition as onCreate's landscape lock: a large device that is not a
            // small tablet gets the tablet screen.
            if (AppConfig.isLargeDevice() && !AppConfig.isSmallTablet())
                navigationIntent = new Intent(this, MostMarketTabletActivity.class);
            else
                navigationIntent = new Intent(this, MostMarketActivity.class);
            break;
        case R.drawable.im_mn_marketinfo:
            navigationIntent = new Intent(this, MarketActivity.class);
            break;
        case R.drawable.im_mn_messages:
            navigationIntent = new Intent(this, MessageActivity.class);
            break;
        case R.drawable.im_mn_setting:
            if (!(this instanceof SettingActivity)) {
                navigationIntent = new Intent(this, SettingActivity.class);
            } else
                return;
            break;
        case R.drawable.im_mn_contact_us:
            navigationIntent = new Intent(this, ContactUsActivity.class);
            break;
        case R.drawable.im_mn_aboutus:
            navigationIntent = new Intent(this, AboutUsActivity.class);
            break;
        // showWaitDialog shows the wait dialog and hideWaitDialog takes the count back down.
        // requestLogout in between starts the logout call on a worker thread.
        case R.drawable.im_mn_logout:
            showWaitDialog();
            requestLogout();
            hideWaitDialog();
            navigationIntent = new Intent(this, LoginActivity.class);
            ((AppConfig) getApplication()).debugEnabled = false;
            // Sends the flow into the task-clearing branch below, so login starts with no earlier
            // screens behind it.
            killPrevActivity = true;
            break;
        }
        if (navigationIntent != null) {

            if (killPrevActivity) {
                // FLAG_ACTIVITY_CLEAR_TASK exists only from API 11. Older devices fall back to
                // NEW_TASK with CLEAR_TOP.
                if (Build.VERSION.SDK_INT >= 11)
                    navigationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                else
                    navigationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(navigationIntent);
            } else {
                // CLEAR_TOP brings an existing instance of the target to the front and closes the
                // screens above it, instead of stacking a duplicate.
                navigationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(navigationIntent);
                // A MarketActivity stays on the back stack when the user leaves it. Every other
                // screen finishes itself after starting the target.
                if (!(this instanceof MarketActivity))
                    finish();
            }
        }
    }

    // Sends the user back to login when a logout broadcast arrives
    BroadcastReceiver logoutReceiver;

    /**
     * Hook called by WaitDialog.onCancel after the wait count is reset and the dialog dismissed.
     */
    public void onWaitCancelled() {}

    /**
     * Passes the given code on as this activity's result code, with data when it is present, then
     * finishes so the caller receives it.
     */
    @Override
    public void onActivityResult(int requestCode, Intent data) {
        if (data != null) {
            setResult(requestCode, data);
        } else {
            setResult(requestCode);
        }

        finish();
    }

    /**
     * Called from onCreate after actionBar is assigned and RESULT_CANCELED is set, and before the
     * sliding menu is built.
     */
    protected abstract void initContent(Bundle state);

    protected void onActionClick(View v, LogBuffer buffer) {}

    /**
     * Reached for every options item except home. The default forwards to the sliding menu built
     * in setupSlidingMenu.
     */
    public void onOptionsItemChosen(MenuItem item) {
        slidingMenu.b();
    }

    /**
     * Adds one untitled, always-visible submenu with the overflow icon. Its clicks go through
     * onMenuItemClick to onMenuItemChosen. It returns true either way, so onCreateOptionsMenu does
     * not fall through to the superclass unless a subclass overrides this.
     */
    public boolean addOverflowMenu(Menu menu) {
        if (!overflowDisabled) {
            SubMenu overflowMenu = menu.addSubMenu("").setIcon(R.drawable.im_overflowmenu);
            overflowMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            overflowMenu.getItem().setOnMenuItemClickListener(this);
        }
        return true;
    }

    protected abstract void onViewClicked(View v);

    protected void onActionLongClick(View v, LogBuffer buffer) {}

    /**
     * Hook called from onPrepareOptionsMenu unless menuHidden is set.
     */
    public void prepareMenu(Menu menu) {

    }

    public void onMenuItemChosen(MenuItem item) {

    }

    @Override
    public void showMessage(String message) {
        setTitle(message);
    }

    public void exitScreen() {
        finish();
    }

    @Override
    public void showAlert(String message) {
        // Goes through this activity's own bar, not the shared static actionBar.
        getSupportActionBar().setSubtitle(message);
    }

    /**
     * Shows the notice in an error dialog built by DialogFactory.
     */
    @Override
    public void showNotice(String notice) {
        DialogFactory.createErrorDialog(this, notice, null).show();
    }

    /**
     * Checked by the final onBackPressed. Return true to swallow the back key.
     */
    protected boolean shouldBlockBack() {
        return false;
    }

    public void showHomeUp() {
        homeUpShown = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void hideHomeUp() {
        homeUpShown = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void disableOverflowMenu() {
        overflowDisabled = true;
    }

    /**
     * Builds a CountMessage from the current broker and customer ids, wraps a LogoutService in a
     * StreamWorker with this activity's handler, and runs it on a new thread, so the call returns
     * at once. A ServiceException while setting up is caught and ignored, so callers go on to the
     * login screen regardless.
     */
    public void requestLogout() {
        try {
            CountMessage broker = new CountMessage(AppState.getBroker().getId(), AppState.getCustomer().getId());
            LogoutService lout = new LogoutService(getResources(), broker);
            StreamWorker sw = new StreamWorker(this, lout, handler, 6);
            Thread t = new Thread(sw);
            t.start();
        } catch (ServiceException ex) {

        }
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void showLoading() {
        // Only turns on the home-up arrow. The wait dialog is driven by showWaitDialog and
        // hideWaitDialog.
        showHomeUp();
    }

    /**
     * Synchronized with hideWaitDialog so the count and dialog reference change together. Example:
     * the first call takes the count from 0 to 1 and creates the dialog, and a second call only
     * raises it to 2. Resetting to 1 when a fresh dialog opens corrects a count that extra hides
     * pushed below zero, for example -1 becomes 0 and then 1.
     */
    @Override
    public synchronized void showWaitDialog() {
        waitRequests++;
        if (waitDialog == null) {
            waitRequests = 1;
            waitDialog = new WaitDialog(this, this);
            waitDialog.show();
        }
    }

    @Override
    public synchronized void hideWaitDialog() {
        // Example: after two shows the count is 2. The first hide leaves 1 and the dialog stays;
        // the second reaches 0 and dismisses it. A hide with no matching show goes negative until
        // the next show resets the count.
        waitRequests--;
        if (waitRequests == 0 && waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Subclasses block the back key by overriding {@link #shouldBlockBack()}.
     */
    @Override
    public final void onBackPressed() {
        if (!shouldBlockBack())
            super.onBackPressed();
    }

    /**
     * Passes the click to the action handlers when the view resolves to an action,
     * otherwise to {@link #onViewClicked(View)}.
     */
    @Override
    public void onClick(View v) {
        // Text takes precedence: a buffer with text goes to onActionLongClick even if it also has
        // errors. Errors alone go to onActionClick, and a null or empty buffer goes to
        // onViewClicked.
        LogBuffer buffer = resolveAction(v);
        if (buffer != null && (buffer.hasText() || buffer.hasErrors())) {
            if (buffer.hasText())
                onActionLongClick(v, buffer);
            else if (buffer.hasErrors())
                onActionClick(v, buffer);
        } else {
            onViewClicked(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.setAppContext(this);

        if (AppConfig.isLargeDevice() && !AppConfig.isSmallTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Overwrites the shared static bar with this activity's own bar.
        actionBar = getSupportActionBar();

        // Stays the result unless a subclass later sets another one, for example through
        // onActivityResult.
        setResult(RESULT_CANCELED);

        // The icon is replaced only when a broker is known, it has a logo, and the bar exists.
        if (AppState.getBroker() != null) {
            Bitmap logo = AppState.getBroker().getLogo();
            if (logo != null)
                if (actionBar != null)
                    actionBar.setIcon(new BitmapDrawable(getResources(), logo));
        }

        initContent(savedInstanceState);

        // LoginActivity gets no sliding menu, so its slidingMenu, menuItems and menuListView stay
        // null.
        if (!(this instanceof LoginActivity)) {
            setupSlidingMenu();
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (addOverflowMenu(menu))
            return true;
        else
            return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves the click unconsumed, so the framework still dispatches it to
        // onOptionsItemSelected.
        onMenuItemChosen(item);
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home exits only while homeUpShown is true; otherwise it is ignored. Either way the
        // superclass is still called.
        if (id == android.R.id.home) {
            if (homeUpShown)
                exitScreen();
        } else
            onOptionsItemChosen(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registration in onResume, so logout broadcasts reach only the activity in
        // the foreground.
        unregisterReceiver(logoutReceiver);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        if (menuHidden)
            menu.clear();
        else
            prepareMenu(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // Senders must broadcast exactly this action string for the receiver to fire.
        filter.addAction("logoutActionReceived");
        registerReceiver(logoutReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Receives every message posted to handler, through ActivityHandler.
     */
    protected abstract void onHandleMessage(Message msg);

    /**
     * The order of the list rows is the order of the drawer. Each row's drawable id is also its
     * command key in onStatusChanged, so a new entry needs both a row here and a case there.
     */
    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);

        // Configure the SlidingMenu
        slidingMenu.setMode(1);
        slidingMenu.setTouchModeAbove(0);

        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);

        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        slidingMenu.setBehindWidthRes(R.dimen.sliding_menu_with);

        slidingMenu.setFadeDegree(0.35f);

        slidingMenu.a(this, 0);

        slidingMenu.setMenu(R.layout.activity_rightmenu);

        // The list lives in the menu layout inflated by setMenu, so this lookup has to come after
        // it.
        menuListView = (ListView) findViewById(R.id.SM_listView);

        menuItems = new ArrayList<MenuItem2>();
        menuItems.add(new MenuItem2(this.getString(R.string.mn_atihamrah), R.drawable.im_mn_atihamrah));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_portfolio), R.drawable.im_mn_portfoy));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_favoritstocks), R.drawable.im_mn_dideban));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_sendOrder), R.drawable.im_mn_send_order));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_openOrders), R.drawable.im_mn_order));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_history), R.drawable.im_mn_history));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_transactions), R.drawable.im_mn_transactions));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_payment), R.drawable.im_mn_payments));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_tops), R.drawable.im_mn_tops));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_marketinfo), R.drawable.im_mn_marketinfo));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_messages), R.drawable.im_mn_messages));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_settings), R.drawable.im_mn_setting));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_contactUs), R.drawable.im_mn_contact_us));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_aboutUs), R.drawable.im_mn_aboutus));
        menuItems.add(new MenuItem2(this.getString(R.string.mn_logout), R.drawable.im_mn_logout));

        MenuAdapter menuAdapter = new MenuAdapter(menuItems, this);
        menuListView.setAdapter(menuAdapter);

        menuListView.setOnItemClickListener(new DrawerItemClickListener(this));
    }
}
