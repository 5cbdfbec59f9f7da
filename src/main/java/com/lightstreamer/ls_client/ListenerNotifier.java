package com.lightstreamer.ls_client;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessControlException;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Internal adapter class dispatching {@link ConnectionListener} notifications.
 * Listener code is executed by a notifications executor; message
 * notifications are delivered by a separate messages executor.
 *
 * Before dispatching, this class verifies if the listener is still the
 * active one and that no terminal notification has already been issued.
 */
class ListenerNotifier implements SessionListener {

  private static String extMethodMissingMessage = "Couldn't find the expected \"onSessionStartedExt\" method; using \"onSessionStarted\"";
  private static String fallbackMessage = "Couldn't find the new public \"onSessionStarted\" implementation, falling back to the old version";
  private static String noSessionStartedMessage = "Couldn't find any onSessionStarted implementation";

  private static Logger logger =
    Logger.getLogger("com.lightstreamer.ls_client.actions");

  /**
   * Created once per class when HttpRequest.useSharedQueues is set, otherwise null so that each
   * notifier builds its own executors.
   */
  private final static ExecutorService sharedNotificationsExecutor =
      HttpRequest.useSharedQueues ? SessionHandler.newEventExecutor("Shared notifications queue") : null;

  private final static ExecutorService sharedMessagesExecutor =
      HttpRequest.useSharedQueues ? SessionHandler.newEventExecutor("Shared messages notifications queue") : null;

  /**
   * Set by stop and by each terminal notification. Only the synchronized methods check it, so
   * onConnecting, onConnected, onSubscriptionResult and onUpdate ignore it.
   */
  private boolean stopped = false;

  /**
   * A shared executor is reused when present. stop and onPendingDone shut down only private
   * executors, never shared ones.
   */
  private final ExecutorService notificationsExecutor =
      sharedNotificationsExecutor != null ? sharedNotificationsExecutor : SessionHandler.newEventExecutor("Notifications queue");
  private final ExecutorService messagesExecutor =
      sharedMessagesExecutor != null ? sharedMessagesExecutor : SessionHandler.newEventExecutor("Messages notifications queue");

  private final LSClient client;
  final ConnectionListener listener;
  private final int listenerId;
  final boolean extendedSessionInfo;

  ListenerNotifier(LSClient client, ConnectionListener listener, int listenerId) {
    this.client = client;
    this.listener = listener;
    this.listenerId =  listenerId;

    // Only a case-insensitive "true" enables extended info; a missing property or denied access
    // leaves it false.
    String extendedSessionInfoString = null;
    try {
      extendedSessionInfoString = System.getProperty("lightstreamer.extended_session_info");
    } catch (AccessControlException ace) {}
    if (extendedSessionInfoString != null) {
      extendedSessionInfo = extendedSessionInfoString.equalsIgnoreCase("true");
      if (extendedSessionInfo)
        logger.log(Level.FINER, "Extended session info enabled");
    } else {
      extendedSessionInfo = false;
    }
  }

  /**
   * Looked up reflectively because onSessionStartedExt(String, boolean) is not part of
   * ConnectionListener. If it is missing or inaccessible, invokeSessionStarted is used instead.
   * The IP address is not passed to the ext method.
   */
  public static void invokeSessionStartedExt(ConnectionListener listener, String sessionId, boolean serverReset, String ipAddress) {
    Method m;
    try {
      m = listener.getClass().getMethod("onSessionStartedExt", String.class, boolean.class);
    } catch (NoSuchMethodException e) {
      logger.log(Level.WARNING, extMethodMissingMessage, e);
      invokeSessionStarted(listener, serverReset, ipAddress);
      return;
    }
    catch (SecurityException e) {
      logger.log(Level.WARNING, extMethodMissingMessage, e);
      invokeSessionStarted(listener, serverReset, ipAddress);
      return;
    }
    try {
      m.invoke(listener, sessionId, new Boolean(serverReset));
    } catch (IllegalAccessException e) {
      logger.log(Level.WARNING, fallbackMessage, e);
      invokeSessionStarted(listener, serverReset, ipAddress);
    } catch (IllegalArgumentException e) {
      logger.log(Level.WARNING, fallbackMessage, e);
      invokeSessionStarted(listener, serverReset, ipAddress);
    } catch (InvocationTargetException e) {
      // The ext method ran and threw: the listener was told already.
      logger.log(Level.WARNING, "onSessionStartedExt failed", e.getCause());
    }
  }

  /**
   * An ExtendedConnectionListener also receives the IP address; a plain listener only gets
   * serverReset.
   */
  public static void invokeSessionStarted(ConnectionListener listener, boolean serverReset, String ipAddress) {
    if (listener instanceof ExtendedConnectionListener) {
      ((ExtendedConnectionListener)listener).onSessionStarted(serverReset, ipAddress);
    } else {
      listener.onSessionStarted(serverReset);
    }
  }


  /**
   * Notification of connection established.
   *
   * <p>It invokes {@link ConnectionListener#onConnectionEstablished()}.</p>
   */
  public void onConnecting() {
    notificationsExecutor.execute(new ConnectionEstablishedTask(this));
  }


  /**
   * Stops further notifications and schedules a close notification
   * for the given listener; then shuts down the notifications executor,
   * unless it is the shared one.
   *
   * @param lis The listener to notify of the close, or null.
   */
  public synchronized void stop(ConnectionListener lis) {
    // Set before scheduling, so synchronized callers that follow see the stop. onClose is queued
    // after any tasks already submitted.
    stopped = true;
    if (lis != null) {
      notificationsExecutor.execute(new CloseNotifyTask(this, lis));
    }
    // A shared executor serves other notifiers and must stay up. shutdown still runs queued tasks,
    // including the close task above.
    if (notificationsExecutor != sharedNotificationsExecutor) {
      notificationsExecutor.shutdown();
    }
  }


  /**
   * Notification of an error occurred while running.
   *
   * <p>The supplied {@link Exception} is notified only to an
   * {@link AsyncConnectionListener}.</p>
   *
   * @param exc The error occurred.
   */
  public synchronized void onException(Exception exc) {
    // Exceptions are delivered only to an AsyncConnectionListener; other listeners get nothing.
    if (listener instanceof AsyncConnectionListener && !stopped) {
      notificationsExecutor.execute(new ExceptionNotifyTask(this, exc));
    }
  }


  /**
   * Notification of the start of a new Session.
   */
  public void onConnected(String sessionId, boolean serverReset, String ipAddress) {
    notificationsExecutor.execute(new SessionStartedTask(this, sessionId, serverReset, ipAddress));
  }


  /**
   * Notification of the outcome of a control request.
   * The response or error is stored in the pending message, then the
   * delivery of the queued messages is scheduled.
   *
   * @param pendingMessage The message the outcome refers to.
   * @param queue The queue of pending messages.
   * @param ev Response received from server or null if an error occurred.
   * @param error Error occurred.
   *
   * @return false if the outcome could not be recorded.
   */
  public boolean onSubscriptionResult(PendingMessage pendingMessage, RequestQueue queue, ServerEvent ev, Exception error) {
    // A null event means the request failed. If the pending message refuses the outcome either
    // way, server error 13 is reported and nothing is delivered.
    if (ev == null) {
      if (!pendingMessage.abort(error)) {
        onServerError(new PushServerException(13));
        return false;
      }
    } else if (!pendingMessage.setResponse(ev)) {
      onServerError(new PushServerException(13));
      return false;
    }

    // An unordered message is delivered alone by its progressive number; ordered messages drain
    // the queue in order on the messages executor.
    if (pendingMessage.getSequence().equals("UNORDERED_MESSAGES")) {
      int progr = pendingMessage.getProgressive();
      messagesExecutor.execute(new UnorderedMessagesTask(this, queue, progr));
    } else {
      messagesExecutor.execute(new MessagesTask(this, queue));
    }

    return true;
  }


  /**
   * Notification of data received from Stream Connection.
   *
   * @param msg The event containing new data.
   */
  public boolean onUpdate(TableSubscription subscription, ServerEvent msg)
  {
    // Checks only that this listener is still active, not stopped. An update error goes to
    // onServerError and true is still returned.
    if (client.getActiveListener(this.listenerId) == null) {
      return false;
    }
    try {
      subscription.processUpdate(msg);
    } catch (PushServerException pse) {
      logger.log(Level.FINER, "Error in received values", pse);
      onServerError(pse);
    }
    return true;
  }


  /**
   * Notification of Stream Connection's activity (in case of "slow" or "stalled")
   *
   * @param slow "true" on slow connection, "false" on regained speed.
   */
  public synchronized boolean onStallChanged(boolean slow) {
    // Skipped when this listener is no longer the active one or notifications are stopped; the
    // listener seen here is the one notified.
    ConnectionListener lis = client.getActiveListener(this.listenerId);
    if (lis == null ||  stopped) {
      return false;
    }
    notificationsExecutor.execute(new ActivityWarningTask(this, lis, slow));
    return true;
  }

  public void onPendingDone() {
    // Only a private messages executor is shut down, and its queued message tasks still run.
    if (messagesExecutor != sharedMessagesExecutor) {
      messagesExecutor.shutdown();
    }
  }

  /**
   * Notifies a failure to the active listener and stops further notifications.
   *
   * @param msg Encapsulated error to notify.
   *
   * @return <code>true</code> if the notification has been scheduled.
   */
  public synchronized boolean onRebindError(PushServerException msg) {
    ConnectionListener lis = client.getActiveListener(this.listenerId);
    if (lis == null || stopped) {
      return false;
    }
    // Terminal: after this, no gated notification is scheduled for this notifier.
    stopped = true;
    notificationsExecutor.execute(new ServerFailureNotifyTask(this, lis, msg));
    return true;
  }


  /**
   * Wakes up the threads waiting on an {@link AsyncConnectionListener}.
   */
  public synchronized void onReturn() {
    if (listener instanceof AsyncConnectionListener && ! stopped) {
      notificationsExecutor.execute(new ActivityTask(this));
    }
  }


  /**
   * Notifies the active listener of a failure (code 11)
   * and stops further notifications.
   *
   * @return <code>true</code> if the notification has been scheduled.
   */
  public synchronized boolean isReconnectExpired() {
    ConnectionListener lis = client.getActiveListener(this.listenerId);
    if (lis == null || stopped) {
      return false;
    }
    stopped = true;
    PushServerException msg = new PushServerException(11);
    // An async listener is marked failed instead of receiving onFailure.
    if (lis instanceof AsyncConnectionListener) {
      notificationsExecutor.execute(new ListenerFailureTask(this, lis, msg));
    } else {
      notificationsExecutor.execute(new FailureNotifyTask(this, lis, msg));
    }
    return true;
  }


  /**
   * Notifies an {@link AsyncConnectionListener} of a failure (code 11).
   */
  public synchronized void onTimeoutCheck() {
    // Unlike isReconnectExpired, this leaves stopped unchanged, so it can fire more than once.
    if (listener instanceof AsyncConnectionListener && !stopped) {
      PushServerException msg = new PushServerException(11);
      notificationsExecutor.execute(new ServerErrorTask(this, msg));
    }
  }

  public boolean onFatalError() {
    // Closes the connection only while this listener is active; no notification is scheduled here.
    if (client.getActiveListener(this.listenerId) != null)
    {
      client.closeConnection();
      return true;
    }
    return false;
  }


  /**
   * Notification of the end of the session; prevents further notifications.
   *
   * @param maxBytes Code passed to {@link ConnectionListener#onEnd(int)}.
   *
   * @return <code>true</code> if the notification has been scheduled.
   */
  public synchronized boolean onLimit(int maxBytes) {
    ConnectionListener lis = client.getActiveListener(listenerId);
    if (lis == null || stopped) {
      return false;
    }
    // Terminal, like the failure notifications: later gated notifications are dropped.
    stopped = true;
    notificationsExecutor.execute(new EndTask(this, lis, maxBytes));
    return true;
  }


  /**
   * Notification of new bytes received from Stream Connection.
   *
   * @param currBytes Number of newly received input bytes.
   *
   * @return <code>true</code> if the notification has been scheduled.
   */
  public synchronized boolean onNewBytes(long currBytes) {
    ConnectionListener lis = client.getActiveListener(listenerId);
    if (lis == null || stopped) {
      return false;
    }
    notificationsExecutor.execute(new NewBytesTask(this, lis, currBytes));
    return true;
  }


  /**
   * Connection failure notification; prevents further notifications.
   *
   * @param msg The error to notify.
   *
   * @return <code>true</code> if the notification has been scheduled.
   */
  public synchronized boolean onConnectionError(PushConnException msg) {
    ConnectionListener lis = client.getActiveListener(this.listenerId);
    if (lis == null || stopped) {
      return false;
    }
    stopped = true;
    notificationsExecutor.execute(new ConnFailureNotifyTask(this, lis, msg));
    return true;
  }


  /**
   * Server-side error notification (problem with data received from Server).
   *
   * @param msg The error to notify.
   *
   * @return <code>true</code> if the notification has been scheduled.
   */
  public synchronized boolean onServerError(PushServerException msg) {
    ConnectionListener lis = client.getActiveListener(this.listenerId);
    if (lis == null || stopped) {
      return false;
    }
    // Data errors are not terminal; stopped stays unchanged.
    notificationsExecutor.execute(new DataErrorTask(this, lis, msg));
    return true;
  }

}
