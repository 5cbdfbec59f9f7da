/*
 * Thread factory giving every new thread one fixed name and daemon status, so these threads never
 * keep the JVM alive.
 */
package com.lightstreamer.ls_client;

import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {

    final String threadName;

    NamedThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, this.threadName);
        t.setDaemon(true);

        return t;
    }
}
