/*
 * Drives SmsConnection end to end under Robolectric. start() sends the request as a data SMS
 * through SmsManager, the test fires the captured sent PendingIntent with a result code, and for a
 * reply it broadcasts a DATA_SMS_RECEIVED intent carrying a raw PDU. The connection's callback
 * appends events and errors to seen and stores the parsed reply in reply, and each assertion
 * follows an idle() of the main looper so the queued broadcasts have been delivered first.
 */
package com.bravetia.syas.core.ACM.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;

import com.bravetia.syas.core.ACM.ConnectionCallback;
import com.bravetia.syas.core.ACM.ConnectionInfo2;
import com.bravetia.syas.core.ACM.Direction;
import com.bravetia.syas.core.ACM.TransactionResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.telvevan.trading.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** A binary SMS exchange with Robolectric's SmsManager and broadcasts as the device. */
@RunWith(RobolectricTestRunner.class)
public class SmsConnectionTest {

    /** Lets the app's start-up stock load finish first, so it can't reach a later test. */
    @Before
    public void startApp() {
        TestApp.fresh();
    }
    /**
     * Callback log in call order as "event n" and "error n" strings, so a single assertEquals
     * checks both the codes and their order.
     */
    final List<String> seen = new ArrayList<>();
    TransactionResult reply;

    @Test
    public void dataIsSentThroughSmsManagerAndTheSendResultAndTheReplyReachTheCallback() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        SmsConnection sms = start(app);
        // The shadow keeps the arguments of the last sendDataMessage call; they must match the
        // destination address, destination port and payload set in start().
        ShadowSmsManager.DataMessageParams out = shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();
        assertEquals("5551234", out.getDestinationAddress());
        assertEquals(7001, out.getDestinationPort());
        assertArrayEquals(new byte[] {1, 2, 3}, out.getData());

        // Fires the sent PendingIntent with RESULT_OK as the radio would; after idle() the log
        // holds events 11, 13 and 12 in that order.
        out.getSentIntent().send(app, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("event 11", "event 13", "event 12"), seen);

        // SMS-DELIVER from 5551234: 8-bit data with a port header (to 7000), user data 9 8 7
        byte[] pdu = {0, 0x44, 7, (byte) 0x81, 0x55, 0x15, 0x32, (byte) 0xF4, 0, 4, 0x42, 0x21, 0x61, 0, 0, 0, 0,
                10, 6, 5, 4, 0x1B, 0x58, 0x1B, 0x59, 9, 8, 7};
        // The URI's port 7000 matches the listenPort set in start(), and the PDU travels in the
        // pdus extra with the 3gpp format, the extras this action carries.
        app.sendOrderedBroadcast(new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:7000"))
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"), "android.permission.BROADCAST_SMS"); // as the system sends it
        shadowOf(Looper.getMainLooper()).idle();
        // The reply must name the PDU's sender as source and hold only the payload bytes, without
        // the port header.
        assertEquals("5551234", reply.getSource());
        assertArrayEquals(new byte[] {9, 8, 7}, reply.getData());
        sms.close();
    }

    @Test
    public void aSendWithNoServiceReportsTheFailure() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        SmsConnection sms = start(app);
        // A send result of RESULT_ERROR_NO_SERVICE leaves the log as event 11 followed by error 5,
        // with neither 13 nor 12 of the successful case.
        shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams().getSentIntent().send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("event 11", "error 5"), seen);
        sms.close();
    }

    /**
     * Fills the settings by reflection (binary format, listen on 7000, send both ways to 5551234
     * port 7001, timeout 20000), creates the connection with payload 1 2 3 and a callback writing
     * into seen and reply, then calls start() so the data SMS reaches the shadow SmsManager.
     */
    SmsConnection start(Context app) throws Throwable {
        SmsSettings settings = new SmsSettings(); // it has no setters and nothing in the app fills it: set by name
        set(SmsSettings.class, settings, "format", MessageFormat.BINARY);
        set(SmsSettings.class, settings, "listenPort", 7000);
        set(ConnectionInfo2.class, settings, "direction", Direction.BOTH);
        set(ConnectionInfo2.class, settings, "destinationAddress", "5551234");
        set(ConnectionInfo2.class, settings, "destinationPort", 7001);
        set(ConnectionInfo2.class, settings, "timeout", 20000);
        SmsConnection sms = new SmsConnection(app, settings, new byte[] {1, 2, 3}, new ConnectionCallback() {
            public void onEvent(int event) { seen.add("event " + event); }
            public void onError(int code) { seen.add("error " + code); }
            public void onResult(TransactionResult result) { reply = result; }
        });
        sms.start();
        return sms;
    }

    /**
     * getDeclaredField only finds fields declared on c itself, which is why the inherited fields
     * are set with ConnectionInfo2 as c.
     */
    static void set(Class<?> c, Object o, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
