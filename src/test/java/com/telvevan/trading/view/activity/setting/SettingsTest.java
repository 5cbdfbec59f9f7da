/*
 * Drives the app's settings screens under Robolectric by clicking their views and then checks what
 * lands in the settings store, the local database, activity results and screen labels. Each test
 * first calls TestApp.logIn() or TestApp.fresh() and only then builds its activity, so every
 * screen starts from a known app state. Two helpers carry the shared steps: shown waits for a
 * fragment of a given type, and pickBroker101 waits for the broker list and clicks broker 101 in
 * it. DialogsTest also uses shown. The one test that adds a broker to MarketState removes it in a
 * finally block, so later tests see the usual list.
 */
package com.telvevan.trading.view.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravetia.syas.core.ASM.AppDBManager;
import com.telvevan.trading.R;
import com.telvevan.trading.TestApp;
import com.telvevan.trading.adapter.QuoteAdapter;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.core.PreferenceStore;
import com.telvevan.trading.enums.PriceSign;
import com.telvevan.trading.model.broker.BrokerInfo;
import com.telvevan.trading.model.broker.FastLogin;
import com.telvevan.trading.model.customer.BankAccount;
import com.telvevan.trading.model.stock.FavoriteStock2;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.view.activity.authenticate.LoginActivity;
import com.telvevan.trading.view.fragment.dialog.PopupDialog;
import com.telvevan.trading.view.fragment.setting.FastLoginFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.MarketState;

/** The settings jobs through their screens, with the stand-ins serving the broker and bank account lists. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Blocks in TestApp.waitFor until the activity's support fragment manager holds an instance of
     * the type, then returns the first match in the manager's order. The null return is reached
     * only if waitFor comes back with no match present.
     */
    public static <T> T shown(FragmentActivity a, Class<T> type) {
        TestApp.waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Waits for the broker list the stand-in serves and picks broker 101 in it. */
    static void pickBroker101(Activity a) {
        // The list is looked up by the platform id android.R.id.list, and it may not exist yet
        // right after the click that opens it, so the first wait is for the view itself.
        TestApp.waitFor(() -> a.findViewById(android.R.id.list) != null);
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // The adapter is filled asynchronously, so this waits for at least one row before
        // scanning; an empty list would keep the loop below from clicking anything.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Scans every row with no break, casting each item to BrokerInfo, and clicks each row
        // whose broker code is 101. The position is also passed as the item id.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((BrokerInfo) list.getAdapter().getItem(i)).getBrokerCode() == 101)
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        TestApp.waitFor(() -> true);
    }

    @Test
    public void englishChosenInSettingsIsStoredAndTheScreenRestartsInEnglish() {
        // The language row is only checked for a logged-in session here, unlike the fresh state
        // the broker tests use.
        TestApp.logIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.languageContainer).performClick();
        // Child 1 of the popup's item container is the English entry, as the assertions below
        // confirm.
        PopupDialog popup = shown(setting, PopupDialog.class);
        ((ViewGroup) popup.getView().findViewById(R.id.itemContainer)).getChildAt(1).performClick();

        // The choice must reach both the stored locale setting and the JVM default locale.
        assertEquals(Language.LANGUAGE_EN, AppConfig.newLocaleManager().getLanguage());
        assertEquals(Locale.ENGLISH, Locale.getDefault());
        // The change relaunches SettingActivity, and the relaunch intent carries key_param_1 as
        // true.
        Intent restart = TestApp.started(setting, SettingActivity.class);
        assertTrue(restart.getBooleanExtra(setting.getString(R.string.key_param_1), false));
        // A second activity is built from that exact intent, to show the language label is
        // rendered in English after the restart.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, restart).setup().get();
        assertEquals(again.getString(R.string.language_en), ((TextView) again.findViewById(R.id.setting_language)).getText().toString());
    }

    @Test
    public void defaultBrokerIsPickedFromTheListRefreshedFromTheStandIn() {
        // Starts logged out, so the broker list comes straight from MarketState.
        TestApp.fresh();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.brokerContainer).performClick();
        TestApp.waitFor(() -> setting.findViewById(android.R.id.list) != null);
        ListView list = (ListView) setting.findViewById(android.R.id.list);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The row count is taken before the broker is added, so the refresh can be detected by an
        // increase of exactly one row.
        int before = list.getAdapter().getCount();
        MarketState.Broker added = new MarketState.Broker();
        added.code = 999;
        added.faName = added.enName = added.arName = "New";
        // Registers broker 999 in the shared MarketState map so the next refresh has a row the
        // first load did not.
        MarketState.get().brokers.put(999, added);
        try {
            shadowOf(setting).clickMenuItem(R.id.mn_refresh);
            // Passes only if the refresh menu item reloads the list from MarketState, for example
            // from 5 rows to 6.
            TestApp.waitFor(() -> list.getAdapter().getCount() == before + 1);
        } finally {
            // Removal sits in finally so a failed wait does not leave broker 999 in the shared
            // state for other tests.
            MarketState.get().brokers.remove(999);
        }
        pickBroker101(setting);

        // The default of 0 means a missing key fails the check instead of passing by accident.
        assertEquals(101, AppConfig.getSettingsStore().getInt(setting.getString(R.string.setting_defaultbroker_key), 0));
        TestApp.waitFor(() -> setting.findViewById(R.id.defaultBroker) != null);
        // The label's exact text depends on the broker name, so the test only requires that it is
        // non-empty.
        assertNotEquals("", ((TextView) setting.findViewById(R.id.defaultBroker)).getText().toString());
    }

    /**
     * The xlarge-land qualifier selects the two-pane layout, where the list with id listView
     * switches the right-hand pane.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void largeScreenPanesStoreTheDefaultBrokerTheFastLoginSwitchAndTheHighlight() {
        TestApp.fresh();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView tabs = (ListView) setting.findViewById(R.id.listView);
        // Tab positions used here: 1 is the default broker pane, 2 is fast login and 3 is the
        // highlight pane. The view argument is null because only the position and id are needed.
        tabs.performItemClick(null, 1, 1);
        pickBroker101(setting);
        tabs.performItemClick(null, 2, 2);
        // The fast-login switch is clicked only after its fragment has a view, or findViewById
        // would not find it.
        TestApp.waitFor(() -> setting.fastLoginFragment.getView() != null);
        setting.findViewById(R.id.fastLogin).performClick();
        tabs.performItemClick(null, 3, 3);
        setting.findViewById(R.id.highLightLS).performClick();

        PreferenceStore prefs = AppConfig.getSettingsStore();
        assertEquals(101, prefs.getInt(setting.getString(R.string.setting_defaultbroker_key), 0));
        assertTrue(prefs.getBoolean(setting.getString(R.string.setting_fast_login_key), false));
        // Turning fast login on also enables the user-name field in the fast-login pane.
        assertTrue(setting.fastLoginFragment.getView().findViewById(R.id.userName).isEnabled());
        // The default here is true, so the assertion passes only when false was actually written.
        assertFalse(prefs.getBoolean(setting.getString(R.string.setting_ls_highlight_key), true));
    }

    @Test
    public void highlightSwitchedOffLeavesChangedRowsUncoloured() {
        TestApp.fresh();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A fresh state leaves highlighting on, so a negative daily sign first colours the change
        // column with cl_negative.
        FavoriteStock2 quote = new FavoriteStock2("IRO1FOLD0001", 0);
        quote.setDailySign(PriceSign.NEGATIVE);
        int negative = setting.getResources().getColor(R.color.cl_negative);
        View row = new QuoteAdapter(Arrays.asList(quote), setting).getView(0, null, null);
        assertEquals(negative, ((TextView) row.findViewById(R.id.changePercentFavoriteTextView)).getCurrentTextColor());

        // Toggles highlighting off through the same switch the two-pane test uses.
        setting.findViewById(R.id.highLightLS).performClick();
        // A new adapter is built after the toggle, so the row is rendered with the changed
        // setting.
        row = new QuoteAdapter(Arrays.asList(quote), setting).getView(0, null, null);
        assertNotEquals(negative, ((TextView) row.findViewById(R.id.changePercentFavoriteTextView)).getCurrentTextColor());
    }

    @Test
    public void fastLoginIsSavedEncryptedFilledInOnTheLoginScreenAndRemoved() throws Throwable {
        TestApp.fresh();
        FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        // The form fragment is kept so saveLogin and deleteLogin can be called on it directly.
        FastLoginFragment form = shown(fast, FastLoginFragment.class);
        fast.findViewById(R.id.brokerContainer).performClick();
        pickBroker101(fast);
        TestApp.waitFor(() -> fast.findViewById(R.id.userName) != null);
        ((TextView) fast.findViewById(R.id.userName)).setText("demo");
        ((TextView) fast.findViewById(R.id.password)).setText("old");
        // Saving twice, first with "old" and then with "demo1234", checks that a second save for
        // the same broker is what the login screen shows.
        form.saveLogin();
        ((TextView) fast.findViewById(R.id.password)).setText("demo1234");
        form.saveLogin();
        // Reads the first FastLogin row straight from the database, so the stored password can be
        // compared with the typed one.
        FastLogin row = (FastLogin) new AppDBManager(RuntimeEnvironment.getApplication()).getAdapter().getAllEntries(FastLogin.class).get(0);
        assertNotEquals("demo1234", row.getPassword());

        // The login screen fills in the decrypted credentials, so "demo1234" here together with
        // its absence from the row shows it is stored encrypted.
        LoginActivity login = TestApp.loginScreen();
        assertEquals("demo", ((TextView) login.findViewById(R.id.userName)).getText().toString());
        assertEquals("demo1234", ((TextView) login.findViewById(R.id.password)).getText().toString());

        form.deleteLogin();
        // After deleteLogin, looking up broker 101 through the fast-login service yields null.
        assertNull(AppConfig.getStockManager().getFastLoginService().getFastLogin(101));
    }

    @Test
    public void bankAccountPickedFromTheListIsHandedBackToTheCaller() throws Throwable {
        // The bank account list is loaded for a logged-in session.
        TestApp.logIn();
        BankAccountActivity bank = Robolectric.buildActivity(BankAccountActivity.class).setup().get();
        ListView list = (ListView) bank.findViewById(android.R.id.list);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Clicking the first row should finish the screen with RESULT_OK and return that account.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertTrue(bank.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
        // The result carries the account not as a parcel but as encrypted bytes under
        // key_repository_1.
        byte[] key = shadowOf(bank).getResultIntent().getByteArrayExtra(bank.getString(R.string.key_repository_1));
        // Decrypting with the app's default key gives the handle that AppState.takeObject turns
        // back into the picked BankAccount object.
        Object account = AppState.takeObject(CipherWrapper.getInstance(AppState.getDefaultKey()).decryptToString(key));
        assertEquals(((BankAccount) list.getAdapter().getItem(0)).getName(), ((BankAccount) account).getName());
    }

    @Test
    public void aboutShowsVersionAndBuildDateInTheJalaliCalendar() throws Throwable {
        TestApp.fresh();
        // The temp file stands in as the APK, and the About screen takes its build date from it.
        File apk = File.createTempFile("app", ".apk");
        // The archive holds a single empty classes.dex entry whose modification time is set below.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            ZipEntry dex = new ZipEntry("classes.dex");
            // GregorianCalendar months are zero-based, so 2 is March and this is noon on 20 March
            // 2024 in the default time zone.
            dex.setTime(new java.util.GregorianCalendar(2024, 2, 20, 12, 0).getTimeInMillis()); // 1 Farvardin 1403
            zip.putNextEntry(dex);
            zip.closeEntry();
        }
        // Pointing the package's sourceDir at the temp file makes the About screen read the entry
        // time set above.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.sourceDir = apk.getPath();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TestApp.waitFor(() -> about.findViewById(R.id.buildDate) != null);
        // The version line is the lb_version text directly followed by the version name, with
        // nothing between them.
        assertEquals(about.getString(R.string.lb_version) + AppConfig.getVersionName(), ((TextView) about.findViewById(R.id.version)).getText().toString());
        // The date is formatted year/month/day with no zero padding, as "1403/1/1".
        assertEquals(about.getString(R.string.buildDate_string, "1403/1/1"), ((TextView) about.findViewById(R.id.buildDate)).getText().toString());
    }
}
