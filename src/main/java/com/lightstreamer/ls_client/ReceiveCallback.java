/*
 * Callback that only holds the listening loop it was built for.
 */
package com.lightstreamer.ls_client;

class ReceiveCallback implements Callback {
    final ListeningLoop loop;

    ReceiveCallback(ListeningLoop loop) {
        this.loop = loop;
    }
}
