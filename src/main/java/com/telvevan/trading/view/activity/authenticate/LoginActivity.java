/*
 * Runs the login screen. It hosts LoginFragment, shows a broker list when the user picks a broker,
 * offers a language switch and warns about rooted devices. currentFragment tracks the fragment in
 * front. brokerListShown decides which action-bar item addOverflowMenu builds: refresh while the
 * list is shown, language otherwise. On large devices the list is a dialog and the flag stays
 * false. Choosing a broker returns to the LoginFragment, found by its tag, and pops the back
 * stack.
 */
package com.telvevan.trading.view.activity.authenticate;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.model.broker.BrokerInfo;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.activity.base.IndexListener;
import com.telvevan.trading.view.fragment.authenticate.BrokerChooser;
import com.telvevan.trading.view.fragment.authenticate.LoginFragment;
import com.telvevan.trading.view.fragment.dialog.CheckRootDeviceDialog;
import com.telvevan.trading.view.fragment.dialog.PopupDialog;
import com.telvevan.trading.view.fragment.setting.BrokerListFragment;
import com.telvevan.trading.view.fragment.setting.BrokerSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements BrokerChooser, BrokerSelectListener {
    Language language;
    private Fragment currentFragment;
    private List<String> languageNames;
    private boolean brokerListShown = false;
    SharedPreferences preferences = null;


    /**
     * Returns true as soon as any listed directory holds a file with the given name. Only
     * existence is checked, not whether the file can be run, so a file at "/system/xbin/su" alone
     * makes the su check pass.
     */
    public static boolean isBinaryInstalled(String binaryName) {
        final String[] paths = { "/sbin/", "/system/bin/",
                "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/" };

        for (String path : paths) {
            File file = new File(path + binaryName);
            if (file.exists()) return true;
        }
        return false;
    }

    /**
     * Adds a strip at the top of the content showing the configured remote host and port as
     * "host:port"; initContent calls it only in test mode.
     */
    private void showTestIndicator() {
        View testIndicator = getLayoutInflater().inflate(R.layout.test_indicator_layout, null);
        TextView host = (TextView) testIndicator.findViewById(R.id.host);
        host.setText(AppConfig.getGlobalConfiguration().getRemoteHost() + ":" + AppConfig.getGlobalConfiguration().getRemotePort());
        addContentView(testIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static boolean isDeviceRooted() {
        return isBinaryInstalled("su");
    }

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    @Override
    protected void onHandleMessage(Message message) {

    }

    @Override
    protected void onViewClicked(View view) {

    }

    @Override
    public void onWaitCancelled() {
        // Assumes currentFragment is either a LoginFragment, which reloads its data, or a
        // BrokerListFragment, which refreshes its list.
        if (currentFragment instanceof LoginFragment) {
            ((LoginFragment) currentFragment).onDataChanged();
        } else {
            ((BrokerListFragment) currentFragment).onRefresh();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_container);
        // Sets AppConfig's global page size to 12 every time this screen is built.
        AppConfig.setPageSize(12);

        // A new LoginFragment is added only on a fresh start. On recreation the fragment manager
        // has already restored it, so it is looked up in the content container instead of being
        // added twice.
        if (savedInstanceState == null) {
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            currentFragment = new LoginFragment();
            tran.add(android.R.id.content, currentFragment, "LoginFragment");
            tran.commit();
        } else {
            currentFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
        actionBar.setIcon(R.drawable.logo);
        disableOverflowMenu();
        hideHomeUp();
        if (AppConfig.isTestMode()) {
            showTestIndicator();
        }
        // Needed by onResume for the "rootAccept" check.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onOptionsItemChosen(MenuItem optionItem) {
        // The refresh item exists only while the broker list is shown, so currentFragment is then
        // the list fragment; it is cast to IndexListener and receives the item id.
        if (optionItem.getItemId() == R.id.mn_refresh){
            ((IndexListener) currentFragment).onIndexChanged(optionItem.getItemId());
        } else if(optionItem.getItemId() == R.id.mn_change_language){
            // Persian is added at index 0 and English at index 1, which is the mapping
            // LanguageSelectionListener uses to turn the index back into a language.
            languageNames = new ArrayList<String>();
            languageNames.add(getString(R.string.language_fa));
            languageNames.add(getString(R.string.language_en));
            PopupDialog popup = new PopupDialog(getString(R.string.lb_app_language),languageNames, null, new LanguageSelectionListener(this));
            popup.show(getSupportFragmentManager(),null);
        } else {
            super.onOptionsItemChosen(optionItem);
        }
    }

    @Override
    public void onBrokerSelected(BrokerInfo broker) {
        FragmentManager manager = getSupportFragmentManager();
        // Looked up by tag rather than taken from currentFragment, which points at the broker list
        // at this moment.
        currentFragment = manager.findFragmentByTag("LoginFragment");
        brokerListShown = false;
        // invalidateOptionsMenu makes addOverflowMenu run again with brokerListShown false, so the
        // language item comes back.
        invalidateOptionsMenu();
        ((LoginFragment) currentFragment).selectBroker(broker);
        manager.popBackStack();
    }

    @Override
    public boolean addOverflowMenu(Menu menu) {
        if (brokerListShown){
            MenuItem refresh = menu.add(0, R.id.mn_refresh, 0, "");
            refresh.setIcon(R.drawable.im_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            // Clears any refresh item left over from the broker list before the language item is
            // added.
            menu.clear();
            hideHomeUp();
            MenuItem language = menu.add(0, R.id.mn_change_language, 0, "");
            language.setIcon(R.drawable.im_mn_change_language).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // Both branches end with the base class adding its own items.
        return super.addOverflowMenu(menu);
    }

    @Override
    public void openBrokerList() {
        // Large devices show the list as a dialog and leave brokerListShown false, so the menu
        // keeps the language item. Other devices replace the content with the list, put that
        // change on the back stack and switch the menu to refresh.
        if (AppConfig.isLargeDevice()){
            currentFragment = new BrokerListFragment();
            ((SherlockDialogFragment)currentFragment).show(getSupportFragmentManager(),null);
       } else {
            brokerListShown = true;
            invalidateOptionsMenu();
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            tran.addToBackStack(null);
            currentFragment = new BrokerListFragment();
            tran.replace(android.R.id.content, currentFragment, "BrokerListFragment");
            tran.commit();
        }
    }

    @Override
    public void exitScreen() {
        // While the list is shown, leaving pops back to the login form instead of closing the
        // screen.
        if (brokerListShown) {
            brokerListShown = false;
            invalidateOptionsMenu();
            getSupportFragmentManager().popBackStack();
        } else {
            super.exitScreen();
        }
    }

    @Override
    protected boolean shouldBlockBack() {
        // Resets the menu flag when back is pressed over the list; whether back is blocked is
        // still decided by the base class.
        if (brokerListShown) {
            brokerListShown = false;
            invalidateOptionsMenu();
        }
        return super.shouldBlockBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.getSettingsStore();

        // Once "rootAccept" is true in the default preferences the check is skipped; otherwise the
        // su check runs again on every resume.
        if(!preferences.getBoolean("rootAccept", false)) {

            if (isDeviceRooted()) {
                CheckRootDeviceDialog messageAlertDialog = new CheckRootDeviceDialog(this);
                messageAlertDialog.setTitle3(getResources().getString(R.string.dialog_title_rooted_device));
                messageAlertDialog.setMessage(getResources().getString(R.string.root_device_dialog));

                // Showing Alert Message
                messageAlertDialog.show(getSupportFragmentManager(),"CheckRootDeviceDialog");
            }

        }
    }
}
