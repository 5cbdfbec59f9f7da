package com.lightstreamer.ls_client;

/**
 * A LineReaderMonitor lets a client wait for the reader of a (possibly
 * batched) HTTP request. <BR>
 * The client calls getReader() and waits until the reader is available or
 * an error is set. Then, the client holds a handle on the stream in the form
 * of a LineReader.
 */

public class BatchingHttpProvider$LineReaderMonitor {

    // The offered reader
    private MonitoredLineReader answer;

    // Error set on connection failure; it is propagated along the whole chain.
    private Throwable error;

    // The next LineReaderMonitor in the chain, if present
    private BatchingHttpProvider$LineReaderMonitor next;

    /*
     * Internal method called by the reader upon close: hands the reader over
     * to the next monitor in the chain, if any.
     */
    final boolean onReaderClose() {
        // The same reader instance moves to the next monitor, so the requests consume one stream
        // in chain order.
        if (next != null) {
            next.setReader(answer);
            return true;
        }
        return false;
    }

    /**
     * The error is stored and the waiter woken under this monitor's lock. It is then passed down
     * the chain without that lock, so two monitor locks are never held together.
     */
    final void setError(Throwable error) {
        synchronized (this) {
            this.error = error;
            notify();
        }
        if (next != null) {
            next.setError(error);
        }
    }

    final void setNext(BatchingHttpProvider$LineReaderMonitor next) {
        this.next = next;
    }

    /*
     * Internal method used to hand the reader to the current client; it may be
     * called again by the previous monitor in the chain.
     */
    final synchronized void setReader(MonitoredLineReader answer) {
        this.answer = answer;
        // Rebinding the reader lets its close reach this monitor's onReaderClose next.
        answer.setMonitor(this);
        notify();
    }

    // Waits until the reader or an error is available, then returns the reader.
    // In case of error, throws an exception.
    public synchronized LineReader getReader()
            throws PushConnException, SubscrException {
        // The loop covers spurious wakeups; an interrupt is ignored and the wait resumes.
        while (answer == null && error == null) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        // An error wins over a reader if both are set. The two checked types are rethrown
        // unchanged; anything else is wrapped.
        if (error != null) {
            if (error instanceof PushConnException) {
                throw (PushConnException) error;
            }
            if (error instanceof SubscrException) {
                throw (SubscrException) error;
            }
            throw new PushConnException("Unexpected error", error);
        }
        return answer;
    }
}
