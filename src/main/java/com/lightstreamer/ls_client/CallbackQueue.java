package com.lightstreamer.ls_client;

import java.io.InputStream;

/**
 * A stream bound to a session that reads its own lines and hands them to registered callbacks.
 */
abstract class CallbackQueue extends InputStream {
    abstract LineReader getLineReader();

    abstract void addCallback(Callback callback);
}
