/*
 * Checks how the background push service reacts to fields published on a broker's gateway item and
 * on the shared text-message item. After a login, the service the app asked to start is built with
 * Robolectric, and the test waits for its request id before publishing. Each publish must have a
 * visible effect: a notification whose intent opens a pop-up with the text, an orders or balance
 * broadcast, a return to the login screen, or a dialog on the current screen. Values carry
 * System.nanoTime() so each publish is a new value. Fields are published as null at the end so
 * later tests start from an empty item.
 */
package com.telvevan.trading.service.ls_service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telvevan.trading.R;
import com.telvevan.trading.TestApp;
import com.telvevan.trading.view.activity.authenticate.LoginActivity;
import com.telvevan.trading.view.activity.market.MarketActivity;
import com.telvevan.trading.view.activity.message.PopUpActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class BrokerNotificationTest {

    /**
     * The item name joins the broker code and the user of the login TestApp.logIn performs.
     */
    private static final String GATEWAY = "101_demo_lightrlc";

    private static String dialogText() {
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // Returns empty text when the latest dialog has no message view, so a wait loop keeps
        // polling instead of throwing.
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void theBrokersGatewayEventsNotifyRefreshAndLogOut() {
        MarketActivity market = TestApp.logIn();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundLsServices.class.getName(), start.getComponent().getClassName());
        BackgroundLsServices service = Robolectric.buildService(BackgroundLsServices.class, start).create().startCommand(0, 1).get();
        // The test waits until requestId is filled before the first publish.
        TestApp.waitFor(() -> !service.requestId.isEmpty());

        PushServer.get().publish(GATEWAY, Map.of("text0", "Market closes at 11:00 today " + System.nanoTime()));
        NotificationManager nm = (NotificationManager) market.getSystemService(Context.NOTIFICATION_SERVICE);
        TestApp.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification's content intent is replayed by hand to build PopUpActivity, because
        // Robolectric does not open it on its own.
        Robolectric.buildActivity(PopUpActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        assertEquals(PushServer.get().value(GATEWAY, "text0"), dialogText());

        // Both receivers are taken before publishing, so a broadcast sent right after a publish is
        // not missed.
        BooleanSupplier ordersUpdated = TestApp.receiver("openOrdersUpdated"), balanceChanged = TestApp.receiver("balanceChanged");
        PushServer.get().publish(GATEWAY, Map.of("getorders", String.valueOf(System.nanoTime())));
        TestApp.waitFor(ordersUpdated);
        PushServer.get().publish(GATEWAY, Map.of("getremain", String.valueOf(System.nanoTime())));
        TestApp.waitFor(balanceChanged);
        PushServer.get().publish(GATEWAY, Map.of("logout", String.valueOf(System.nanoTime())));
        // A logout field on the gateway item must bring up LoginActivity from the market screen.
        TestApp.started(market, LoginActivity.class);
        Map<String, String> none = new java.util.HashMap<>();
        for (String f : new String[] {"text0", "getorders", "getremain", "logout"}) none.put(f, null);
        PushServer.get().publish(GATEWAY, none); // later sessions start from a clean gateway item
    }

    @Test
    public void theBrokersLiveTextMessagePopsUpOnTheScreen() {
        TestApp.logIn();
        com.telvevan.trading.view.activity.communication.ContactUsActivity screen =
                Robolectric.buildActivity(com.telvevan.trading.view.activity.communication.ContactUsActivity.class).setup().get();
        String text = "Trading in FOLD resumes " + System.nanoTime();
        // The publish is repeated inside the wait because the screen may not be listening yet when
        // the loop starts. The loop ends once the dialog shows this exact text.
        TestApp.waitFor(() -> {
            PushServer.get().publish("textmessage_lightrlc", Map.of("TextMessage", text));
            return text.equals(dialogText());
        });
        // singletonMap is used here because Map.of rejects null values.
        PushServer.get().publish("textmessage_lightrlc", java.util.Collections.singletonMap("TextMessage", null));
    }
}
