package com.telvevan.trading;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.LsConnector;
import com.telvevan.trading.core.PreferenceStore;
import com.telvevan.trading.core.RepositoryHolder;
import com.telvevan.trading.model.broker.BrokerInfo;
import com.telvevan.trading.service.ls_service.LightstreamerService;
import com.telvevan.trading.view.activity.authenticate.LoginActivity;
import com.telvevan.trading.view.activity.market.MarketActivity;
import com.telvevan.trading.view.fragment.setting.BrokerListFragment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.acra.ACRA;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import standin.StandIns;

/**
 * Shared test support: a fresh app with the stand-ins running, waiting for background work, logging in through the
 * screens. Also a Robolectric plugin (META-INF/services): before each test's Application is created it starts the
 * stand-ins and clears the singletons that outlive it, so every test's AppConfig.onCreate is a clean first start.
 */
public final class TestApp implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        StandIns.start();
        // ACRA (set up once per JVM by the first AppConfig.onCreate) would post each crash to its outside server:
        // tests report nothing.
        try {
            ACRA.getErrorReporter().setEnabled(false);
        } catch (IllegalStateException notYetInitialised) {
        }
        if (AppState.getLsSession() != null) AppState.getLsSession().disconnect();
        if (AppConfig.portfolioView != null) AppConfig.portfolioView.setPaused(true); // the last test's push client
        clear(PreferenceStore.class, "instance");
        clear(RepositoryHolder.class, "instance");
        clear(LightstreamerService.class, "instance");
        clear(LsConnector.class, "instance");
        clear(AppConfig.class, "selectedStockId"); // no stock picked yet
        for (String f : new String[] {"customer", "userCode", "sessionId", "stocks", "currentDate", "lsSession", "broker"})
            clear(AppState.class, f);
    }

    /** The test's real AppConfig once its start-up (stock list from the CSV, then online from the stand-in) is done. */
    public static AppConfig fresh() {
        waitFor(() -> AppState.getStocks() != null && AppState.getStocks().size() > 1);
        return (AppConfig) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (background workers post there); fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** fresh(), then the login screen from the launcher with broker 101 picked from the stand-in's broker list. */
    public static LoginActivity loginScreen() {
        return loginScreen(101);
    }

    /** fresh(), then the login screen from the launcher with the broker picked from the stand-in's broker list. */
    public static LoginActivity loginScreen(int broker) {
        fresh();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> brokerCount() > 0); // LoginFragment loads the brokers into the database at attach
        login.findViewById(R.id.brokerContainer).performClick();
        ListView[] list = new ListView[1];
        waitFor(() -> { // on a tablet the list is a dialog
            for (Fragment f : login.getSupportFragmentManager().getFragments())
                if (f instanceof BrokerListFragment && f.getView() != null) list[0] = (ListView) f.getView().findViewById(android.R.id.list);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
        });
        for (int i = 0; i < list[0].getAdapter().getCount(); i++)
            if (((BrokerInfo) list[0].getAdapter().getItem(i)).getBrokerCode() == broker)
                list[0].performItemClick(list[0].getAdapter().getView(i, null, list[0]), i, i);
        waitFor(() -> login.findViewById(R.id.userName) != null);
        return login;
    }

    /** Types user name and password on the login screen and clicks login. */
    public static void submit(LoginActivity login, String user, String password) {
        ((TextView) login.findViewById(R.id.userName)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginAction).performClick();
    }

    /** Tells whether a broadcast of the action has reached a receiver registered now (delivered on the main looper). */
    public static BooleanSupplier receiver(String action) {
        AtomicBoolean received = new AtomicBoolean();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { received.set(true); }
        }, new IntentFilter(action));
        return received::get;
    }

    /** Waits until the activity starts the given screen and returns that intent. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(screen.getName())) shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(screen.getName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** Logs in as demo / demo1234 at broker 101 through the login screen and returns the market screen it opens. */
    public static MarketActivity logIn() {
        LoginActivity login = loginScreen();
        submit(login, "demo", "demo1234");
        return Robolectric.buildActivity(MarketActivity.class, started(login, MarketActivity.class)).setup().get();
    }

    private static int brokerCount() {
        try {
            return AppConfig.getStockManager().getBrokerService().getBrokers().size();
        } catch (Throwable e) {
            return 0;
        }
    }

    private static void clear(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
