/*
 * Delivers the session start notification queued by onConnected. When the system property for
 * extended session info enabled it, onSessionStartedExt is looked up on the listener by
 * reflection, with a fallback to onSessionStarted. Otherwise onSessionStarted is called directly,
 * and it also receives the IP address when the listener is an ExtendedConnectionListener.
 */
package com.lightstreamer.ls_client;

import java.util.logging.Level;
import java.util.logging.Logger;

class SessionStartedTask implements Runnable {

    final ListenerNotifier notifier;
    final String sessionId;
    final boolean serverReset;
    final String ipAddress;

    SessionStartedTask(ListenerNotifier notifier, String sessionId, boolean serverReset, String ipAddress) {
      this.notifier = notifier;
      this.sessionId = sessionId;
      this.serverReset = serverReset;
      this.ipAddress = ipAddress;
    }

    public void run() {
      try {
        if (notifier.extendedSessionInfo) {
          ListenerNotifier.invokeSessionStartedExt(notifier.listener, sessionId, serverReset, ipAddress);
        } else {
          ListenerNotifier.invokeSessionStarted(notifier.listener, serverReset, ipAddress);
        }
      } catch (Throwable t) {
        // Unlike most of the other tasks, a failure here is logged at WARNING rather than silently
        // dropped.
        Logger.getLogger(SessionStartedTask.class.getName()).log(Level.WARNING, "Session started notification failed", t);
      }
    }
}
