package com.lightstreamer.ls_client;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Serves several requests over one HTTP connection. Monitors form a singly linked chain in the
 * order they were added. The reader goes to the first monitor, and each monitor passes it on when
 * its reader closes.
 */
class BatchingHttpProvider extends HttpRequest {
    static Logger log = Logger.getLogger("com.lightstreamer.ls_client.stream");

    /**
     * Set once the batch is opened or failed. After that, addMonitor throws and openReader does
     * nothing.
     */
    private boolean finished = false;

    private BatchingHttpProvider$LineReaderMonitor firstMonitor;

    private BatchingHttpProvider$LineReaderMonitor lastMonitor;

    private final int batchSize;

    /**
     * Constructor. Used to get a collection of InputStream objects wrapped in
     * LineReaderMonitor objects. The batch functionality tries to satisfy
     * multiple requests through the single use of an HTTP connection.
     * Usage:<BR>
     * <CODE>
     * &nbsp;BatchingHttpProvider batch = new BatchingHttpProvider(url, batchToleranceMs);<BR>
     * &nbsp;clients_i = batch.addMonitor(parameters_i);<BR>
     * &nbsp;batch.openReader();<BR>
     * &nbsp;reader_i = clients_i.getReader();
     * </CODE>
     * 
     * @param url
     *            The base URL.
     * @param batchToleranceMs
     *            the batch tolerance passed along with each added request.
     */
    public BatchingHttpProvider(String url, int batchToleranceMs) {
        super(url);
        // The tolerance is stored under this name and passed to addRequest for every request.
        batchSize = batchToleranceMs;
    }

    /**
     * Method used to add another request to the batch.
     * 
     * @return The LineReaderMonitor object for the new request in the batch, or
     *         null if the request could not be added to the batch.
     * @exception PushConnException
     *                If the connection to the server cannot be established.
     * @exception SubscrException
     *                If the batch has already been closed or the request is
     *                not allowed.
     */
    public synchronized BatchingHttpProvider$LineReaderMonitor addMonitor(
            HashMap<String, String> paramMap)
            throws PushConnException, SubscrException {
        if (finished) {
            throw new SubscrException("Illegal use of a batch");
        }
        BatchingHttpProvider$LineReaderMonitor monitor;
        // When addRequest refuses the request, null is returned and no monitor is linked into the
        // chain.
        if (addRequest(paramMap, batchSize)) {
            monitor = new BatchingHttpProvider$LineReaderMonitor();
            if (lastMonitor == null) {
                firstMonitor = monitor;
            } else {
                lastMonitor.setNext(monitor);
            }
            lastMonitor = monitor;
            return monitor;
        } else {
            return null;
        }
    }

    /**
     * Empties the request list terminating it with an error.
     * 
     * @param e
     */
    public void failBatch(Throwable e) {
        BatchingHttpProvider$LineReaderMonitor firstMon;
        synchronized (this) {
            if (finished) {
                // the error is propagated even if the batch was already closed
            }
            // Marking the batch finished under the lock blocks further additions. The error is
            // then spread outside the lock, since it walks the whole chain.
            finished = true;
            firstMon = firstMonitor;
        }
        // Setting the error on the first monitor propagates it along the chain, so every waiting
        // client is released.
        if (firstMon != null) {
            firstMon.setError(e);
        }
    }

    /**
     * Queries the batch if it is empty.
     * 
     * @return true if no requests have been added, false otherwise.
     */
    public synchronized boolean hasNoMonitors() {
        return firstMonitor == null;
    }

    /**
     * Issues the batched GET request.
     */
    public void openReader() {
        BatchingHttpProvider$LineReaderMonitor firstMon;
        synchronized (this) {
            if (finished) {
                // Connection already dead.
                return;
            }
            // Claiming finished under the lock lets only one caller open the stream; the network
            // open itself runs unlocked.
            finished = true;
            firstMon = firstMonitor;
        }
        // An empty batch sends nothing.
        if (firstMon == null) {
            return;
        }
        try {
            InputStream stream = openStream(false);
            MonitoredLineReader reader = new MonitoredLineReader(
                    new InputStreamReader(stream), 1024);
            // Only the first monitor gets the reader now; the others receive it in turn as each
            // previous one closes.
            firstMon.setReader(reader);
        } catch (PushConnException e) {
            log.severe(
                    "Error in batch operation: " + e.getMessage());
            // Since finished is already true here, failBatch only spreads the error to every
            // monitor.
            failBatch(e);
        }
    }
}
