/*
 * Exercises LoginActivity against the local servers. A good login opens MarketActivity with a
 * connected push session and saved bank accounts. Blank fields and a wrong password show messages.
 * Logging out ends both sessions. An expired session leads back to the login screen, both from a
 * screen and from a dialog fragment's request. Two users log in one after the other in one
 * process, to check that the first user's gateway item does not act on the second. Gateway fields
 * are published as null at the end so later tests start clean.
 */
package com.telvevan.trading.view.activity.authenticate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.TestApp;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.service.ls_service.BackgroundLsServices;
import com.telvevan.trading.view.activity.market.MarketActivity;
import com.telvevan.trading.view.activity.market.MarketScreensTest;
import com.telvevan.trading.view.activity.setting.BankAccountActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.MarketState;
import standin.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static String dialogText() {
        // Waits for a showing dialog that has a message view, so the text is not read before the
        // message dialog appears.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.message)).getText().toString().trim();
    }

    private static boolean logoSaved(int broker) {
        try {
            return AppConfig.getStockManager().getBrokerService().getBrokers().stream()
                    .anyMatch(b -> b.getBrokerCode() == broker && b.brokerImage() != null);
        } catch (Throwable e) {
            // The wait takes a BooleanSupplier, which cannot throw checked exceptions, so any
            // failure reading brokers is rethrown as AssertionError.
            throw new AssertionError(e);
        }
    }

    @Test
    public void logInWithBrokerFromListOpensMarketWithPushSessionAndBankAccounts() throws Throwable {
        LoginActivity login = TestApp.loginScreen();
        assertEquals("کارگزاری نمونه", ((TextView) login.findViewById(R.id.chooseBroker)).getText().toString());
        TestApp.waitFor(() -> logoSaved(101)); // the list fetched each broker's logo from the stand-in
        TestApp.submit(login, "demo", "demo1234");
        assertNotNull(TestApp.started(login, MarketActivity.class));
        // The login screen must finish itself after starting the market.
        assertTrue(login.isFinishing());
        assertTrue(AppState.getLsSession().isConnected());
        assertFalse(AppConfig.getStockManager().getBankAccountService().getAccountsByBroker((short) 101).isEmpty());
    }

    @Test
    public void emptyUserNameOrPasswordShowsItsMessageAndWrongPasswordTheServerText() {
        LoginActivity login = TestApp.loginScreen();
        TestApp.submit(login, "", "demo1234");
        assertEquals(login.getString(R.string.er_require_username), dialogText());
        // A password of one space is refused like an empty one, so the check ignores surrounding
        // blanks.
        TestApp.submit(login, "demo", " ");
        assertEquals(login.getString(R.string.er_require_password), dialogText());
        TestApp.submit(login, "demo", "wrong");
        assertEquals("Invalid username or password.", dialogText());
        // None of the three refused attempts starts another screen.
        assertNull(org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void logoutFromSlidingMenuEndsBothSessionsAndTheNextUserGetsTheirOwnPushSession() {
        MarketActivity market = TestApp.logIn();
        Intent gateway = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // the user's gateway service
        Robolectric.buildService(BackgroundLsServices.class, gateway).create().startCommand(0, 1);
        // The customer code serves as the session key in MarketState, so its removal there shows
        // the trading session ended.
        String session = AppState.getCustomer().getCustomerCode();
        assertNotNull(MarketState.get().session(session));
        ListView menu = (ListView) market.findViewById(R.id.SM_listView);
        // Position 14 is the logout entry of the sliding menu.
        menu.performItemClick(menu.getAdapter().getView(14, null, menu), 14, 14);
        Intent next = TestApp.started(market, LoginActivity.class);
        // The flags must be exactly NEW_TASK and CLEAR_TASK, which clears the logged-in screens
        // from the task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertFalse(AppState.getLsSession().isConnected());
        // The server drops the session after the screen changes, so the removal is awaited rather
        // than asserted at once.
        TestApp.waitFor(() -> MarketState.get().session(session) == null);

        // the next user in the same process: the push stand-in takes only a logged-in user and session key
        LoginActivity login = TestApp.loginScreen(102);
        TestApp.submit(login, "trader", "trade5678");
        MarketActivity trader = Robolectric.buildActivity(MarketActivity.class, TestApp.started(login, MarketActivity.class)).setup().get();
        TestApp.waitFor(() -> AppState.getLsSession() != null && AppState.getLsSession().isConnected());
        Intent start = null;
        // Drains the queue of started services and keeps the last intent, which is the one started
        // for the trader.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) start = i;
        Robolectric.buildService(BackgroundLsServices.class, start).create().startCommand(0, 1);
        BooleanSupplier subscribed = TestApp.receiver("openOrdersUpdated");
        TestApp.waitFor(() -> { // until the gateway service has subscribed the trader's item
            PushServer.get().publish("102_trader_lightrlc", Map.of("getorders", String.valueOf(System.nanoTime())));
            return subscribed.getAsBoolean();
        });
        // A new receiver is taken after the subscription wait, so only a broadcast from the
        // following publish counts.
        BooleanSupplier ordersUpdated = TestApp.receiver("openOrdersUpdated");
        PushServer.get().publish("101_demo_lightrlc", Map.of("logout", String.valueOf(System.nanoTime())));
        PushServer.get().publish("102_trader_lightrlc", Map.of("getorders", String.valueOf(System.nanoTime())));
        TestApp.waitFor(ordersUpdated); // the previous user's logout, sent first, did not reach the trader
        // No LoginActivity was started, so the demo user's logout had no effect on the trader.
        assertNull(shadowOf(trader).peekNextStartedActivity());
        PushServer.get().publish("102_trader_lightrlc", Map.of("logout", String.valueOf(System.nanoTime())));
        // The trader's own logout, by contrast, must return to the login screen.
        TestApp.started(trader, LoginActivity.class);
        Map<String, String> none = new java.util.HashMap<>();
        none.put("logout", null);
        none.put("getorders", null);
        PushServer.get().publish("101_demo_lightrlc", none); // later sessions start from clean gateway items
        PushServer.get().publish("102_trader_lightrlc", none);
    }

    @Test
    public void anExpiredSessionLeadsBackToLogin() {
        LoginActivity login = TestApp.loginScreen();
        TestApp.submit(login, "demo", "demo1234");
        Intent market = TestApp.started(login, MarketActivity.class);
        // The session is closed on the server before the market screen is built, so that screen's
        // first request meets an expired session.
        MarketState.get().closeSession(AppState.getCustomer().getCustomerCode());
        MarketActivity screen = Robolectric.buildActivity(MarketActivity.class, market).setup().get();
        assertEquals("Your session has expired. Please log in again.", dialogText());
        // Closing the message dialog is what must lead to the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeAction).performClick();
        assertNotNull(TestApp.started(screen, LoginActivity.class));

        BankAccountActivity banks = Robolectric.buildActivity(BankAccountActivity.class).setup().get(); // a dialog fragment's request
        // Refresh resends the screen's request, which the expired session refuses too. This screen
        // must then finish as well as start the login screen.
        banks.onOptionsItemChosen(MarketScreensTest.menuItem(R.id.mn_refresh));
        assertEquals("Your session has expired. Please log in again.", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.closeAction).performClick();
        assertNotNull(TestApp.started(banks, LoginActivity.class));
        assertTrue(banks.isFinishing());
    }
}
