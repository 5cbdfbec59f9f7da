/*
 * Sends a session close request from its own thread by passing the stored SessionInfo to the
 * owner's connector, so the caller does not wait for the reply.
 */
package com.lightstreamer.ls_client;

class bd extends Thread {
    final PushSession owner;
    private SessionInfo sessionInfo;

    bd(PushSession owner, SessionInfo sessionInfo) {
        this.owner = owner;
        this.sessionInfo = sessionInfo;
    }

    @Override
    public void run() {
        // failures of the close request are ignored
        try {
            this.owner.connector.destroySession(this.sessionInfo);
        } catch (PushServerException e) {
        } catch (PushUserException e2) {
        } catch (PushConnException e3) {
        }
    }
}
