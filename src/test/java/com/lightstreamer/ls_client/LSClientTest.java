/*
 * Tests the LSClient API against the same local push server. Before each test a connection is
 * opened with a MarketState session's push key as the password, and after it the connection is
 * closed. Table updates and connection events share one queue, so next() reads them back in
 * arrival order and fails when five seconds pass without one.
 */
package com.lightstreamer.ls_client;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import com.telvevan.trading.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.MarketState;
import standin.StandIns;
import standin.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class LSClientTest {

    /**
     * Holds UpdateInfo objects, exceptions and events written as strings ("close", "end n",
     * "unsubscribed") in arrival order, so a test checks both what came and in which sequence.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final LSClient client = new LSClient();

    @Before
    public void open() throws Exception {
        TestApp.fresh();
        StandIns.start();
        ConnectionInfo info = new ConnectionInfo();
        info.pushServerUrl = "http://127.0.0.1:18501/";
        String session = MarketState.get().openSession(MarketState.get().findUser(102, "trader")); // logged in
        info.user = "trader";
        info.password = MarketState.get().pushKey(session);
        client.openConnection(info, new ConnectionListener() {
            public void onActivityWarning(boolean on) {}
            public void onClose() { events.add("close"); }
            public void onConnectionEstablished() {}
            public void onDataError(PushServerException e) { events.add(e); }
            public void onEnd(int cause) { events.add("end " + cause); }
            public void onFailure(PushConnException e) { events.add(e); }
            public void onFailure(PushServerException e) { events.add(e); }
            public void onNewBytes(long b) {}
            public void onSessionStarted(boolean recovery) {}
        });
    }

    @After
    public void close() {
        client.closeConnection();
    }

    /**
     * Subscribes the items in MERGE mode; only updates and the all-unsubscribed event go into the
     * queue, and the other table events are dropped.
     */
    private SubscribedTableKey subscribe(String[] items, String[] fields) throws Exception {
        return client.subscribeTable(new ExtendedTableInfo(items, "MERGE", fields, true), new HandyTableListener() {
            public void onUpdate(int pos, String name, UpdateInfo update) { events.add(update); }
            public void onSnapshotEnd(int pos, String name) {}
            public void onRawUpdatesLost(int pos, String name, int lost) {}
            public void onUnsubscr(int pos, String name) {}
            public void onUnsubscrAll() { events.add("unsubscribed"); }
        }, false);
    }

    private Object next() throws InterruptedException {
        Object event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull("no event from the push server", event);
        return event;
    }

    /**
     * Turns alternating keys and values into a map, e.g. values("A", "x", "B", "y") gives {A=x,
     * B=y}; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> values(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void subscribedTableGetsSnapshotThenChange() throws Exception {
        PushServer.get().publish("lsa_lightrlc", values("LastTradedPrice", "5230", "PriceVar", "40"));
        subscribe(new String[]{"lsa_lightrlc"}, new String[]{"LastTradedPrice", "PriceVar"});
        UpdateInfo snapshot = (UpdateInfo) next();
        assertTrue(snapshot.isSnapshot());
        assertEquals("5230", snapshot.getNewValue("LastTradedPrice"));

        PushServer.get().publish("lsa_lightrlc", values("LastTradedPrice", "5300"));
        UpdateInfo change = (UpdateInfo) next();
        assertFalse(change.isSnapshot());
        // Field index 1 is LastTradedPrice, the first field passed to subscribe, so field
        // positions count from 1; the old value is the snapshot's 5230.
        assertEquals("5300", change.getNewValue(1));
        assertEquals("5230", change.getOldValue("LastTradedPrice"));
    }

    @Test
    public void valuesPositionsUnsubscribeAndServerEnd() throws Exception {
        PushServer push = PushServer.get();
        push.publish("lsb_one", values("A", "x", "B", "y"));
        // The empty A and the B made of $, |, a backslash and a non-ASCII character check that
        // such values come through unchanged.
        push.publish("lsb_two", values("A", "", "B", "$5|a\\b\u0641"));
        SubscribedTableKey key = subscribe(new String[]{"lsb_one", "lsb_two"}, new String[]{"A", "B", "C"});
        UpdateInfo one = (UpdateInfo) next(), two = (UpdateInfo) next();
        assertEquals(1, one.getItemPos());
        assertEquals("lsb_two", two.getItemName());
        assertEquals(2, two.getItemPos());
        assertEquals("", two.getNewValue("A"));
        assertEquals("$5|a\\b\u0641", two.getNewValue("B"));
        // C is never published for lsb_two, so its value is null, unlike A, which holds the empty
        // string.
        assertNull(two.getNewValue("C"));

        push.publish("lsb_two", values("B", "z"));
        UpdateInfo change = (UpdateInfo) next();
        // Only B was published, so A is reported as unchanged and keeps its empty value, while
        // field 2 (B) changed to z.
        assertFalse(change.isValueChanged("A"));
        assertEquals("", change.getNewValue("A"));
        assertTrue(change.isValueChanged(2));
        assertEquals("z", change.getNewValue(2));

        client.unsubscribeTable(key);
        // The lsb_one publish after unsubscribing must produce no update, since the next two
        // events have to be the end and the close.
        assertEquals("unsubscribed", next());
        push.publish("lsb_one", values("A", "gone"));
        // Ending trader's sessions with cause 31 reaches onEnd as "end 31", followed by onClose.
        push.endSessions("trader", 31);
        assertEquals("end 31", next());
        assertEquals("close", next());
    }
}
