package com.lightstreamer.ls_client;

/**
 * Opens the embedded streaming client of a stream-sense connection and reports the outcome to the
 * waiting listener: a wake-up on success, the failure otherwise.
 */
class OpenSubClientThread extends Thread {
    final LSClient owner;
    private final LSClient subClient;
    private final ConnectionInfo info;
    private final AsyncConnectionListener listener;

    OpenSubClientThread(LSClient owner, LSClient subClient, ConnectionInfo info, AsyncConnectionListener listener) {
        super("Lightstreamer stream-sense thread");
        this.owner = owner;
        this.subClient = subClient;
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            subClient.openConnection(info, listener);
            listener.wakeWaiters();
        } catch (Exception e) {
            listener.fail(new Exception(e));
        }
    }
}
