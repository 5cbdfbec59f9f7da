/*
 * Covers the login screen's dialogs, the list-chooser activity and the portfolio home-screen
 * widget, each driven under Robolectric from a fresh app state. The language popup is found with
 * SettingsTest.shown. The chooser gets its items the same way the bank-account screen returns its
 * result: a list stashed in AppState, with its handle encrypted under the default key. The root
 * warning dialog is shown by hand rather than through onResume.
 */
package com.telvevan.trading.view.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.telvevan.trading.R;
import com.telvevan.trading.TestApp;
import com.telvevan.trading.appWidget.PortfolioWidgetProvider;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;
import com.telvevan.trading.customui.PopUpView;
import com.telvevan.trading.util.crypto.CipherWrapper;
import com.telvevan.trading.view.activity.authenticate.LoginActivity;
import com.telvevan.trading.view.activity.setting.SettingsTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The login screen's language popup and root warning, the list chooser and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void languageChosenOnTheLoginScreenIsStoredAndTheScreenRestarts() {
        TestApp.fresh();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On the login screen the language popup opens from a menu item instead of a settings row.
        shadowOf(login).clickMenuItem(R.id.mn_change_language);
        PopupDialog popup = SettingsTest.shown(login, PopupDialog.class);
        ((ViewGroup) popup.getView().findViewById(R.id.itemContainer)).getChildAt(1).performClick();

        assertEquals(Language.LANGUAGE_EN, AppConfig.newLocaleManager().getLanguage());
        // The login path must also update AppState's language, not only the stored locale setting.
        assertEquals(Language.LANGUAGE_EN, AppState.getLanguage());
        assertNotNull(TestApp.started(login, LoginActivity.class));
    }

    @Test
    public void aPopupLeftOpenWhenTheScreenTurnsIsClosedInsteadOfCrashing() {
        TestApp.fresh();
        // The controller is kept because recreate works on it, and get() then returns the rebuilt
        // activity.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(screen.get()).clickMenuItem(R.id.mn_change_language);
        SettingsTest.shown(screen.get(), PopupDialog.class);
        // Destroys and rebuilds the activity as a rotation would while the popup is still open.
        screen.recreate();
        TestApp.waitFor(() -> true);
        // The rebuilt activity must hold no PopupDialog at all.
        assertFalse(screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(PopupDialog.class::isInstance));
    }

    /** No checked dir (/sbin/, /system/bin/, /data/local/ ...) is writable here without root, so the dialog is shown as LoginActivity.onResume shows it. */
    @Test
    public void rootWarningIsRememberedWhenAcceptedAndRejectingLeaves() {
        TestApp.fresh();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Built directly with a tag so both buttons can be tested without relying on root
        // detection.
        CheckRootDeviceDialog warning = new CheckRootDeviceDialog(login);
        warning.show(login.getSupportFragmentManager(), "CheckRootDeviceDialog");
        TestApp.waitFor(() -> warning.getView() != null);
        warning.getView().findViewById(R.id.agree_butt).performClick();
        // Accepting writes two flags: rootAccept in the default shared preferences and
        // setting_root in the settings store.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("rootAccept", false));
        assertTrue(AppConfig.getSettingsStore().getBoolean(login.getString(R.string.setting_root), false));

        CheckRootDeviceDialog again = new CheckRootDeviceDialog(login);
        again.show(login.getSupportFragmentManager(), "CheckRootDeviceDialog");
        TestApp.waitFor(() -> again.getView() != null);
        again.getView().findViewById(R.id.disagree_butt).performClick();
        // With a default of true, this passes only if rejecting wrote false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("rootAccept", true));
        // Rejecting also finishes the login activity.
        assertTrue(login.isFinishing());
    }

    @Test
    public void listChooserReturnsThePickedIndex() throws Throwable {
        TestApp.fresh();
        CipherWrapper cipher = CipherWrapper.getInstance(AppState.getDefaultKey());
        // The item list goes into AppState, and the returned handle is encrypted with the default
        // key and passed under key_repository_1.
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), PopUpView.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.key_repository_1),
                        cipher.encryptString(AppState.stashObject(Arrays.asList("buy", "sell", "cancel"))));
        PopUpView chooser = Robolectric.buildActivity(PopUpView.class, ask).setup().get();
        ((ViewGroup) chooser.findViewById(R.id.itemContainer)).getChildAt(2).performClick();

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The default of -1 makes a missing extra fail, while 2 confirms a zero-based index.
        assertEquals(2, shadowOf(chooser).getResultIntent().getIntExtra(chooser.getString(R.string.key_return_value), -1));
    }

    @Test
    public void everyWidgetShowsItsLayoutAndItsButtonOpensTheLoginScreen() {
        TestApp.fresh();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Creates two widget instances of the provider with the portfolio layout, so the loop
        // below runs twice.
        int[] ids = widgets.createWidgets(PortfolioWidgetProvider.class, R.layout.portfolio_widget_layout, 2);
        for (int id : ids) {
            widgets.getViewFor(id).findViewById(R.id.widget_butt).performClick();
            // getNextStartedActivity takes the oldest started intent off the queue, so each pass
            // checks the launch from its own widget.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        }
    }
}
