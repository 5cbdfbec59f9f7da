package com.lightstreamer.ls_client;

import java.util.logging.Level;

/**
 * Listens for the data of a session on a dedicated thread.
 */
class ListeningLoop {
    /**
     * Session whose data is received.
     */
    final SessionHandler session;

    /**
     * Flag raised when listening must stop for good.
     */
    private boolean finished;

    /**
     * @param session
     *            Session whose data is received.
     */
    ListeningLoop(SessionHandler session) {
        this.session = session;
        this.finished = false;
    }

    /**
     * Request a rebind operation, possibly after a delay.
     */
    private boolean rebindAfterDelay(long timeout) {
        // Returns true to keep the receive loop going on the rebound connection. False ends it
        // after onFatalError.
        boolean draining = false;

        if (!this.finished) {
            // Sleep for the specified amount of time.
            if (timeout > 0) {
                try {
                    // An interrupt cuts the wait short, and the rebind is tried at once.
                    Thread.sleep(timeout);
                }
                catch (InterruptedException ex) {
                    // Ignore
                }
            }

            try {
                // Rebinding.
                if (!this.session.rebind(this.session.connectionMonitor)) {
                    this.finished = true;
                    return draining;
                }

                // Restarts activity checks for the new stream.
                this.session.connectionMonitor.onStreamOpen();

                // Continue the receive loop, with the new connection.
                return !draining;
            }
            catch (Throwable ex) {
                this.finished = true;

                // Wrap exception and notify it.
                PushServerException flex = new PushServerException(12, ex);

                SessionHandler.protocolLog.log(Level.FINER, "Error in received data", ex);
                SessionHandler.sessionLog.severe(
                    "Unrecoverable error while trying to rebind to session " + this.session.session.getSessionId()
                );
                this.session.listener.onRebindError(flex);

                // Exit the receive loop.
                return draining;
            }
            finally {
                // Ensures onFatalError is called whenever this call set finished.
                if (this.finished) {
                    this.session.listener.onFatalError();
                }
            }
        }

        return draining;
    }

    /**
     * Receives and dispatches one message; returns false when listening must stop.
     */
    private boolean listenOnce() throws ConnectionConsumedAtPositionException {
        boolean draining = false;
        if (!this.finished) {
            // ConnectionConsumedAtPositionException is rethrown without setting finished. runLoop
            // then rebinds instead of ending with onFatalError.
            try {
                // Read one message to be processed.
                if (!this.session.receiveAndDispatch(this.session.connectionMonitor)) {
                    this.finished = true;
                }
                else {
                    return !draining;
                }
            }
            catch (ConnectionConsumedAtPositionException ex) {
                // Handled by the caller.
                throw ex;
            }
            catch (Throwable ex) {
                this.finished = true;

                // Wrap exception and notify it.
                PushServerException flex = new PushServerException(12, ex);

                SessionHandler.protocolLog.log(Level.FINER, "Error in received data", ex);
                SessionHandler.sessionLog.severe(
                    "Unrecoverable error while listening to data in session " + this.session.session.getSessionId()
                );
                this.session.listener.onRebindError(flex);

                return draining;
            }
            finally {
                if (this.finished) {
                    this.session.listener.onFatalError();
                }
            }
        }

        return draining;
    }

    /**
     * Receiving loop, run in a dedicated thread. If the session has a bound stream,
     * a callback is registered on it instead.
     */
    final void runLoop() {
        // With a bound stream, only the callback is registered, and the thread ends at once.
        CallbackQueue bindings = this.session.session.getBoundStream();

        if (bindings == null) {
            // Loop until listening stops or a rebind fails.
            for (;;) {
                // A position exception means waiting getPosition() milliseconds, then rebinding.
                try {
                    // Listen for updates and exit on error.
                    while (this.listenOnce()) {
                        // Do nothing.
                    }

                    break;
                }
                catch (ConnectionConsumedAtPositionException ex) {
                    // Rebind after the given delay; quit if rebinding fails.
                    if (!this.rebindAfterDelay(ex.getPosition())) {
                        break;
                    }
                }
            }
        }
        else {
            bindings.addCallback(new ReceiveCallback(this));
        }
    }

    /**
     * Starts this object.
     */
    void startListening() {
        // Checks start before the thread, so a stream that stays silent from the start is still
        // detected.
        this.session.connectionMonitor.onStreamOpen();

        SessionHandler.sessionLog.fine("Listening for updates on session " + this.session.session.getSessionId());

        // Start the dedicated thread.
        new ListeningThread(this, "Lightstreamer listening thread").start();
    }
}
