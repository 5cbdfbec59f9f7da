/*
 * Keeps a status and a list of subscriptions, and drives one LSClient session through a
 * single-thread worker. The public calls change state under the client's lock and queue the
 * network calls, which the worker runs in order. A session counter tags each queued task and
 * session listener, so work or events of an ended session are dropped. Table keys are cleared when
 * a session ends, while the subscription list survives for the next connect.
 */
package com.lightstreamer.client;

import com.lightstreamer.ls_client.ConnectionListener;
import com.lightstreamer.ls_client.LSClient;
import com.lightstreamer.ls_client.PushConnException;
import com.lightstreamer.ls_client.PushServerException;
import com.lightstreamer.ls_client.PushUserException;
import com.lightstreamer.ls_client.SubscribedTableKey;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A push client over one {@link LSClient} session. Subscriptions stay with the client and are sent
 * again on every connect. Network work runs in order on one background thread, so the calls here
 * never block.
 */
public class LightstreamerClient {
    public final ConnectionDetails connectionDetails;
    private final LSClient lsClient = new LSClient();
    private final List<ClientListener> listeners = new CopyOnWriteArrayList<ClientListener>();
    private final List<Subscription> subscriptions = new ArrayList<Subscription>();
    /**
     * One daemon thread, so queued tasks run one at a time in order and the thread does not keep
     * the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LightstreamerClient");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Values used here are DISCONNECTED, CONNECTING, CONNECTED:HTTP-STREAMING and STALLED; read
     * and written under the client's lock.
     */
    private String status = "DISCONNECTED";
    /**
     * Counts the connects, so events of an earlier session are dropped.
     */
    private int session;

    public LightstreamerClient(String serverAddress, String adapterSet) {
        connectionDetails = new ConnectionDetails(this, serverAddress, adapterSet);
    }

    public synchronized String getStatus() {
        return status;
    }

    public void addListener(ClientListener listener) {
        listeners.add(listener);
        listener.onListenStart(this);
    }

    public void removeListener(ClientListener listener) {
        if (listeners.remove(listener)) {
            listener.onListenEnd(this);
        }
    }

    /**
     * Opens a session unless one is open or opening.
     */
    public synchronized void connect() {
        // Any other status, STALLED included, means a session is open or opening, so the call is
        // ignored.
        if (!status.equals("DISCONNECTED")) {
            return;
        }
        // Each connect gets a new number; open and its SessionListener carry it and compare it
        // with session.
        final int mySession = ++session;
        setStatus("CONNECTING");
        worker.execute(new Runnable() {
            public void run() {
                open(mySession);
            }
        });
    }

    public synchronized void disconnect() {
        // Bumping session makes a pending open, send or listener event of the old session do
        // nothing; the closeConnection queued next runs after any open already queued, so a
        // session opened late is still closed.
        session++;
        dropKeys();
        setStatus("DISCONNECTED");
        worker.execute(new Runnable() {
            public void run() {
                lsClient.closeConnection();
            }
        });
    }

    public synchronized void subscribe(final Subscription subscription) {
        if (subscriptions.contains(subscription)) {
            return;
        }
        subscriptions.add(subscription);
        synchronized (subscription) {
            subscription.active = true;
        }
        // While CONNECTING the subscription is not sent here; open copies the list only after
        // connecting, so it picks this one up.
        if (status.startsWith("CONNECTED")) {
            final int mySession = session;
            worker.execute(new Runnable() {
                public void run() {
                    send(subscription, mySession);
                }
            });
        }
    }

    /**
     * Once this returns, the subscription hands no more updates to its listeners.
     */
    public void unsubscribe(Subscription subscription) {
        // Marking it inactive first means any update that arrives afterwards is skipped by the
        // dispatcher.
        deactivate(subscription);
        // Entering this lock waits for an update already being dispatched. unsubscribe itself is
        // not synchronized, so a listener calling into the client while the caller waits here does
        // not deadlock on the client lock.
        synchronized (subscription.dispatching) {
            // an update that was being handed on has reached its listeners
        }
    }

    private synchronized void deactivate(Subscription subscription) {
        subscriptions.remove(subscription);
        final SubscribedTableKey key;
        synchronized (subscription) {
            subscription.active = false;
            key = subscription.key;
            subscription.key = null;
        }
        if (key != null) {
            worker.execute(new Runnable() {
                public void run() {
                    try {
                        lsClient.unsubscribeTable(key);
                    } catch (Exception e) {
                        // the table is gone with its session
                    }
                }
            });
        }
    }

    void firePropertyChange(String property) {
        for (ClientListener listener : listeners) {
            listener.onPropertyChange(property);
        }
    }

    private void setStatus(String status) {
        // Listeners hear only real changes, and they are called while the client's lock is held.
        if (!status.equals(this.status)) {
            this.status = status;
            for (ClientListener listener : listeners) {
                listener.onStatusChange(status);
            }
        }
    }

    private void fireServerError(int code, String message) {
        for (ClientListener listener : listeners) {
            listener.onServerError(code, message);
        }
    }

    /**
     * Table keys belong to the session that created them, so they are cleared when it ends; the
     * subscriptions themselves stay listed.
     */
    private void dropKeys() {
        for (Subscription subscription : subscriptions) {
            synchronized (subscription) {
                subscription.key = null;
            }
        }
    }

    /**
     * Runs on the worker: opens the session, then sends the subscriptions.
     */
    private void open(int mySession) {
        try {
            // Blocks the worker until the session opens or fails. User and server errors keep
            // their code and message; a connection failure ends with no message and so fires no
            // server error.
            lsClient.openConnection(connectionDetails.toConnectionInfo(), new SessionListener(mySession));
        } catch (PushUserException e) {
            lost(mySession, e.getErrorCode(), e.getMessage());
            return;
        } catch (PushServerException e) {
            lost(mySession, e.getErrorCode(), e.getMessage());
            return;
        } catch (PushConnException e) {
            lost(mySession, 0, null);
            return;
        }
        List<Subscription> toSend;
        synchronized (this) {
            // A disconnect or a newer connect while opening makes this session stale: the status
            // stays as they set it and no subscriptions are sent.
            if (mySession != session) {
                return;
            }
            setStatus("CONNECTED:HTTP-STREAMING");
            toSend = new ArrayList<Subscription>(subscriptions);
        }
        for (Subscription subscription : toSend) {
            send(subscription, mySession);
        }
    }

    /**
     * Runs on the worker: subscribes the table unless the subscription or its session has ended.
     */
    private void send(Subscription subscription, int mySession) {
        synchronized (this) {
            // Checked before the blocking call, so no table is requested for an ended session or a
            // removed subscription.
            if (mySession != session || !subscriptions.contains(subscription)) {
                return;
            }
        }
        SubscribedTableKey key;
        try {
            key = lsClient.subscribeTable(subscription.toTableInfo(), subscription.dispatcher(), false);
        } catch (PushUserException e) {
            fireServerError(e.getErrorCode(), e.getMessage());
            return;
        } catch (PushServerException e) {
            fireServerError(e.getErrorCode(), e.getMessage());
            return;
        } catch (Exception e) {
            // Any other failure is taken as a broken session: the client is marked disconnected
            // and the connection closed.
            lost(mySession, 0, e.getMessage());
            lsClient.closeConnection();
            return;
        }
        synchronized (this) {
            // The lock was released during subscribeTable, so the check is repeated. If the
            // session ended or the subscription was removed meanwhile, the new table is
            // unsubscribed below instead of kept.
            if (mySession == session && subscriptions.contains(subscription)) {
                synchronized (subscription) {
                    subscription.key = key;
                }
                return;
            }
        }
        try {
            lsClient.unsubscribeTable(key);
        } catch (Exception e) {
            // the table is gone with its session
        }
    }

    /**
     * The session ended without disconnect: the client is disconnected, its subscriptions stay.
     */
    private synchronized void lost(int mySession, int code, String message) {
        // Events from a session that already ended, or was disconnected, are ignored.
        if (mySession != session) {
            return;
        }
        session++;
        dropKeys();
        setStatus("DISCONNECTED");
        if (message != null) {
            fireServerError(code, message);
        }
    }

    private class SessionListener implements ConnectionListener {
        private final int mySession;

        SessionListener(int mySession) {
            this.mySession = mySession;
        }

        /**
         * A warning shows as STALLED, and clearing it restores the connected status, but only for
         * the current session.
         */
        public void onActivityWarning(boolean warningOn) {
            synchronized (LightstreamerClient.this) {
                if (mySession == session) {
                    setStatus(warningOn ? "STALLED" : "CONNECTED:HTTP-STREAMING");
                }
            }
        }

        public void onClose() {
            lost(mySession, 0, null);
        }

        public void onConnectionEstablished() {
        }

        public void onDataError(PushServerException error) {
            fireServerError(error.getErrorCode(), error.getMessage());
        }

        public void onEnd(int cause) {
            lost(mySession, cause, "Session ended by the server");
        }

        public void onFailure(PushConnException error) {
            lost(mySession, 0, null);
        }

        public void onFailure(PushServerException error) {
            lost(mySession, error.getErrorCode(), error.getMessage());
        }

        public void onNewBytes(long bytes) {
        }

        public void onSessionStarted(boolean recovery) {
        }
    }
}
