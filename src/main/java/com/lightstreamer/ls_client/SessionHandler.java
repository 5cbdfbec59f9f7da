/*
 * Drives one push session on top of a PushSession: it opens the session, runs the receive path,
 * and routes each incoming event either to the table subscription mapped under its key or to the
 * request queue that issued it. Results and errors go to the listener callbacks. Subscription keys
 * live in a locked map; each key is filled in before its request is sent and removed again if
 * sending fails. Create and request batches are started, extended and executed under their own
 * locks. The ConnectionMonitor is told of each connection end and loss around createConnection and
 * rebind, and the timer and event executor are static, shared by every handler.
 */
package com.lightstreamer.ls_client;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

class SessionHandler {

    /**
     * Shared timer for scheduled tasks.
     */
    static Timer timer;

    /**
     * Protocol-level session.
     */
    final PushSession session;

    /**
     * Monitor of the connection activity.
     */
    final ConnectionMonitor connectionMonitor;

    /**
     * Connection data.
     */
    final ConnectionInfo connectionInfo;

    /**
     * Listener notified of session events.
     */
    final SessionListener listener;

    /**
     * Stream logger.
     */
    private static Logger streamLog = Logger.getLogger("com.lightstreamer.ls_client.stream");

    /**
     * Session logger.
     */
    static Logger sessionLog = Logger.getLogger("com.lightstreamer.ls_client.session");

    /**
     * Actions logger.
     */
    static Logger actionsLog = Logger.getLogger("com.lightstreamer.ls_client.actions");

    /**
     * Protocol logger.
     */
    static Logger protocolLog = Logger.getLogger("com.lightstreamer.ls_client.protocol");

    /**
     * Single thread for handling events.
     */
    static final Executor eventsExecutor = newEventExecutor("Session events queue");

    /**
     * Map with subscribed table keys as keys, and table subscriptions as values;
     * accessed only while synchronized on it.
     */
    private final HashMap<Integer, TableSubscription> listenersByKey = new HashMap<Integer, TableSubscription>();

    /**
     * Batch used for subscription and unsubscription requests.
     */
    private final ConnectionControl createBatch = new ConnectionControl();

    /**
     * Batch used for the requests of the request sender.
     */
    private final ConnectionControl requestBatch = new ConnectionControl();

    /**
     * Map with subscription sequence IDs as keys, and request
     * queues containing request messages as values.
     */
    private final RequestQueueMap subscriptions = new RequestQueueMap();

    /**
     * Sender of queued requests.
     */
    private final SendMessageDispatcher requestSender = new SendMessageDispatcher(
        this.requestBatch,
        this
    );

    /**
     * @param connectionInfo    Connection data.
     * @param listener          Listener notified of session events.
     */
    SessionHandler(ConnectionInfo connectionInfo, SessionListener listener) throws PushConnException {
        this.connectionInfo = connectionInfo;
        this.session = new PushSession(connectionInfo);
        // ConnectionMonitor's constructor reads connectionInfo.isPolling back through this
        // handler, so connectionInfo must already be set; the listener is not read there and can
        // follow.
        this.connectionMonitor = new ConnectionMonitor(this);
        this.listener = listener;

        // ConnectionMonitor schedules its activity checks on the static timer, so the timer is
        // checked, or replaced, before any such check is scheduled.
        ensureTimer();
    }

    /**
     * Pick the TableSubscription that matches the provided event.
     *
     * @param event
     *            ServerEvent containing the update.
     * @return the TableSubscription associated with the table of the update, if found; null otherwise.
     */
    private TableSubscription findListener(ServerEvent event) {
        synchronized (listenersByKey) {
            // The table number is autoboxed to an Integer key; a number with no registered
            // subscription yields null.
            return this.listenersByKey.get(event.getTableNumber());
        }
    }

    /**
     * Every task given to the returned executor runs on one daemon thread in submission order, so
     * the stall, timeout, return and activity-timeout notifications queued by ConnectionMonitor
     * never overlap.
     */
    static final ExecutorService newEventExecutor(String threadName) {
        // This is in fact a single-threaded pool.
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(threadName));
    }

    /**
     * Starts a new batch, if the given one is idle, or extends the current one.
     *
     * @param batchSize
     *            Number of requests to add; 0 or less means unlimited.
     * @param batch
     *            Batch to start or extend.
     * @param request
     *            True for the request batch, false for the create batch.
     * @throws ConnectionConsumedException
     */
    private void startOrExtendBatch(
      int batchSize
    , ConnectionControl batch
    , boolean request
    ) throws ConnectionConsumedException {

        // Holding the batch lock makes the idle test, the session call and register one step with
        // respect to executeBatch and shrinkCreateBatch, which lock the same object.
        synchronized (batch) {
            // Only a registration on an idle batch calls the session: bindSession for the request
            // batch, closeRemote for the create batch; later calls only register more.
            if (batch.isIdle()) {
                if (request) {
                    this.session.bindSession();
                }
                else {
                    this.session.closeRemote();
                }

                // A size of 0 or less changes only the log text here; register receives it
                // unchanged.
                if (batchSize <= 0) {
                    actionsLog.finer(
                        "Starting a new batch for unlimited requests in session "
                        + this.session.getSessionId()
                    );
                }
                else {
                    actionsLog.finer(
                        "Starting a new batch for " + batchSize + " requests in session "
                        + this.session.getSessionId()
                    );
                }
            }
            else {
                if (batchSize <= 0) {
                    actionsLog.finer(
                        "Extending the current batch with unlimited requests in session " + this.session.getSessionId()
                    );

                }
                else {
                    actionsLog.finer(
                        "Extending the current batch with " + batchSize + " requests in session " + this.session.getSessionId()
                    );
                }
            }

            batch.register(batchSize);
        }
    }

    private void executeBatch(ConnectionControl batch, boolean request) {
        // The session call and the reset run under the batch lock, so a concurrent
        // startOrExtendBatch cannot register between them.
        synchronized (batch) {
            actionsLog.finer("Executing the current batch in session " + this.session.getSessionId());

            // The request batch ends with resumeConnection and the create batch with
            // suspendConnection, pairing with the calls chosen when each batch was started.
            if (request) {
                this.session.resumeConnection();
            }
            else {
                this.session.suspendConnection();
            }

            batch.reset();
        }
    }

    // Returns false if the timer is missing or can no longer schedule tasks.
    static private boolean scheduleProbe(Timer timer) {
        boolean scheduled = false;
        if (timer != null) {
            NoOpTask probe = new NoOpTask();
            try {
                // Timer.schedule throws IllegalStateException once the timer is cancelled or its
                // thread has ended. A new NoOpTask is made for each call because a TimerTask may
                // be scheduled only once, and the probe does nothing when it runs a second later.
                timer.schedule(probe, 1000);
                scheduled = true;
            }
            catch (IllegalStateException ex) {
            }
        }
        return scheduled;
    }

    private void routeUpdate(ServerEvent event) {
        TableSubscription subscription = this.findListener(event);
        if (subscription == null) {

            // The event does not route to an existent table;
            // an error is notified only if its key is not valid.

            if (!this.session.isValidKey(event.getTableNumber())) {
                // Only keys the session rejects as invalid raise error code 1; an event for a
                // valid key with no listener is dropped silently.
                this.listener.onServerError(new PushServerException(1));
            }
        }
        else {
            // dispatch
            this.listener.onUpdate(subscription, event);
        }
    }

    private void dispatchSubscriptionMessage(ServerEvent event) {
        // Code 39 carries a count of discarded messages. discardMessages expands it into one code
        // 38 event per message, and each of those comes back through this method.
        if (event.getErrorCode() == 39) {
            this.discardMessages(event);
        }
        else {
            // The lookup and the listener call happen under the subscriptions lock, the same lock
            // that subscribe, sendRequest and resendPending take.
            synchronized (subscriptions) {
                // Locate the queue in the queues table.
                RequestQueue queue = subscriptions.get(event.getSequence());

                // Locate the corresponding request in the queue and dispatch the operation result.
                PendingMessage pending = queue.get(event.getMessageNumber());
                // A message number not found in its queue is reported as server error 13 rather
                // than dispatched.
                if (pending == null) {
                    this.listener.onServerError(new PushServerException(13));
                }
                else {
                    this.listener.onSubscriptionResult(pending, queue, event, /* error */ null);
                }
            }
        }
    }

    private void discardMessages(ServerEvent event) {
        int discarded = 0;
        boolean valid = false;

        try {
            // The error message text is the count of discarded messages; text that is not a
            // decimal integer raises server error 7, and nothing is dispatched.
            discarded = Integer.parseInt(event.getErrorMessage());
            valid = true;
        }
        catch (NumberFormatException ex) {
            this.listener.onServerError(new PushServerException(7));
        }

        // A count of 0 or less dispatches nothing.
        if (valid && discarded > 0 ) {
            // The discarded messages end at the event's own number: for message number 10 and a
            // count of 3, the loop dispatches 8, 9 and 10. The synthetic events carry code 38, so
            // they never come back into this method.
            int firstDiscarded = event.getMessageNumber() - discarded + 1;
            for (int messageNumber = firstDiscarded; messageNumber <= event.getMessageNumber(); messageNumber++) {
                this.dispatchSubscriptionMessage(new ServerEvent(event.getSequence(), messageNumber, 38, "Message discarded"));
            }
        }
    }

    private void resendPending() {
        Iterator<Map.Entry<Integer, PendingMessage>> entries;

        // The whole walk and the final onPendingDone run under the subscriptions lock, so no
        // message can be registered or answered midway.
        synchronized (this.subscriptions) {
            // For every queue listed in subscriptions:
            Iterator<Map.Entry<String, RequestQueue>> queues = this.subscriptions.drain();

            while (queues.hasNext()) {
                RequestQueue queue = queues.next().getValue();

                // For every message in the queue:
                entries = queue.entryIterator();
                while (entries.hasNext()) {
                    PendingMessage pending = entries.next().getValue();
                    // Messages already done are skipped; each other one gets a result call with
                    // both event and error null.
                    if (!pending.isDone()) {
                        this.listener.onSubscriptionResult(pending, queue, /* event */ null, /* error */ null);
                    }
                }
            }

            // Called once after all queues, even when there were none.
            this.listener.onPendingDone();
        }
    }

    /**
     * Synchronized on the class, so two handlers built at once cannot both install a timer.
     */
    private static synchronized void ensureTimer() {
        // A null timer on first use, or one that rejects the probe, is replaced by a new daemon
        // timer, which does not keep the JVM running.
        if (!scheduleProbe(timer)) {
            timer = new Timer(/* isDaemon */ true);
        }
    }

    int subscribe(PendingMessage message, boolean enqueue) throws PushConnException, PushServerException, PushUserException, SubscrException, ConnectionConsumedException {
        int request;

        // Register the message in its request queue.
        synchronized (this.subscriptions) {
            // The message is registered under the subscriptions lock; the number register returns
            // identifies it in both sending paths and is the method's result.
            RequestQueue queue = this.subscriptions.get(message.getSequence());
            request = queue.register(message);
        }

        if (enqueue) {
            // An enqueued message needs an open request batch: unless the batch has ended, it is
            // started or extended with size 0, meaning no limit.
            if (!this.requestBatch.isEnded()) {
                this.extendRequestBatch(0);
            }

            this.requestSender.enqueue(message, request);
        }
        else {
            // Without enqueue, the request goes out at once through sendRequest, which reports any
            // failure to the listener before rethrowing.
            this.sendRequest(message, request);
        }

        return request;

    }

    SubscribedTableKey addSubscription(TableSubscription listener, boolean defer) throws PushConnException, PushServerException, PushUserException, SubscrException, ConnectionConsumedException {

        actionsLog.fine("Adding " + listener + " to session " + this.session.getSessionId());

        SubscribedTableKey key;

        // The key is created and mapped before the request is sent, so an update arriving for it
        // can already be routed; routeUpdate looks it up under this same lock.
        synchronized (this.listenersByKey) {
            // Register the new key.
            key = this.session.newSubscriptionKey();

            // Add the listener.
            this.listenersByKey.put(key.getKeyValue(), listener);
        }

        // Send the request.
        try {
            // With defer, the request joins the create batch; otherwise null is passed as the
            // batch.
            this.session.subscribeByKey(listener, key, defer ? this.createBatch : null);
        }
        catch (Throwable ex) {
            // Any failure, checked or not, removes the mapping again, and the original throwable
            // is rethrown.
            actionsLog.fine("Undoing add of " + listener + " to session " + this.session.getSessionId());

            // Remove the listener.
            synchronized (this.listenersByKey) {
                this.listenersByKey.remove(key.getKeyValue());
            }

            throw ex;
        }

        return key;
    }

    void createConnection() throws PushConnException, PushServerException, PushUserException {
        InputStream stream = null;
        boolean connected = false;

        // Marks the monitor inactive and invalidates its older checks. With close set, a check is
        // scheduled after streamingTimeoutMillis only when neither connectionInfo.isPolling nor
        // the monitor's polling flag is set. If that check fires before the finally block runs,
        // the monitor queues a TimeoutCheckTask that calls onTimeoutCheck.
        this.connectionMonitor.onConnectionEnd(true);

        try {
            // Open the connection.
            stream = this.session.connect();

            // Reached only once connect has returned a stream.
            this.listener.onConnecting();

            // Start the session on the stream.
            this.session.startSession(stream);

            this.listener.onConnected(this.session.getSessionId(), this.connectionInfo.isPolling, this.session.getControlAddress());

            // Set last, so a failure at any earlier step leaves the stream to be closed in the
            // finally block.
            connected = true;
        }
        catch (ConnectionConsumedException ex) {
            // The session was already closed; nothing to notify.
        }
        catch (PushConnException ex) {
            // Each of the three declared failures is reported as a wrapped Exception and then
            // rethrown. A ConnectionConsumedException is swallowed instead, and the method returns
            // normally.
            actionsLog.finer("Notifying an exception on the current connection");
            this.listener.onException(new Exception(ex));
            throw ex;
        }
        catch (PushServerException ex) {
            actionsLog.finer("Notifying an exception on the current connection");
            this.listener.onException(new Exception(ex));
            throw ex;
        }
        catch (PushUserException ex) {
            actionsLog.finer("Notifying an exception on the current connection");
            this.listener.onException(new Exception(ex));
            throw ex;
        }
        finally {
            // Runs on every path. It sets the monitor's polling flag when both that flag and
            // connectionInfo.isPolling are false, and bumps the generation so the check scheduled
            // by onConnectionEnd is discarded.
            this.connectionMonitor.onConnectionLost();

            // The stream is kept open only if the session was started.
            if (!connected) {
                streamLog.finer("Closing create connection");
                if (stream != null) {
                    try {
                        // Close the connection, quietly.
                        stream.close();
                    }
                    catch (Throwable ex) {
                        // A failure while closing is only logged, so it cannot replace the
                        // exception being thrown.
                        streamLog.log(Level.FINER, "Error closing create connection", ex);
                    }
                }
            }
        }
    }

    void extendCreateBatch(int batchSize) throws ConnectionConsumedException {
        startOrExtendBatch(batchSize, this.createBatch, /* request */ false);
    }

    void setConnectionConstraints(ConnectionConstraints constraints) throws PushConnException, PushServerException, ConnectionConsumedException {
        this.session.setConstraints(constraints);
    }

    void sendRequest(PendingMessage message, int request) throws PushConnException, PushServerException, PushUserException, SubscrException, ConnectionConsumedException {

        try {
            this.session.subscribeByIndex(message, request, this.requestBatch);
        }
        catch (Throwable ex) {
            actionsLog.fine("Undoing sending of " + message + " to session " + this.session.getSessionId());

            // Only the declared exceptions are passed on to the listener.
            Exception error = null;
            // Only the declared checked types are passed on as the error. Any other throwable,
            // such as a RuntimeException, is reported with a null error but still rethrown.
            if (ex instanceof ConnectionConsumedException
                    || ex instanceof PushConnException
                    || ex instanceof PushServerException
                    || ex instanceof PushUserException
                    || ex instanceof SubscrException) {
                error = (Exception) ex;
            }

            // Notify failure on the table.
            synchronized (this.subscriptions) {
                RequestQueue queue = this.subscriptions.get(message.getSequence());
                if (message != null) {
                    this.listener.onSubscriptionResult(message, queue, /* event */ null, /* error */ error);
                }
            }

            throw ex;
        }
    }

    void setSubscriptionConstraints(SubscribedTableKey[] subscriptions, SubscriptionConstraints constraints) throws PushConnException, PushServerException, SubscrException, ConnectionConsumedException {
        // An empty array returns without contacting the session.
        if (subscriptions.length == 0) {
            return;
        }

        this.session.reconfigure(subscriptions, constraints);
    }

    void removeSubscriptions(SubscribedTableKey[] keys, boolean defer) throws PushConnException, PushServerException, SubscrException, ConnectionConsumedException {
        if (keys.length == 0) {
            // With no keys nothing is sent, but a deferred call still shrinks the create batch, as
            // addSubscriptions does when it has no items.
            if (defer) {
                this.shrinkCreateBatch();
            }
        }
        else {
            // Send the requests.
            this.session.unsubscribe(keys, defer ? this.createBatch : null);
        }
    }

    /**
     * Returns true to keep listening and false to stop; on false, ListeningLoop.listenOnce ends
     * the loop and calls onFatalError. ConnectionConsumedAtPositionException is declared for
     * ListeningLoop.runLoop, which sleeps getPosition() milliseconds and then rebinds.
     */
    boolean receiveAndDispatch(ConnectionMonitor connectionControl) throws ConnectionConsumedAtPositionException {
        // Read and dispatch the next message; returns false when listening must stop.

        boolean interrupted = false;

        try {
            ServerEvent event;

            try {
                // Block and wait for data.
                event = this.session.request(connectionControl);
                // A null event dispatches nothing and leaves lastReceivedBytes unchanged, so the
                // next byte report also covers this span.
                if (event == null) {
                    return !interrupted;
                }
            }
            catch (PushServerException ex) {
                // Exception on the received data; listening goes on.
                protocolLog.log(Level.FINER, "Error in received data", ex);
                sessionLog.severe("Error while listening for data in session " + this.session.getSessionId());
                // A malformed event is reported, and listening continues with the next one.
                this.listener.onServerError(ex);
                return !interrupted;
            }

            // Item events go to their table subscription; every other event is the result of a
            // queued request.
            if (event.isItemEvent()) {
                // Subscription update.
                this.routeUpdate(event);
            }
            else {
                this.dispatchSubscriptionMessage(event);
            }

            // Report the bytes received since the last event.
            long receivedBytes = this.session.getReceivedBytes();

            // The listener gets the growth since the previous report: with 1000 stored and 1250
            // now, it receives 250, and then 1250 is stored.
            this.listener.onNewBytes(receivedBytes - connectionControl.lastReceivedBytes);

            connectionControl.lastReceivedBytes = receivedBytes;
        }
        catch (PushConnException ex) {
            // Network error.
            streamLog.log(Level.FINER, "Error in connection", ex);
            sessionLog.severe("Error while listening for data in session " + this.session.getSessionId());
            // A network error stops this loop after the listener is notified.
            this.listener.onConnectionError(ex);
            interrupted = true;
        }
        catch (ConnectionConsumedAtOffsetException ex) {
            // Connection closed by the server.
            streamLog.log(Level.FINER, "Forced connection end", ex);
            // After terminate has called suspendActivity, isActive is false, so a forced close
            // then is not logged as severe; onLimit is still called.
            if (connectionControl.isActive()) {
                sessionLog.severe("Connection forcibly closed by the Server in session " + this.session.getSessionId());
            }
            this.listener.onLimit(ex.getOffset());
            interrupted = true;
        }
        catch (ConnectionConsumedException ex) {
            sessionLog.fine("Listening loop closed for session " + this.session.getSessionId());
            interrupted = true;
        }

        return !interrupted;
    }

    SubscribedTableKey[] addSubscriptions(ExtendedTableSubscription subscriptions, boolean defer) throws PushConnException, PushServerException, PushUserException, SubscrException, ConnectionConsumedException {

        SubscribedTableKey[] keys;

        // With no items, nothing is registered or sent and an empty array is returned, after the
        // create batch is shrunk if defer is set.
        if (subscriptions.getItemCount() == 0) {
            if (defer) {
                this.shrinkCreateBatch();
            }

            keys = new SubscribedTableKey[0];
        }
        else {
            keys = new SubscribedTableKey[subscriptions.getItemCount()];

            actionsLog.fine("Adding " + subscriptions + " to session " + this.session.getSessionId());

            // All keys are mapped in one locked pass before the single request. keys[i] belongs to
            // item i, so 3 items give keys[0] to keys[2].
            synchronized (this.listenersByKey) {
                // Register the new keys.
                for (int item = 0; item < subscriptions.getItemCount(); item++) {
                    keys[item] = this.session.newSubscriptionKey();
                    this.listenersByKey.put(keys[item].getKeyValue(), subscriptions.getItemSubscription(item));
                }
            }

            // Sends the requests.
            try {
                this.session.subscribeByKeys(subscriptions, keys, defer ? this.createBatch : null);
            }
            catch (Throwable ex) {
                // On failure, every key of this call is unmapped, so no partial registration
                // remains.
                actionsLog.fine("Undoing add of " + subscriptions + " to session " + this.session.getSessionId());

                // Remove the listeners.
                synchronized (this.listenersByKey) {
                    for (int item = 0; item < keys.length; item++) {
                        this.listenersByKey.remove(keys[item].getKeyValue());
                    }
                }

                throw ex;
            }
        }

        return keys;
    }

    TableSubscription[] getListeners(SubscribedTableKey[] keys) {

        // The result is parallel to keys; a key with a null value, or one no longer mapped, yields
        // null.
        TableSubscription[] listeners = new TableSubscription[keys.length];

        synchronized (this.listenersByKey) {
            // Find the listeners.
            for (int key = 0; key < keys.length; key++) {
                if (keys[key].getKeyValue() != null) {
                    listeners[key] = this.listenersByKey.get(keys[key].getKeyValue());
                }
                else {
                    listeners[key] = null;
                }
            }

            return listeners;
        }
    }

    void startListening() {
        // Each call builds a new ListeningLoop, which calls onStreamOpen on the monitor and starts
        // its own thread.
        new ListeningLoop(this).startListening();
    }

    void extendRequestBatch(int batchSize) throws ConnectionConsumedException {
        startOrExtendBatch(batchSize, this.requestBatch, /* request */ true);
    }

    void setPassword(String password) throws PushConnException, PushServerException, PushUserException, ConnectionConsumedException {
        this.session.sendMessage(password);
    }

    TableSubscription[] removeListeners(SubscribedTableKey[] keys) {

        TableSubscription[] listeners = new TableSubscription[keys.length];

        // Proceed with table subscriptions deletion, one at a time.
        synchronized (this.listenersByKey) {
            // Find the listeners and delete them.
            for (int key = 0; key < keys.length; key++) {
                if (keys[key].getKeyValue() != null) {
                    // remove returns null for a key already gone, so a key repeated in the array
                    // gives null at its second position.
                    listeners[key] = this.listenersByKey.remove(keys[key].getKeyValue());
                }
                else {
                    listeners[key] = null;
                }
            }
        }

        // Logging happens outside the map lock, and the strings are built only when FINE is
        // enabled.
        if (actionsLog.isLoggable(Level.FINE)) {
            for (int key = 0; key < keys.length; key++) {
                if (listeners[key] != null) {
                    actionsLog.fine("Removed " + listeners[key] + " from session " + this.session.getSessionId());
                }
            }
        }

        return listeners;
    }

    boolean rebind(ConnectionMonitor connectionControl) {
        boolean rebound = false;
        // Before rebinding, the monitor schedules a check after reconnectionTimeoutMillis, plus
        // pollingIdleMillis for a polling connection, or after streamingTimeoutMillis if neither
        // connectionInfo nor the monitor is polling. For example, 3000 plus 1000 gives 4000 ms. If
        // the rebind is still running then, TimeoutCheckTask asks isReconnectExpired and may close
        // the session.
        connectionControl.onConnectionEnd(/* closing */ false);
        try {
            // Rebind to the session.
            this.session.rebind();
            // Only a normal return counts as success. Each handled exception is reported to the
            // listener and leaves the result false, which makes ListeningLoop stop and call
            // onFatalError.
            rebound = true;
        }
        catch (ConnectionConsumedAtOffsetException ex) {
            streamLog.log(Level.FINER, "Forced connection end", ex);
            sessionLog.severe("Connection forcibly closed by the Server while trying to rebind to session " + this.session.getSessionId());
            this.listener.onLimit(ex.getOffset());
        }
        catch (PushServerException ex) {
            // Exception on the received data.
            protocolLog.log(Level.FINER, "Error in rebinding to the session", ex);
            sessionLog.severe("Error while trying to rebind to session " + this.session.getSessionId());
            this.listener.onRebindError(ex);
        }
        catch (PushConnException ex) {
            // Exception on the connection.
            streamLog.log(Level.FINER, "Error in connection", ex);
            sessionLog.severe("Error while trying to rebind to session " + this.session.getSessionId());
            this.listener.onConnectionError(ex);
        }
        catch (ConnectionConsumedException ex) {
            sessionLog.fine("Listening loop closed for session " + this.session.getSessionId());
        }
        finally {
            // Always runs, and bumps the generation so the check scheduled above is discarded.
            connectionControl.onConnectionLost();
        }

        return rebound;
    }

    TableSubscription[] terminate() {
        // Disable the activity checks.
        this.connectionMonitor.suspendActivity();

        TableSubscription[] listeners;

        // Remove the listeners, i.e. clear the listeners table.
        synchronized (this.listenersByKey) {
            // The map is copied and cleared in one locked step, so routeUpdate finds no listener
            // afterwards; the array follows HashMap iteration order.
            listeners = (TableSubscription[]) this.listenersByKey.values().toArray(new TableSubscription[0]);
            this.listenersByKey.clear();
        }

        // Pending requests are answered before the session is closed, each with a null event and a
        // null error.
        this.resendPending();

        sessionLog.fine("Terminating session " + this.session.getSessionId());
        this.session.closeSession(true);

        // Execute the pending batches.
        this.executeCreateBatch();

        // executeBatch has no idle check, so both session calls and resets run even when no batch
        // was started.
        this.executeRequestBatch();

        if (actionsLog.isLoggable(Level.FINE)) {
            for (int i = 0; i < listeners.length; i++) {
                actionsLog.fine("Discarded " + listeners[i] + " from session " + this.session.getSessionId());
            }
        }

        return listeners;
    }

    void shrinkCreateBatch() {
        synchronized (this.createBatch) {
            // An idle batch is left untouched.
            if (!this.createBatch.isIdle()) {

                // Actually shrink the batch size.
                this.createBatch.complete();

                // Executes the batch if needed.
                if (this.createBatch.isIdle()) {
                    // complete may bring the batch back to idle. In that case the same
                    // suspendConnection call that executeCreateBatch makes runs here, but without
                    // a reset.
                    actionsLog.finer("Shrinking and executing the current batch in session " + this.session.getSessionId());

                    this.session.suspendConnection();
                }
                else {
                    actionsLog.finer("Shrinking the current batch in session " + this.session.getSessionId());
                }
            }
        }
    }

    void executeRequestBatch() {
        this.executeBatch(this.requestBatch, /* request */ true);
    }

    void executeCreateBatch() {
        this.executeBatch(this.createBatch, /* request */ false);
    }

}
