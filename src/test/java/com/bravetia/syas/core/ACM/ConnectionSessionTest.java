/*
 * Tests ConnectionSession against a loopback ServerSocket that is bound but never writes a reply.
 * The first test runs start() on the test thread with a 300 ms response timeout and expects the
 * timeout to end it with error code 3. The second runs start() on a worker thread with a timeout
 * of 0 and relies on cancel() to end it, expecting the worker to stop within five seconds without
 * any error or data reaching the listener.
 */
package com.bravetia.syas.core.ACM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bravetia.syas.core.ACM.transport.SocketConnection;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A server that accepts and never answers: the read timeout and cancel() end the request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionSessionTest {

    /**
     * Keeps the last error code or response bytes the session reports. The fields are volatile
     * because in the second test the callbacks would come from the worker thread while the test
     * thread reads them.
     */
    static class Outcome implements TransactionListener {
        volatile Integer error;
        volatile byte[] data;
        public void onError(int errCode) { error = errCode; }
        public void onResponse(TransactionResult result) { data = result.getData(); }
        public void onProgress(int percentage) { }
    }

    /**
     * Builds a non-secure session aimed at the silent server's ephemeral port, with a request
     * payload of four zero bytes and the given response timeout.
     */
    private ConnectionSession session(ServerSocket silent, int responseTimeout, Outcome outcome) {
        SocketConnection socket = new SocketConnection("127.0.0.1", silent.getLocalPort());
        socket.setSecure(false);
        socket.setResponseTimeout(responseTimeout);
        return new ConnectionSession(RuntimeEnvironment.getApplication(), outcome, new byte[] {0, 0, 0, 0}, socket);
    }

    @Test
    public void silentServerTimesOutWithErrorCodeThree() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Outcome outcome = new Outcome();
            // start() blocks here, so the error must already be recorded when it returns.
            session(silent, 300, outcome).start();
            assertEquals(Integer.valueOf(3), outcome.error);
        }
    }

    @Test
    public void cancelStopsARequestInFlightAndReportsNothing() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Outcome outcome = new Outcome();
            ConnectionSession session = session(silent, 0, outcome);
            Thread worker = new Thread(session::start);
            worker.start();
            // Blocks until the worker's socket connects, and the sleep gives it time to send and
            // begin waiting, so cancel() hits a request in flight rather than one not yet started.
            silent.accept();
            Thread.sleep(200);
            session.cancel();
            worker.join(5000);
            // join gives up after 5 s, so a worker that cancel() did not stop is still alive and
            // fails this check.
            assertFalse(worker.isAlive());
            assertNull(outcome.error);
            assertNull(outcome.data);
        }
    }
}
