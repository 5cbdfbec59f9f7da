/*
 * Wraps one server session and its stream connection, sending every request and read through a
 * StreamController and guarding each operation with the stopped flag. connect() only opens a
 * stream; startSession reads the answer and session info from a given stream and installs both;
 * rebind swaps in a new stream for the same session; closeSession detaches the current one.
 * Request methods check stopped before and after their call to the connector, so a close that
 * races with them surfaces as ConnectionConsumedException. The stream, reader, failed flag and
 * session info change together under the instance lock, while blocking reads and handshakes run
 * outside it.
 */
package com.lightstreamer.ls_client;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages a single server session together with its stream connection.
 */
class PushSession {

    /**
     * Static, so subscription keys are numbered across every PushSession in the process; it only
     * grows, under keyLock.
     */
    private static int keyCounter =0;
    /**
     * Guards keyCounter on its own, so key numbering does not contend with the per-instance lock.
     */
    private static Object keyLock=new Object();

    static Logger streamLogger = Logger.getLogger("com.lightstreamer.ls_client.stream");
    private static Logger sessionLogger = Logger.getLogger("com.lightstreamer.ls_client.session");
    private static Logger protocolLogger = Logger.getLogger("com.lightstreamer.ls_client.protocol");
    //for connections
    private SessionInfo sessionInfo = null;
    /**
     * The raw stream of the current connection, or null after closeSession; when it is a
     * CallbackQueue, getBoundStream hands it out.
     */
    private InputStream stream = null;
    /**
     * The reader actually used for lines: the CallbackQueue's own reader, or a LineReader wrapping
     * stream.
     */
    private LineReader bufferedStream = null;
    /**
     * Set when a read fails; closeSession then schedules the close without the session info.
     */
    private boolean failed = false;
    /**
     * Starts true, so every operation throws ConnectionConsumedException until startSession installs a session and clears
     * it.
     */
    private boolean stopped = true;
    /**
     * Counts two more than each parsed line's length in chars, e.g. a 40-char line adds 42.
     */
    private long receivedBytes = 0;
    /**
     * Every request and read in this class goes through this one controller, built once from the
     * ConnectionInfo.
     */
    final StreamController connector;


    /**
     * Establishes a session context wrapper with the specified ConnectionInfo, but until
     * a session is started no operations will be allowed.
     */
    PushSession(ConnectionInfo ci) throws PushConnException {
        this.connector = new StreamController(ci);
    }

    /**
     * Starts both helpers and returns without waiting; the one taking sessionInfo is started only
     * when it is non-null, and callers pass null whenever only the stream should go.
     */
    private void scheduleConnectionClose(InputStream stream, LineReader bufferedStream, final SessionInfo sessionInfo) {
        new bb(this,
                "Connection close activity",
                stream, bufferedStream).start();
        if (sessionInfo != null) {
            new bd(this, sessionInfo).start();

        }
    }

    /**
     * The stream reference is taken under the lock but read outside it, so other synchronized
     * calls are not held up by a blocking read. On ConnectionConsumedAtOffsetException or PushConnException the connection is
     * marked failed, so closeSession later skips the close request. If the session was stopped
     * meanwhile, ConnectionConsumedException replaces the original exception.
     */
    private String exchange(ConnectionMonitor cAndHListener) throws PushConnException, PushServerException, ConnectionConsumedException, ConnectionConsumedAtOffsetException, ConnectionConsumedAtPositionException {
        // The reader is copied under the lock so that a concurrent closeSession or rebind cannot
        // swap it mid-read.
        LineReader hisStream;
        synchronized (this) {
            ensureNotStopped();
            hisStream = this.bufferedStream;
        }
        try {
            String line = connector.readDataLine(hisStream);
            cAndHListener.onDataReceived();
            return line;
        } catch (ConnectionConsumedAtOffsetException ay12) {
            synchronized (this) {
                ensureNotStopped();
                this.failed = true;
                throw ay12;//to be rethrown by request
            }
        } catch (ConnectionConsumedAtPositionException az1) {
            ensureNotStopped();
            cAndHListener.onStreamConsumed();
            throw az1;
        } catch (PushConnException pushConnException) {
            synchronized (this) {
                ensureNotStopped();
                this.failed = true;
                throw pushConnException;//to be rethrown by request
            }
        }
    }

    /**
     * Reentrant when called while the lock is already held, as in exchange, startSession and
     * bindSession.
     */
    private void ensureNotStopped() throws ConnectionConsumedException {
        synchronized (this) {
            if (this.stopped) throw new ConnectionConsumedException();
        }
    }

    synchronized long getReceivedBytes() {
        return receivedBytes;
    }

    /**
     * Returns null when no line is read.
     * Any parse failure other than PushServerException becomes PushServerException(12).
     */
    ServerEvent request(ConnectionMonitor rhListener) throws PushConnException, PushServerException, ConnectionConsumedException, ConnectionConsumedAtOffsetException, ConnectionConsumedAtPositionException {
        try {
            String command;
            ServerEvent response = null;
            // The check before the read keeps a stopped session from touching a null reader.
            ensureNotStopped();
            command = exchange(rhListener);
            if (command != null) {
                try {
                    response = this.connector.parseUpdate(command);
                } catch (PushServerException pushEx) {
                    throw pushEx;
                } catch (Exception ex) {
                    throw new PushServerException(12, ex);
                }
                synchronized (this) {
                    // Done after a successful parse, so a line that fails to parse adds nothing.
                    this.receivedBytes += command.length() + 2;
                }
                // A stop that happens during the request is reported as ConnectionConsumedException even though the line
                // was already consumed.
                ensureNotStopped();
            }
            return response;
        } catch (Throwable t) {
            // The outer catch only rethrows each Throwable unchanged; sneakyThrow avoids wrapping
            // checked exceptions.
            throw sneakyThrow(t);
        }
    }

    void setConstraints(ConnectionConstraints constraints) throws PushConnException, PushServerException, ConnectionConsumedException {//issue request for constraints
        // Each refused constraint request is logged and reported as PushServerException(9), the
        // same code reconfigure and unsubscribe use for most refusals.
        ensureNotStopped();
        try {
            this.connector.constrainSession(this.sessionInfo, constraints);
        } catch (PushUserException pushex) {
            protocolLogger.log(Level.FINER, "Refused constraints request", pushex);
            throw new PushServerException(9);
        }
        ensureNotStopped();
    }

    void subscribeByIndex(PendingMessage aConfig, int index, ConnectionControl nameHolder) throws PushConnException, PushServerException, PushUserException, SubscrException, ConnectionConsumedException {
        ensureNotStopped();
        // The index is sent as its decimal text, e.g. 3 becomes "3".
        this.connector.sendMessageWithAck(this.sessionInfo, String.valueOf(index), aConfig, nameHolder);
        ensureNotStopped();
    }

    void subscribeByKey(TableSubscription config, SubscribedTableKey definer, ConnectionControl nameHolder) throws PushConnException, PushServerException, PushUserException, SubscrException, ConnectionConsumedException {
        // The key's value is sent as its toString form; the first key made by newSubscriptionKey
        // goes out as "1".
        Object key = definer.getKeyValue();
        String sKey = key.toString();
        ensureNotStopped();
        this.connector.addSubscription(this.sessionInfo, sKey, config, nameHolder);
        ensureNotStopped();
    }

    void subscribeByKeys(ExtendedTableSubscription config, SubscribedTableKey[] definers, ConnectionControl nameHolder) throws PushConnException, PushServerException, PushUserException, SubscrException, ConnectionConsumedException {
        // Keys are converted in array order, so sKeys[i] matches definers[i].
        String[] sKeys = new String[definers.length];
        for (int i = 0; i < definers.length; i++) {
            Object key = definers[i].getKeyValue();
            String sKey = key.toString();
            sKeys[i] = sKey;
        }
        ensureNotStopped();
        this.connector.addSubscriptions(this.sessionInfo, sKeys, config, nameHolder);
        ensureNotStopped();
    }

    /**
     * The handshake runs outside the lock. The result is installed only if no session is active by
     * then. Otherwise the new connection and its session are closed and ConnectionConsumedException is thrown.
     */
    void startSession(InputStream stream) throws PushConnException, PushServerException, PushUserException, ConnectionConsumedException {
        // The read of the answer and the session info happens before the lock, so a slow server
        // does not block other callers.
        sessionLogger.fine("Starting new session");
        LineReader bufferedStream;
        SessionInfo sessionInfo;
        try {
            // A CallbackQueue supplies its own buffered stream; any other stream is wrapped with an 8192-byte
            // buffer.
            if (stream instanceof CallbackQueue) {
                bufferedStream = ((CallbackQueue) stream).getLineReader();
            } else {
                bufferedStream = new LineReader(stream, 8192);
            }
            // checkAnswer must consume the answer before readStreamInfo reads the session data
            // from the same reader.
            this.connector.checkAnswer(bufferedStream);
            sessionInfo = this.connector.readStreamInfo(bufferedStream);
        } catch (ConnectionConsumedAtOffsetException ay12) {
            // ConnectionConsumedAtOffsetException during start is reported as PushServerException(7).
            throw new PushServerException(7);
        } catch (PushConnException pce) {
            sessionLogger.fine("Unsuccessful start of new session");
            sessionLogger.log(Level.FINER, "Unsuccessful start of new session", pce);
            throw pce;
        }
        boolean weStopped = false;
        synchronized (this) {
            // A session is already active when stopped is false; the freshly read one then loses
            // and is closed.
            if (!this.stopped) {
                weStopped = true;
            } else {
                this.stream = stream;
                this.bufferedStream = bufferedStream;
                this.failed = false;
                this.sessionInfo = sessionInfo;
                // Clearing stopped last, together with the other fields under one lock, means no
                // caller ever sees a half-installed session.
                this.stopped = false;
            }
        }
        if (weStopped) {//toBeClosed
            sessionLogger.fine("Session started but no longer requested");
            // The session info is passed, so the server session just created is closed too, not
            // only its stream.
            scheduleConnectionClose(stream, bufferedStream, sessionInfo);
            throw new ConnectionConsumedException();
        }
        sessionLogger.fine("Started session " + this.sessionInfo.sessionId);
    }

    void sendMessage(String message) throws PushConnException, PushServerException, PushUserException, ConnectionConsumedException {
        ensureNotStopped();
        this.connector.sendMessage(this.sessionInfo, message);
        ensureNotStopped();
    }

    /**
     * With withCloseRequest false, stopped stays false and the connector stays open; only the
     * stream is detached, which rebind relies on to swap streams.
     */
    void closeSession(boolean withCloseRequest) {
        boolean weDone;
        InputStream stream;
        LineReader bufferedStream;
        SessionInfo sessionInfo;
        boolean failed = false;
        // Fields are copied and cleared under the lock; the closes themselves are scheduled after
        // it is released.
        synchronized (this) {
            if (!this.stopped) {
                weDone = true;
                stream = this.stream;
                bufferedStream = this.bufferedStream;
                failed = this.failed;
                sessionInfo = this.sessionInfo;
                this.stream = null;
                this.bufferedStream = null;
                this.failed = false;
                if (withCloseRequest) {
                    this.stopped = true;
                    // Only a full close stops the session and shuts the controller, under the same
                    // lock that set stopped.
                    this.connector.closeAll();
                }
            } else {
                weDone = false;
                stream = null;
                bufferedStream = null;
                sessionInfo = null;
                failed = false;
            }
        }
        if (weDone) {
            // A failed connection gets its stream closed but no session close, e.g. after a
            // PushConnException in exchange.
            boolean wouldClose = withCloseRequest && !failed;
            if (wouldClose) {
                scheduleConnectionClose(stream, bufferedStream, sessionInfo);
            } else {
                scheduleConnectionClose(stream, bufferedStream, null);
            }
        } else {
            // sessionInfo is not cleared on close, so this logs the last session's id, if any.
            sessionLogger.fine("Session " + (this.sessionInfo != null ? this.getSessionId() : null) + " already terminated");
        }
    }

    void reconfigure(SubscribedTableKey[] definers, SubscriptionConstraints config) throws PushConnException, PushServerException, SubscrException, ConnectionConsumedException {
        String[] sKeys = new String[definers.length];
        for (int i = 0; i < definers.length; i++) {
            Object key = definers[i].getKeyValue();
            String sKey = key.toString();
            sKeys[i] = sKey;
        }
        ensureNotStopped();
        try {
            this.connector.reconfigureSubscription(this.sessionInfo, sKeys, config);
        } catch (PushUserException pushex) {
            // Code 13 from the server is mapped to PushServerException(14); every other refusal
            // becomes 9.
            if (pushex.getErrorCode() == 13) {
                throw new PushServerException(14);
            } else {
                protocolLogger.log(Level.FINER, "Refused reconf request", pushex);
                throw new PushServerException(9);
            }
        }
        ensureNotStopped();
    }

    void unsubscribe(SubscribedTableKey[] definers, ConnectionControl nameHolder) throws PushConnException, PushServerException, SubscrException, ConnectionConsumedException {
        String[] sKeys = new String[definers.length];
        for (int i = 0; i < definers.length; i++) {
            Object key = definers[i].getKeyValue();
            String sKey = key.toString();
            sKeys[i] = sKey;
        }
        ensureNotStopped();
        try {
            // The nameHolder is passed through to the controller with the keys.
            this.connector.deleteSubscriptions(this.sessionInfo, sKeys, nameHolder);
        } catch (PushUserException pushex) {
            protocolLogger.log(Level.FINER, "Refused delete request", pushex);
            throw new PushServerException(9);
        }
        ensureNotStopped();
    }

    /**
     * Valid keys are 1 to keyCounter, e.g. after three keys 1, 2 and 3 pass while 0 and 4 fail;
     * keys from any instance count.
     */
    boolean isValidKey(Integer key) {
        synchronized (keyLock) {
            return key > 0 && key <= keyCounter;
        }
    }

    /**
     * sessionInfo is set by startSession and rebind and not cleared by closeSession, so after a
     * close these getters still give the last session's values.
     */
    String getSessionId() {
        return this.sessionInfo.sessionId;
    }

    public String getControlAddress() {
        return this.sessionInfo.serverAddress;
    }

    long getKeepaliveMillis() {
        return this.sessionInfo.keepaliveMillis;
    }

    /**
     * Returns null for a plain stream and after closeSession, which clears stream.
     */
    CallbackQueue getBoundStream() {
        if (this.stream instanceof CallbackQueue) {
            return (CallbackQueue) this.stream;
        } else {
            return null;
        }
    }

    /**
     * If a session is already active when the connection opens, the new stream is closed and ConnectionConsumedException is
     * thrown.
     */
    InputStream connect() throws PushConnException, ConnectionConsumedException {
        // The stream is not stored here; only startSession and rebind set the stream field.
        InputStream stream;
        sessionLogger.fine("Connecting for a new session");
        try {
            stream = this.connector.openStream();
        } catch (PushConnException pce) {
            sessionLogger.fine("Unsuccessful connection for new session");
            sessionLogger.log(Level.FINER, "Unsuccessful connection for new session", pce);
            throw pce;
        }
        boolean toBeClosed = false;
        // Checked only after the open, since opening the stream runs outside the lock.
        synchronized (this) {
            if (!this.stopped) {
                toBeClosed = true;
            }
        }
        if (toBeClosed) {
            sessionLogger.fine("Connection started but no longer requested");
            try {
                streamLogger.finer("Closing stream connection");
                stream.close();
            } catch (Throwable t) {
                streamLogger.log(Level.FINER, "Error closing the stream connection", t);
            }
            throw new ConnectionConsumedException();
        }
        return stream;
    }

    SubscribedTableKey newSubscriptionKey() {
        int number;
        // Incrementing before use makes 1 the first key; the whole step is under keyLock so no two
        // keys share a number.
        synchronized (keyLock) {
            number = ++keyCounter;
            Integer value = new Integer(number);//should never be 0
            return new SubscribedTableKey(value);
        }
    }

    void rebind() throws PushConnException, PushServerException, ConnectionConsumedException, ConnectionConsumedAtOffsetException {
        InputStream stream = null;
        LineReader bufferedStream;
        SessionInfo sessionInfo;
        // The session id used in the rebind request and in the logs below is read from the current
        // session info.
        ensureNotStopped();
        sessionLogger.fine("Rebinding session " + this.sessionInfo.sessionId);
        boolean weStopped = false;
        boolean rebound = false;
        try {
            // Null constraints are passed, so the rebind request carries none.
            stream = this.connector.rebindStream(this.sessionInfo, (ConnectionConstraints) null);
            if (stream instanceof CallbackQueue) {
                bufferedStream = ((CallbackQueue) stream).getLineReader();
            } else {
                bufferedStream = new LineReader(stream, 8192);
            }
            this.connector.checkAnswer(bufferedStream);
            sessionInfo = this.connector.readStreamInfo(bufferedStream);
            rebound = true;
        } catch (PushUserException pushEx) {
            sessionLogger.fine("Refused resync request" + this.sessionInfo.sessionId);
            protocolLogger.log(Level.FINER, "Refused resync request", pushEx);
            throw new PushServerException(9);
        } catch (PushConnException pushEx) {
            sessionLogger.fine("Unsuccessful rebinding of session " + this.sessionInfo.sessionId);
            sessionLogger.log(Level.FINER, "Unsuccessful rebinding of session " + this.sessionInfo.sessionId, pushEx);
            throw pushEx;
        } finally {
            // rebound is set only after the session info is read, so a stream that opened but
            // failed its answer check or info read is closed here instead of leaking.
            if (!rebound && stream != null) {
                try {
                    streamLogger.finer("Closing stream connection");
                    stream.close();
                } catch (Throwable t) {
                    streamLogger.log(Level.FINER, "Error closing the stream connection", t);
                }
            }
        }
        // If a stop happened while rebinding, weStopped is set and the new stream is dropped
        // below; otherwise the old stream is detached first.
        synchronized (this) {
            if (this.stopped) {
                weStopped = true;
            } else {
                // Called while holding the lock; it reenters, and with false it leaves stopped
                // unchanged and schedules only the old stream's close.
                closeSession(false);
                this.stream = stream;
                this.bufferedStream = bufferedStream;
                this.failed = false;
                this.sessionInfo = sessionInfo;
            }
        }
        if (weStopped) {
            sessionLogger.fine("Rebind successful but no longer requested");
            // The session info is withheld, since the session was already stopped and only the new
            // stream needs closing.
            scheduleConnectionClose(stream, bufferedStream, null);
            throw new ConnectionConsumedException();
        }
        sessionLogger.fine("Rebind successful on session " + this.sessionInfo.sessionId);
    }

    boolean isDalvik() {
        String dalvik = null;
        try {
            // A SecurityException leaves dalvik null, so the method returns false.
            String sysProp = System.getProperty("java.vm.name");
            dalvik = sysProp;
        } catch (SecurityException ex) {
        }
        return dalvik != null ? dalvik.equals("Dalvik") : false;
    }

    void bindSession() throws ConnectionConsumedException {
        synchronized (this) {
            // Checked under the same lock as the call, so a concurrent close cannot slip in
            // between.
            ensureNotStopped();
            this.connector.abortMessage(this.sessionInfo);
        }
    }

    void closeRemote() throws ConnectionConsumedException {
        synchronized (this) {
            ensureNotStopped();
            this.connector.abortControl(this.sessionInfo);
        }
    }

    /**
     * Calls the controller's closeControl without taking the lock or checking stopped.
     */
    void suspendConnection() {
        this.connector.closeControl();
    }

    /**
     * Calls the controller's closeMessage without taking the lock or checking stopped.
     */
    void resumeConnection() {
        this.connector.closeMessage();
    }

    /**
     * The unchecked cast to the type variable lets a checked Throwable be thrown where it is not
     * declared; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
