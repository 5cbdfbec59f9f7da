/*
 * Closes a stream connection on its own thread: first the raw InputStream, then the LineReader
 * that wraps it, logging each close failure at FINER instead of propagating it.
 * NumberFormatException and NullPointerException are rethrown unless the owning PushSession
 * reports it runs on Dalvik.
 */
package com.lightstreamer.ls_client;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

class bb extends Thread {
    final PushSession owner;
    final InputStream stream;
    final LineReader connection;

    bb(PushSession owner, String name, InputStream stream, LineReader connection) {
        super(name);
        this.owner = owner;
        this.stream = stream;
        this.connection = connection;
    }

    @Override
    public void run() {
        try {
            // The stream is closed before the reader, and a failure here still lets the reader
            // close below run, unless a NumberFormatException or NullPointerException is rethrown,
            // which ends run before the second close.
            this.stream.close();
        } catch (IOException e) {
            PushSession.streamLogger.log(Level.FINER, "Error closing the connection", e);
        } catch (NumberFormatException e) {
            // These two exceptions are only swallowed when the owner reports Dalvik; otherwise
            // they escape run.
            if (!this.owner.isDalvik()) {
                throw e;
            }
            PushSession.streamLogger.log(Level.FINER, "Error closing the connection (NFE, Dalvik bug?)", e);
        } catch (NullPointerException e) {
            if (!this.owner.isDalvik()) {
                throw e;
            }
            PushSession.streamLogger.log(Level.FINER, "Error closing the connection (NPE, Dalvik bug?)", e);
        } catch (Throwable e) {
            // Catches everything else, including Errors, so only the rethrows above can leave this
            // block.
            PushSession.streamLogger.log(Level.FINER, "Unexpected error closing the connection", e);
        }
        try {
            PushSession.streamLogger.finer("Closing stream connection");
            this.connection.close();
        } catch (IOException e) {
            PushSession.streamLogger.log(Level.FINER, "Error closing the stream connection", e);
        } catch (NumberFormatException e) {
            if (!this.owner.isDalvik()) {
                throw e;
            }
            PushSession.streamLogger.log(Level.FINER, "Error closing the connection (NFE, Dalvik bug?)", e);
        } catch (NullPointerException e) {
            if (!this.owner.isDalvik()) {
                throw e;
            }
            PushSession.streamLogger.log(Level.FINER, "Error closing the connection (NPE, Dalvik bug?)", e);
        } catch (Throwable e) {
            PushSession.streamLogger.log(Level.FINER, "Unexpected error closing the stream connection", e);
        }
    }
}
