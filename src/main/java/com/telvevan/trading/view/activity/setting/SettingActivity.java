/*
 * Runs the settings screen, whose layout depends on device size. On large devices, a tab list
 * switches between four panels: language, default broker, fast login and highlight. The activity
 * itself handles the radio and text clicks, and small listener classes handle the checkboxes and
 * tabs. On other devices, a SettingFragment fills the content area, and a BrokerListFragment can
 * be pushed over it on the back stack. currentFragment records which of the two is on top, and the
 * menu, back and broker-selection handlers check it before popping back. The menu is rebuilt from
 * selectedTab, removable and currentFragment whenever one of them changes.
 */
package com.telvevan.trading.view.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lightstreamer.client.ClientListener;
import com.telvevan.trading.R;
import com.telvevan.trading.adapter.SettingsAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.core.LanguageManager;
import com.telvevan.trading.core.PreferenceStore;
import com.telvevan.trading.model.broker.BrokerInfo;
import com.telvevan.trading.model.LogBuffer;
import com.telvevan.trading.view.activity.base.BaseActivity;
import com.telvevan.trading.view.activity.base.IndexListener;
import com.telvevan.trading.view.fragment.message.ObserverMessageFragment;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;
import com.telvevan.trading.view.fragment.setting.BrokerListFragment;
import com.telvevan.trading.view.fragment.setting.BrokerSelectListener;
import com.telvevan.trading.view.fragment.setting.FastLoginFragment;
import com.telvevan.trading.view.fragment.setting.SettingCallbacks;
import com.telvevan.trading.view.fragment.setting.SettingFragment;
import com.telvevan.trading.view.fragment.setting.SettingRefreshListener;

import java.util.Locale;

public class SettingActivity extends BaseActivity implements
        BrokerSelectListener, SettingCallbacks, SettingRefreshListener {
    /**
     * Application Settings
     */
    PreferenceStore preferences;

    /**
     * Lists
     */
    ListView settingsList;

    /**
     * The Streaming Manager
     */
    LightstreamerController streamingManager;

    /**
     * The Streaming Receiver
     */
    private ClientListener clientListener = new ClientStatusListener(this);

    /**
     * Pending Flag
     */
    private boolean pendingFlag = false;

    /**
     * The Observer Message Fragment
     */
    ObserverMessageFragment messageFragment;

    /**
     * The Handler
     */
    private Handler handler12;

    /**
     * Selected Broker
     */
    private BrokerInfo selectedBroker;

    /**
     * Current Fragment
     */
    private Fragment currentFragment;

    /**
     * Streaming state returned on resume
     */
    private boolean streamingActive = false;

    /**
     * Selected Language
     */
    private Language language;

    /**
     * Persian Radio button
     */
    private RadioButton persianRadio;

    /**
     * English Radio button
     */
    private RadioButton englishRadio;

    /**
     * Fast Login Check Box
     */
    private CheckBox fastLoginCheck;

    /**
     * High Light Lightstreamer checkbox
     */
    CheckBox highlightCheck;

    /**
     * Broker List Fragment
     */
    BrokerListFragment brokerListFragment;

    /**
     * Index of the visible tab on large devices, from 0 to 3 in the order of the tab titles.
     * addOverflowMenu branches on 1 and 2, and onBrokerSelected branches on 2.
     */
    int selectedTab = 0;

    /**
     * The Fast Login Fragment
     */
    FastLoginFragment fastLoginFragment;

    /**
     * The Deletable flag
     */
    private boolean removable = false;

    /**
     * From Restart flag
     */
    private boolean fromRestart = false;

    @Override
    protected LogBuffer resolveAction(View view) {
        return null;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        if(getIntent() != null) {
            // applyLanguageChange relaunches this screen with this extra set to true. A normal
            // launch leaves it false, and the same flag is passed to AppState.
            fromRestart = getIntent().getBooleanExtra(getString(R.string.key_param_1), false);
            AppState.setInitialized(fromRestart);
        } else {
            finish();
        }

        AppConfig.setAppContext(this);

        // Kept for onResume and onPause, which register and remove the status listener on it.
        streamingManager = AppConfig.portfolioView;

        handler12 = new Handler();

        setContentView(R.layout.setting_layout);
        /**
         * The Observer Message
         */
        FragmentTransaction msgTransaction = getSupportFragmentManager().beginTransaction();
        // Replaced rather than added, so the frame holds only this one message fragment.
        messageFragment = new ObserverMessageFragment();
        msgTransaction.replace(R.id.observer_message_frame_layout, messageFragment);
        msgTransaction.commit();

        /**
         * The Preferences
         */
        preferences = AppConfig.getSettingsStore();

        if (AppConfig.isLargeDevice()) {
            settingsList = (ListView) findViewById(R.id.listView);
            // The order of these titles sets the positions that SettingTabClickListener maps to
            // panels, for example 2 for fast login.
            String[] tabTitles = {
                    getString(R.string.lb_app_language),
                    getString(R.string.lb_default_broker),
                    getString(R.string.lb_fast_login),
                    getString(R.string.lb_ls_highlight),
            };
            settingsList.setAdapter(new SettingsAdapter(this, tabTitles));
            ((SettingsAdapter) settingsList.getAdapter()).setSelectedPosition(0);
            settingsList.setOnItemClickListener(new SettingTabClickListener(this));

            // The language is copied here so that applyLanguageChange can compare the user's pick
            // with the app's current language.
            language = AppState.getLanguage();
            persianRadio = (RadioButton) findViewById(R.id.persianRadioButton);
            englishRadio = (RadioButton) findViewById(R.id.englishRadioButton);
            fastLoginCheck = (CheckBox) findViewById(R.id.fastLogin);
            highlightCheck = (CheckBox) findViewById(R.id.highLightLS);

            if (language == Language.LANGUAGE_FA) {
                persianRadio.setChecked(true);
                englishRadio.setChecked(false);
            } else {
                persianRadio.setChecked(false);
                englishRadio.setChecked(true);
            }

            // Fast login defaults to off and highlighting defaults to on when nothing has been
            // stored yet.
            boolean fastLoginChecked = preferences.getBoolean(getString(R.string.setting_fast_login_key), false);
            fastLoginCheck.setChecked(fastLoginChecked);
            boolean highLightChecked = preferences.getBoolean(getString(R.string.setting_ls_highlight_key), true);
            highlightCheck.setChecked(highLightChecked);

            // The activity is the click listener for both radio buttons and their text labels, and
            // onViewClicked matches these views by id.
            persianRadio.setOnClickListener(this);
            ((RadioButton) findViewById(R.id.englishRadioButton)).setOnClickListener(this);
            (findViewById(R.id.persianRadioButtonText)).setOnClickListener(this);
            (findViewById(R.id.englishRadioButtonText)).setOnClickListener(this);
            fastLoginCheck.setOnCheckedChangeListener(new FastLoginToggleListener(this));
            highlightCheck.setOnCheckedChangeListener(new HighlightToggleListener(this));
            (findViewById(R.id.fastLoginText)).setOnClickListener(this);

        } else {
            /**
             * Setting Fragment
             */
            if (savedInstanceState == null) {
                // The fragment is added only on a fresh start. After recreation the fragment
                // manager restores it, so it is looked up by container id instead.
                FragmentTransaction settingTransaction = getSupportFragmentManager().beginTransaction();
                currentFragment = new SettingFragment();
                settingTransaction.add(R.id.content, currentFragment, "SettingFragment");
                settingTransaction.commit();
            } else {
                currentFragment = getSupportFragmentManager().findFragmentById(R.id.content);
            }
        }

        showHomeUp();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    protected void onHandleMessage(Message msg) {

    }

    /**
     * Apply fast login check
     * @param value is the value of checkbox
     */
    void applyFastLogin(boolean value) {
        // Stores the checkbox state and not the argument. The two agree when this is called from
        // the toggle listener or from onViewClicked.
        preferences.putValue(getString(R.string.setting_fast_login_key), fastLoginCheck.isChecked());
        fastLoginFragment.setFieldsEnabled(value);
    }

    /**
     * Apply language change
     */
    @SuppressWarnings("deprecation")
    private void applyLanguageChange() {
        // Acts only when the picked language differs from the app's, so a second click on the same
        // language does nothing.
        if (language != AppState.getLanguage()) {
            AppConfig.newLocaleManager().setLanguage(language);

            AppState.setLanguage(language);
            Locale locale;
            if (language == Language.LANGUAGE_FA) {
                locale = new Locale("fa");
                // The shared current date switches to the Jalali calendar for Persian and to the
                // Gregorian calendar for English.
                AppState.getCurrentDate().toJalali();
            } else {
                locale = Locale.ENGLISH;
                AppState.getCurrentDate().toGregorian();
            }

            LanguageManager.setLocale(AppConfig.getInstance().getApplicationContext(), locale);

            // Relaunches this screen with CLEAR_TOP so the new locale's resources are loaded, and
            // marks the launch as a restart through the extra that initContent reads.
            Intent intent = new Intent(this, SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(getString(R.string.key_param_1), true);
            startActivity(intent);
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onOptionsItemChosen(MenuItem item) {
        // Only save, refresh and remove are handled here, and every other item goes to the base
        // class.
        if (item.getItemId() == R.id.mn_save || item.getItemId() == R.id.mn_refresh
                || item.getItemId() == R.id.mn_remove) {
            // On large devices, each action goes straight to the tab fragment that owns it.
            // Elsewhere, the fragment on top gets the item id through IndexListener.
            if (AppConfig.isLargeDevice()) {
                if (item.getItemId() == R.id.mn_save) {
                    fastLoginFragment.saveLogin();
                } else if (item.getItemId() == R.id.mn_refresh) {
                    brokerListFragment.onIndexChanged(R.id.mn_refresh);
                } else if (item.getItemId() == R.id.mn_remove) {
                    fastLoginFragment.deleteLogin();
                }
            } else {
                ((IndexListener) currentFragment).onIndexChanged(item.getItemId());
            }
        } else super.onOptionsItemChosen(item);
    }

    @Override
    public void onBrokerSelected(BrokerInfo brokerInfo) {
        selectedBroker = brokerInfo;
        // On the fast-login tab, the broker only fills the login form. In every other case it
        // becomes the stored default broker.
        if (selectedTab == 2) {
            fastLoginFragment.setBroker(brokerInfo);
        } else {
            PreferenceStore store = AppConfig.getSettingsStore();
            if (selectedBroker != null)
                store.putValue(getString(R.string.setting_defaultbroker_key), selectedBroker.getBrokerCode());

            // When the broker list was pushed over the settings fragment, control returns to that
            // fragment. The reference is restored before the menu rebuild, so the rebuild sees
            // SettingFragment, and the fragment is given the broker before the list is popped.
            if (currentFragment instanceof BrokerListFragment) {
                FragmentManager manager = getSupportFragmentManager();
                currentFragment = manager.findFragmentByTag("SettingFragment");
                invalidateOptionsMenu();
                ((SettingFragment) currentFragment).setDefaultBroker(brokerInfo);
                manager.popBackStack();
            }
        }
    }

    @Override
    public boolean addOverflowMenu(Menu menu) {
        boolean showOverflow = true;
        // While the broker list is on top, the menu holds only refresh, and the base class adds
        // nothing.
        if (currentFragment instanceof BrokerListFragment) {
            menu.clear();
            menu.add(0, R.id.mn_refresh, 0, "")
                    .setIcon(R.drawable.im_refresh)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.clear();
            if (AppConfig.isLargeDevice()) {
                if (selectedTab == 1) {
                    menu.add(0, R.id.mn_refresh, 0, "")
                            .setIcon(R.drawable.im_refresh)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else if (selectedTab == 2) {
                    // The remove item appears only while removable is true, which showProgress
                    // sets and hideProgress clears.
                    if (removable) {
                        menu.add(0, R.id.mn_remove, 0, "")
                                .setIcon(R.drawable.im_remove)
                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                    menu.add(0, R.id.mn_save, 0, "")
                            .setIcon(R.drawable.im_mn_save)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
            // The base class adds its own items to the menu and decides the return value.
            showOverflow = super.addOverflowMenu(menu);
        }
        return showOverflow;
    }

    @Override
    public void refresh() {
        // The broker list is shown as a dialog with no tag, separate from the one in the content
        // area.
        new BrokerListFragment().show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.persianRadioButton:
            case R.id.persianRadioButtonText:
                language = Language.LANGUAGE_FA;
                englishRadio.setChecked(false);
                persianRadio.setChecked(true);
                applyLanguageChange();
                break;
            case R.id.englishRadioButton:
            case R.id.englishRadioButtonText:
                language = Language.LANGUAGE_EN;
                persianRadio.setChecked(false);
                englishRadio.setChecked(true);
                applyLanguageChange();
                break;
            case R.id.fastLoginText:
                // Clicking the label flips the checkbox. Because the state changes, setChecked
                // also fires FastLoginToggleListener, so applyFastLogin runs from that path as
                // well as from the next line.
                fastLoginCheck.setChecked(fastLoginCheck.isChecked() ? false : true);
                applyFastLogin(fastLoginCheck.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    public void exitScreen() {
        // While the broker list is on top, exiting returns to the settings fragment instead of
        // leaving the screen.
        if (currentFragment instanceof BrokerListFragment) {
            FragmentManager manager = getSupportFragmentManager();
            currentFragment = manager.findFragmentByTag("SettingFragment");
            invalidateOptionsMenu();
            manager.popBackStack();
        } else {
            super.exitScreen();
        }
    }

    @Override
    protected boolean shouldBlockBack() {
        boolean block = false;
        // Same return to the settings fragment as in exitScreen. Returning true tells the caller
        // that the back press has been handled.
        if (currentFragment instanceof BrokerListFragment) {
            FragmentManager manager = getSupportFragmentManager();
            currentFragment = manager.findFragmentByTag("SettingFragment");
            invalidateOptionsMenu();
            manager.popBackStack();
            block = true;
        } else {
            block = super.shouldBlockBack();
        }
        return block;
    }

    @Override
    public void showProgress() {
        // Used here as a signal that allows the remove action, and the menu rebuild shows or hides
        // it.
        removable = true;
        invalidateOptionsMenu();
    }

    @Override
    public void hideProgress() {
        removable = false;
        invalidateOptionsMenu();
    }

    @Override
    public void onSettingsChanged() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // currentFragment is set before the menu rebuild, so addOverflowMenu shows only refresh.
        // The back-stack entry is what popBackStack later undoes to return to SettingFragment.
        currentFragment = new BrokerListFragment();
        invalidateOptionsMenu();
        transaction.replace(R.id.content, currentFragment, "BrokerListFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the listener is attached only while the
        // screen is in the foreground.
        streamingManager.removeListener(clientListener);
        streamingManager.setPaused(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getString(R.string.title_setting));
        streamingManager.addListener(clientListener);
        // Stores the boolean that setEnabled returns when streaming is set to false on resume.
        streamingActive = streamingManager.setEnabled(false);
    }
}
