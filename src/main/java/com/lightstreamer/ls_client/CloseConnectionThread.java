package com.lightstreamer.ls_client;

/**
 * Closes a client on its own thread.
 */
class CloseConnectionThread extends Thread {
    private final LSClient client;

    CloseConnectionThread(LSClient client) {
        super("Lightstreamer close thread");
        this.client = client;
    }

    @Override
    public void run() {
        client.closeConnection();
    }
}
