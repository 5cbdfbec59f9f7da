/*
 * Runs LightstreamerClient against the local push server on port 18501 with one MERGE subscription
 * of two items. A value published before connect comes back as a snapshot, a later publish comes
 * back with only the field that changed, and after unsubscribe nothing more arrives while the
 * subscription keeps its last values. Updates pass from the listener to the test through a
 * blocking queue, so each poll waits up to five seconds.
 */
package com.lightstreamer.client;

import static org.junit.Assert.*;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import com.telvevan.trading.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.MarketState;
import standin.StandIns;
import standin.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class LightstreamerClientTest {

    /** Lets the app's start-up stock load finish first, so it can't reach a later test. */
    @Before
    public void startApp() {
        TestApp.fresh();
    }

    @Test
    public void subscriptionGetsSnapshotThenChangedFieldsUntilUnsubscribed() throws Exception {
        PushServer push = PushServer.get();
        StandIns.start();
        // Published before subscribing so the server has a value to send in the snapshot for
        // sca_lightrlc.
        push.publish("sca_lightrlc", Map.of("LastTradedPrice", "2410", "VarSign", "-"));
        BlockingQueue<ItemUpdate> updates = new LinkedBlockingQueue<>();
        Subscription subscription = new Subscription("MERGE", new String[]{"scb_lightrlc", "sca_lightrlc"},
                new String[]{"LastTradedPrice", "VarSign"});
        subscription.setDataAdapter("TadbirLightRLC");
        subscription.setRequestedSnapshot("yes");
        subscription.setRequestedMaxFrequency("1");
        subscription.addListener(new SubscriptionListener() {
            public void onItemUpdate(ItemUpdate update) { updates.add(update); }
            public void onListenStart(Subscription s) {}
            public void onListenEnd(Subscription s) {}
        });
        LightstreamerClient client = new LightstreamerClient(null, "STOCKLISTDEMO_REMOTE");
        client.connectionDetails.setServerAddress("http://127.0.0.1:18501");
        // A session is opened in MarketState and its push key becomes the password the client
        // presents to the push server.
        String session = MarketState.get().openSession(MarketState.get().findUser(102, "trader")); // logged in
        client.connectionDetails.setUser("trader");
        client.connectionDetails.setPassword(MarketState.get().pushKey(session));
        client.subscribe(subscription);
        client.connect();

        // Updates arrive in item order: position 1 is scb_lightrlc, and position 2 is sca_lightrlc
        // carrying the 2410 published above.
        ItemUpdate first = updates.poll(5, TimeUnit.SECONDS), snapshot = updates.poll(5, TimeUnit.SECONDS);
        assertEquals("scb_lightrlc", first.getItemName());
        assertEquals(2, snapshot.getItemPos());
        assertTrue(snapshot.isSnapshot());
        assertEquals("2410", snapshot.getFields().get("LastTradedPrice"));
        assertTrue(client.getStatus().startsWith("CONNECTED"));

        push.publish("sca_lightrlc", Map.of("LastTradedPrice", "2450", "VarSign", "-"));
        ItemUpdate change = updates.poll(5, TimeUnit.SECONDS);
        assertFalse(change.isSnapshot());
        // Only LastTradedPrice moved from 2410 to 2450, so it is the sole changed field, while
        // getValue still returns the unchanged VarSign.
        assertEquals(Map.of("LastTradedPrice", "2450"), change.getChangedFields());
        assertEquals("-", change.getValue("VarSign"));

        client.unsubscribe(subscription);
        assertFalse(subscription.isActive());
        push.publish("sca_lightrlc", Map.of("LastTradedPrice", "2500"));
        // The 2500 publish after unsubscribe must not arrive, which the one-second poll returning
        // null checks, and the subscription still holds 2450.
        assertNull(updates.poll(1, TimeUnit.SECONDS));
        assertEquals("2450", subscription.getValue("sca_lightrlc", "LastTradedPrice"));
        client.disconnect();
        assertEquals("DISCONNECTED", client.getStatus());
    }
}
