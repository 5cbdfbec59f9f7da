/*
 * Thread that only runs its listening loop's runLoop, under the given name.
 */
package com.lightstreamer.ls_client;

class ListeningThread extends Thread {
    final ListeningLoop loop;

    ListeningThread(ListeningLoop loop, String name) {
        super(name);

        this.loop = loop;
    }

    @Override
    public void run() {
        this.loop.runLoop();
    }
}
