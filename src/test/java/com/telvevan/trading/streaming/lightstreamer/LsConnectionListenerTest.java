/*
 * Connects an LsSession straight to the push server and records each LsCallback call as a string
 * in a queue. The login goes through MarketState, with the session key as the password. Connecting
 * must report status 2, and closing must report status 0. A close requested through disconnect
 * adds nothing more. An end forced by the server is followed by onClosed, which the recorder logs
 * as "reconnect".
 */
package com.telvevan.trading.streaming.lightstreamer;

import static org.junit.Assert.*;

import com.lightstreamer.ls_client.UpdateInfo;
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
public class LsConnectionListenerTest {

    /** Lets the app's start-up stock load finish first, so it can't reach a later test. */
    @Before
    public void startApp() {
        TestApp.fresh();
    }

    @Test
    public void deliberateCloseDoesNotReconnectButAServerEndDoes() throws Throwable {
        StandIns.start();
        // A blocking queue lets each step wait up to a timeout for the next callback, which
        // arrives on another thread.
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        LsCallback callback = new LsCallback() {
            public void onClosed() { calls.add("reconnect"); }
            public void onUpdate(String name, int pos, String item, UpdateInfo update) {}
            public void onRawUpdatesLost(String name, int pos, String item, int lost) {}
            public void onError(int code) { calls.add("status " + code); }
        };
        LsConnectionParams params = new LsConnectionParams();
        String code = MarketState.get().openSession(MarketState.get().findUser(102, "trader")); // logged in
        params.setUser("trader");
        // The password is the push key derived from the code of the session just opened, not the
        // user's login password.
        params.setPassword(MarketState.get().pushKey(code));
        params.setUrl("http://127.0.0.1:18501");
        params.setAdapter("TadbirLightRLC");
        LsSession session = LsSession.create(params);

        session.connect(callback);
        assertEquals("status 2", calls.poll(5, TimeUnit.SECONDS));
        session.disconnect();
        assertEquals("status 0", calls.poll(5, TimeUnit.SECONDS));
        // Waiting one more second shows that no onClosed follows a disconnect the client asked
        // for.
        assertNull(calls.poll(1, TimeUnit.SECONDS));

        // The same session object and callback are reused for the second connection.
        session.connect(callback);
        assertEquals("status 2", calls.poll(5, TimeUnit.SECONDS));
        // Ends all of the trader's sessions from the server side while the client still holds its
        // connection.
        PushServer.get().endSessions("trader", 31);
        assertEquals("status 0", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("reconnect", calls.poll(5, TimeUnit.SECONDS));
        session.disconnect();
    }
}
