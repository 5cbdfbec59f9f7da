/*
 * Wraps a ConnectionListener so that each connection callback is queued as a small Runnable on a
 * dedicated event executor and reaches the wrapped listener off the reporting thread. Alongside
 * this, one caller can block in waitForResult until an end, a failure, fail or wakeWaiters
 * releases pendingSemaphore. fail stores an exception whose cause is rethrown there, while
 * markFailed sets the flag that waitForResult returns. shutdown stops the executor and frees the
 * StopWaiter queued at construction.
 */
package com.lightstreamer.ls_client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;

class AsyncConnectionListener implements ExtendedConnectionListener {
    
    final ConnectionListener listener;
    /**
     * Set only by markFailed and returned by waitForResult when no failure exception was stored.
     */
    private boolean failed = false;
    private Exception failure = null;
    /**
     * Starts with no permits, so waitForResult blocks until onEnd, either onFailure, fail or
     * wakeWaiters adds one.
     */
    private final Semaphore pendingSemaphore = new Semaphore(0);
    /**
     * StopWaiter blocks on this; release and shutdown add the permit that lets it finish.
     */
    final Semaphore stopSemaphore = new Semaphore(0);
    private final ExecutorService executor;

    
    public AsyncConnectionListener(ConnectionListener listener) {
        this.executor = SessionHandler.newEventExecutor("Stream-sense queue");
        
        this.listener = listener;
        // StopWaiter is the first task and holds an executor thread until stopSemaphore gets a
        // permit.
        this.executor.execute(new StopWaiter(this));
    }

    
    public void release() {
        this.stopSemaphore.release();
    }
    
    public void markFailed(PushServerException failure) {
        // The flag is set before onFailure releases the semaphore, so the woken waitForResult
        // returns true.
        this.failed = true;
        onFailure(failure);
    }
    
    public void fail(Exception failure) {
        this.failure = failure;
        this.pendingSemaphore.release();
    }
    
    public void shutdown() {
        // shutdownNow interrupts running tasks and discards queued ones; the extra permit also
        // frees a StopWaiter still blocked.
        this.executor.shutdownNow();
        this.stopSemaphore.release();
    }
    
    public boolean waitForResult() throws PushConnException, PushServerException, PushUserException {

        /*
         * Wait until a result or a failure is signalled.
         */
        try {
            // On interruption the interrupt status is restored and the wait fails with PushConnException.
            this.pendingSemaphore.acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            shutdown();
            throw new PushConnException("Interrupted while waiting for the connection result", e);
        }

        /*
         * Throw the failure cause or return the failed flag.
         */
        if (this.failure != null) {
            // The executor is stopped before any exception leaves, so no further notifications are
            // delivered.
            shutdown();
            
            /*
             * Rethrow the cause of the failure.
             */
            Throwable cause = this.failure.getCause();
            if (cause instanceof PushConnException) {
                throw (PushConnException) cause;
            } else if (cause instanceof PushServerException) {
                throw (PushServerException) cause;
            } else if (cause instanceof PushUserException) {
                throw (PushUserException) cause;
            } else {
                // A cause of any other type, including a null cause, is wrapped in
                // RuntimeException.
                throw new RuntimeException(cause);
            }
        }
        
        // Reached after a normal end or failure; true only if markFailed ran.
        return this.failed;
    }
    
    public void wakeWaiters() {
        this.pendingSemaphore.release();
    }



    /* (non-Javadoc)
     * @see com.lightstreamer.ls_client.ConnectionListener#onActivityWarning(boolean)
     */
    @Override
    public void onActivityWarning(boolean warningOn) {
        this.executor.execute(new ActivityWarningNotifier(this, warningOn));
    }

    /* (non-Javadoc)
     * @see com.lightstreamer.ls_client.ConnectionListener#onClose()
     */
    @Override
    public void onClose() {
        this.executor.execute(new CloseNotifier(this));
        // After shutdown, already queued notifications still run, but later execute calls throw
        // RejectedExecutionException.
        this.executor.shutdown();
    }

    /* (non-Javadoc)
     * @see com.lightstreamer.ls_client.ConnectionListener#onConnectionEstablished()
     */
    @Override
    public void onConnectionEstablished() {
        this.executor.execute(new ConnectionEstablishedNotifier(this));
    }
    
    /* (non-Javadoc)
     * @see com.lightstreamer.ls_client.ConnectionListener#onDataError(PushServerException)
     */
    @Override
    public void onDataError(PushServerException error) {
        this.executor.execute(new DataErrorNotifier(this, error));
    }

    /* (non-Javadoc)
     * @see com.lightstreamer.ls_client.ConnectionListener#onEnd(int)
     */
    @Override
    public void onEnd(int cause) {
        try {
            this.executor.execute(new EndNotifier(this, cause));
        } catch (RejectedExecutionException rex) {
            // it has been closed
        }
        // Released even when the notification was rejected by a closed executor, so a waiter in
        // waitForResult is never left blocked; the failure callbacks do the same.
        this.pendingSemaphore.release();
    }

    /* (non-Javadoc)
     * @see com.lightstreamer.ls_client.ConnectionListener#onFailure(PushConnException)
     */
    @Override
    public void onFailure(PushConnException error) {
        try {
            this.executor.execute(new ConnectionFailureNotifier(this, error));
        } catch (RejectedExecutionException rex) {
            // it has been closed
        }
        this.pendingSemaphore.release();
    }

    /* (non-Javadoc)
     * @see com.lightstreamer.ls_client.ConnectionListener#onFailure(PushServerException)
     */
    @Override
    public void onFailure(PushServerException error) {
        try {
            this.executor.execute(new ServerFailureNotifier(this, error));
        } catch (RejectedExecutionException rex) {
            // it has been closed
        }
        this.pendingSemaphore.release();
    }

    /* (non-Javadoc)
     * @see com.lightstreamer.ls_client.ConnectionListener#onNewBytes(long)
     */
    @Override
    public void onNewBytes(long deltabytes) {
        this.executor.execute(new NewBytesNotifier(this, deltabytes));
    }

    /* (non-Javadoc)
     * @see com.lightstreamer.ls_client.ConnectionListener#onSessionStarted(boolean)
     */
    @Override
    public void onSessionStarted(boolean recovery) {
        // intentionally does nothing
    }

    /* (non-Javadoc)
     * @see com.lightstreamer.ls_client.ExtendedConnectionListener#onSessionStarted(boolean, String)
     */
    @Override
    public void onSessionStarted(boolean recovery, String rebindAddress) {
        // The recovery flag and rebind address travel as SessionStartedNotifier's sendSnapshot and
        // sessionId.
        this.executor.execute(new SessionStartedNotifier(this, recovery, rebindAddress));
    }

}
