package com.lightstreamer.ls_client;

import java.util.logging.Logger;

/**
   A Lightstreamer client handles one logical connection to a Lightstreamer server, opened through
   openConnection and closed through closeConnection; a new connection can be opened again afterwards.
   <br>Subscriptions and messages require an open session.
 */
public class LSClient {

  /**
   * Logger for client requests that arrive with no open session.
   */
  private static Logger actionsLogger = Logger.getLogger("com.lightstreamer.ls_client.actions");
  
  /**
   * Guards phase, connManager, connListener, asyncListener and subClient. Code holding it may also
   * take the embedded client's lock, always outer first.
   */
  private final Object stateMutex = new Object();
  
  //opened connection counter, locked by stateMutex 
  private int phase = 0;

  //the session handler -null before openConnection and after closeConnection - locked by stateMutex
  private SessionHandler connManager = null;
  //the connection listener of the last openConnection - locked by stateMutex
  private ConnectionListener connListener = null;
  //the async notifier of the last openConnection - locked by stateMutex
  private ListenerNotifier asyncListener = null;
  
  //if the connection is opened as stream-sense, this is the embedded client that carries
  //the session - locked by stateMutex
  private LSClient subClient = null;
  
  /**
   * Passed to the session handler with every MessageInfo send.
   */
  private boolean sendMessageAutoBatchingEnabled = true;
  

  // default public constructor
  
  /**
    Closes the current session, if any, releasing its tables and its connection listener.
   */
  public void closeConnection() {
    //local vars to move objects out of the mutex
    SessionHandler toClose = null;
    // Copies taken under the lock, so the slow close below runs without holding stateMutex.
    ConnectionListener clistener = null;
    ListenerNotifier alistener = null;
    LSClient sClient = null;
    
    // The phase is bumped before anything else, so an openConnection still in progress sees
    // myPhase != phase and discards its own session.
    synchronized (stateMutex) {
      //change the phase to invalidate 
      phase++;

      // subClient and connManager are never both set. With an embedded client, closing is
      // delegated and the embedded client clears its own fields.
      if (subClient != null) {
        sClient = subClient;
        subClient = null;    
      } else if (connManager != null) {
        toClose = connManager;
        connManager = null;
        clistener = this.connListener;
        this.connListener = null;
        alistener = this.asyncListener;
        this.asyncListener = null;
      } else {
        // Nothing is open, but the phase was still bumped, so a concurrent open is invalidated
        // anyway.
        return;
      }
    }

    // The actual close runs outside the mutex, so terminate and listener callbacks never run with
    // stateMutex held.
    if (sClient != null) {
      //recursion
      sClient.closeConnection();
    } else {
      closeFlushing(toClose, alistener, clistener);
    }
  }

  
  /**
    Opens the connection described by the connectionInfo parameter; any previous connection opened
    by this client is closed first.
    <br>With stream-sense enabled and polling not requested, a streaming session is tried first on an
    embedded client; if it is not available, a polling session is opened instead.
   */
  public void openConnection(ConnectionInfo connectionInfo, ConnectionListener listener) throws PushConnException, PushServerException, PushUserException {

    int myPhase;

    // closeConnection takes stateMutex again inside. Java monitors are reentrant, so this does not
    // deadlock. Example: phase 4, the close makes it 5, the line below makes it 6, so myPhase is
    // 6. Any later close or open moves phase to 7 and this open drops its result.
    synchronized (stateMutex) {
      // we must close any previously opened connection, the new connection is invalidated when
      // myPhase != this.phase
      closeConnection();
      this.phase++;
      myPhase = this.phase;
    }

    //copy the parameter instance
    connectionInfo = (ConnectionInfo) connectionInfo.clone();
    
    if (connectionInfo.enableStreamSense && !connectionInfo.isPolling) {
      //this is the outer stream-sense client: the session is carried by an embedded client
      LSClient streamingClient = new LSClient();
      // Wraps the caller's listener. waitForResult blocks until the embedded open reports; false
      // keeps streaming, true switches to polling.
      AsyncConnectionListener subListener = new AsyncConnectionListener(listener);

      //asynchronous open of the embedded client setting the stream-sense to false to avoid infinite recursion
      ConnectionInfo nssConnectionInfo = (ConnectionInfo) connectionInfo.clone();
      // With stream-sense off, the embedded openConnection takes the plain branch, so it cannot
      // start another embedded client.
      nssConnectionInfo.enableStreamSense = false;
      new OpenSubClientThread(this, streamingClient, nssConnectionInfo, subListener).start();

      boolean openCompleted = subListener.waitForResult();
      //the outcome determines whether the polling client is required or not:
      if (!openCompleted) {
        //streaming works: keep the embedded client
        synchronized (stateMutex) {
          // A close or another open happened while waiting. The embedded client is closed on its
          // own thread, so this call never blocks on it.
          if (myPhase != this.phase) {
            //too late for the phase: stop the embedded client and return
            subListener.shutdown();
            asynchCloseConnection(streamingClient);

            return;
          }
          // Stored under the lock, so a later closeConnection or getConnManager reaches the
          // embedded client.
          subClient = streamingClient;
        }

        // Reached only after the phase check passed and subClient is set; the stale path calls
        // shutdown instead.
        subListener.release();
      
      } else {
        //polling must be used: the streaming client is discarded
        subListener.shutdown();
        // The discarded streaming client is closed on another thread.
        asynchCloseConnection(streamingClient);
        
        synchronized (stateMutex) {
          // Checked before opening the polling session, so no session is created for a phase that
          // is already gone.
          if (myPhase != this.phase) {
            //too late for the phase
            return;
          }
        }
        
        // Opened synchronously with isPolling set, so it takes the plain branch and its exceptions
        // reach the caller. It notifies the caller's listener directly.
        LSClient pollingClient = new LSClient();
        connectionInfo.isPolling = true;
        pollingClient.openConnection(connectionInfo, listener);

        synchronized (stateMutex) {
          // The polling open may take long, so the phase is checked again. Starting the close
          // thread while holding the lock only spawns a thread.
          if (myPhase == this.phase) {
            subClient = pollingClient;
          } else {
            //too late for the phase: stop the polling client
            asynchCloseConnection(pollingClient);
          }
        }
      }
      
    } else {
      //this is the embedded client or a plain session: the session is created and listened to here
      final ListenerNotifier asyncListener = new ListenerNotifier(this, listener, myPhase);
      // The notifier is bound to myPhase, so getActiveListener(myPhase) returns the listener only
      // while this phase is current.
      SessionHandler myConnManager = null;
      
      // Stays false if the constructor or createConnection throws. The finally block then stops
      // the notifier and the exception still propagates.
      boolean ended = false;
      try {
        //session created, but listening not started
        myConnManager = new SessionHandler(connectionInfo, asyncListener);
        myConnManager.createConnection();
        ended = true;
        
      } finally {
        if (!ended) {
          //the session could not be created: release the notifier
            asyncListener.stop(null);
            asyncListener.onPendingDone();
        }
      }
        
      // Publish only if no close or other open happened meanwhile. Otherwise the new session is
      // torn down here, still holding the lock.
      synchronized (stateMutex) {
        if (myPhase != this.phase) {
          //too late for the phase
          //close the handler and stop the notifier
          closeFlushing(myConnManager, asyncListener, listener);
          return;
        }
        
        this.connListener = listener;
        this.asyncListener = asyncListener;
        this.connManager = myConnManager;
      }
      
      // Listening starts after the fields are published, so a close arriving from now on finds
      // this handler.
      myConnManager.startListening();
    }
  }
  
  /** Closes the given client on a separate thread.
      @param client the client to be stopped
   */
  private static void asynchCloseConnection(LSClient client) {
    // Starts a thread and returns, so callers holding stateMutex never wait for the close.
    new CloseConnectionThread(client).start();
  }

  //Terminates the session, releases its tables and stops the notifier;
  //the references must have been cleared from the client before
  private static void closeFlushing(SessionHandler toClose, ListenerNotifier alistener, ConnectionListener clistener) {
    //close the connection with the server and free pending requests
    TableSubscription[] todos = toClose.terminate();

    //now we unblock any request pending on the table subscribed
    for (int i=0; i<todos.length; i++)
      todos[i].unsubscribe();
    
    //done listening for incoming data
    alistener.stop(clistener);
  }

  /** 
    Sends new constraints for the table identified by <b>subscribedKey</b>.
    The request is not sent if the table is not known.
    @param subscribedKey the key returned by subscribeTable
    @param constraints the new constraints to be set
    @throws PushServerException if the request fails on the server side
    @throws PushConnException if an unexpected error occurs while sending the request to Lightstreamer Server
    @throws SubscrException if no session is open or the connection was closed
   */
  public void changeSubscription(SubscribedTableKey subscribedKey, SubscriptionConstraints constraints)
    throws PushConnException, PushServerException, SubscrException
  {
    // Throws SubscrException when no session is open, before any request is built.
    SessionHandler connManager = getConnManager();
    SubscribedTableKey[] subscribedKeyA = new SubscribedTableKey[] {subscribedKey};

    // One entry per key, null for a table the session does not know.
    TableSubscription[] todos = connManager.getListeners(subscribedKeyA);
    
    //the request is sent only for a known table
    if (todos[0] != null)
      try {
        //send the request
        connManager.setSubscriptionConstraints(subscribedKeyA, constraints);
      } catch (ConnectionConsumedException ccex) {
        // A consumed connection is reported the same way as a missing session.
        throw new SubscrException("Connection closed");
      }
  }

  /** 
    Sends new constraints for the tables identified by <b>subscribedKeys</b>.
    Tables that are not known are left out; nothing is sent if none is known.
    @param subscribedKeys the keys returned when subscribing the tables
    @param constraints the new constraints to be set
    @throws PushServerException if the request fails on the server side
    @throws PushConnException if an unexpected error occurs while sending the request to Lightstreamer Server
    @throws SubscrException if no session is open or the connection was closed
   */
  public void changeSubscriptions(SubscribedTableKey[] subscribedKeys, SubscriptionConstraints constraints)
    throws PushConnException, PushServerException, SubscrException
  {
    SessionHandler connManager = getConnManager();

    TableSubscription[] todos = connManager.getListeners(subscribedKeys);

    // Counts known tables, to size the compacted key array.
    int scount = 0;
    for (int i=0; i<todos.length; i++) {
      if (todos[i] != null)
        scount++;
    }

    // When no key is known, nothing is sent and no error is raised.
    if (scount != 0) {
      //keep only the keys of known tables
      SubscribedTableKey[] skeys = new SubscribedTableKey[scount];
      int l = 0;
      for (int i=0; i<todos.length; i++) {
        if (todos[i] != null) {
          skeys[l] = subscribedKeys[i];
          l++;
        }
      }

      try {
        connManager.setSubscriptionConstraints(skeys, constraints);
      } catch (ConnectionConsumedException ccex) {
        throw new SubscrException("Connection closed");
      }
    }
  }
  

  //returns the current session handler, delegating to the embedded client if any;
  //throws a subscription exception if no connection exists
  private SessionHandler getConnManager() throws SubscrException {
    // With an embedded client this recurses while holding this lock and then takes the embedded
    // one, outer before inner.
    synchronized (stateMutex) {
      if (subClient != null)
        return subClient.getConnManager();
      else if (connManager != null)
        return connManager;
      else
        throw new SubscrException("Connection closed");
    }
  }


  /**
    Returns the connection listener of the given phase, if that phase is still the current one.
    @param myPhase the phase of the connection.
    @return the active listener, or null if the phase is no longer current.
  */
  ConnectionListener getActiveListener(int myPhase) {
    synchronized (stateMutex) {
      //subClient and connManager are mutually exclusive
      if (subClient != null)
        return subClient.getActiveListener(myPhase);
      else if (myPhase == phase)
        return connListener;
      else
        return null;
    }
  }
  
  /**
    Sends a simple string message to the server.
    <br>In case there is no active session at the time a message is sent, the method has no effect.
    @param message	the text of the message to be sent.
    @throws PushConnException in case an unexpected error occurs while sending the message
                              to Lightstreamer Server.
    @throws PushServerException if the request fails on the server side.
    @throws PushUserException if the request is refused on the server side.
   */
  public void sendMessage(String message) throws PushConnException, PushServerException, PushUserException {
    SessionHandler connManager;

    try {
      // No session means silent return, not an exception.
      connManager = getConnManager();
    } catch (SubscrException sex) {
      //if no connection, the method has no effect
      return;
    }

    // A consumed connection is also silently ignored.
    try {
      //send the message
      connManager.setPassword(message);
    } catch (ConnectionConsumedException ccex) {
      //the connection was closed
      return;
    }
  }

  /**
    Sends the supplied message to the server.
    <br>In case there is no active session at the time a message is sent, the method has no effect
    and 0 is returned.
    
    @param messageInfo the supplied message.
    @param listener optional. Informs of the final outcome for the message.
    @return the number returned by the session handler for the message, or 0 if it was not sent
       
    @throws PushConnException if an unexpected error occurs while sending the request to Lightstreamer Server.
    @throws PushServerException in case the request fails on the server side.
    @throws PushUserException if the request is refused on the server side.
   */    
  public int sendMessage(MessageInfo messageInfo, SendMessageListener listener)
  throws PushConnException, PushServerException, PushUserException {
    SessionHandler connManager;

    try {
      // Returns 0 when no session is open.
      connManager = getConnManager();
    } catch (SubscrException sex) {
      //if no connection, the method has no effect
      return 0;
    }

    try {
      //send the message
      return connManager.subscribe(new PendingMessage(messageInfo, listener), sendMessageAutoBatchingEnabled);
    } catch (ConnectionConsumedException ccex) {
        //the connection was closed
        return 0;
    } catch (SubscrException e) {
      // A SubscrException from the handler also counts as not sent.
      return 0;
    }
  }

  /**
    Removes the subscription of the table identified by the given SubscribedTableKey,
    leaving its listener in place.
    <br>A key without value is ignored.
    
    @param subscribedKey the key returned by subscribeTable
    @throws PushServerException if the request fails on the server side
    @throws PushConnException if an unexpected error occurs while sending the request to Lightstreamer Server
    @throws SubscrException if no session is open or the connection was closed
   */
  public void forceUnsubscribeTable(SubscribedTableKey subscribedKey)
    throws PushConnException, PushServerException, SubscrException
  {
    SessionHandler connManager = getConnManager();

    // A key with a null value is skipped silently, without even needing a known table. The false
    // flag below leaves the listener in place.
    if (subscribedKey.getKeyValue() != null) {
      //send the request
      SubscribedTableKey[] subscribedKeyA = new SubscribedTableKey[] {subscribedKey};
      try {
        connManager.removeSubscriptions(subscribedKeyA, false);
      } catch (ConnectionConsumedException ccex) {
        throw new SubscrException("Connection closed");
      }
    }
  }

  /**
    Removes the tables identified by the given SubscribedTableKeys, together with their listeners.
    Keys of tables that are not known are ignored.
    
    @param subscribedKeys the keys that were returned when subscribing the tables
    @throws PushConnException if an unexpected error occurs while sending the requests to Lightstreamer Server
    @throws PushServerException if the request fails on the server side
    @throws SubscrException if no session is open or the connection was closed
   */
  public void unsubscribeTables(SubscribedTableKey[] subscribedKeys) throws PushConnException, PushServerException, SubscrException {
    // Throws when no session is open.
    SessionHandler connManager = getConnManager();
    
    //take away listeners
    TableSubscription[] todos = connManager.removeListeners(subscribedKeys);
    
    int scount = 0;
    //now we unblock any request pending on existing tables
    for (int i=0; i<todos.length; i++) {
      if (todos[i] != null) {
        //stop waiting for end of request 
        todos[i].unsubscribe();
        scount++;
      }
    }

    // Compacted to the known keys, in the same order as the input.
    SubscribedTableKey[] skeys = new SubscribedTableKey[scount];
    int l = 0;
    for (int i=0; i<todos.length; i++) {
      if (todos[i] != null) {
        skeys[l] = subscribedKeys[i];
        l++;
      }
    }

    //send the request for the known tables
    try {
      // Sent even when no key was known, then with an empty array.
      connManager.removeSubscriptions(skeys, true);
    } catch (ConnectionConsumedException ccex) {
      throw new SubscrException("Connection closed");
    }
  }

  /**
    Removes the table identified by the given SubscribedTableKey, together with its listener.
    
    @param subscribedKey the key returned by subscribeTable
    @throws PushServerException if the request fails on the server side
    @throws PushConnException if an unexpected error occurs while sending the requests to Lightstreamer Server
    @throws SubscrException if no session is open, the connection was closed or the table is not known
   */
  public void unsubscribeTable(SubscribedTableKey subscribedKey)
    throws PushConnException, PushServerException, SubscrException
  {
    SessionHandler connManager = getConnManager();

    //take away the listener
    SubscribedTableKey[] subscribedKeyA = new SubscribedTableKey[] {subscribedKey};
    // Removing the listener first means no further events reach it.
    TableSubscription[] todos = connManager.removeListeners(subscribedKeyA);
    
    //now we unblock any request
    if (todos[0] != null)
      //stop waiting for the request end
      todos[0].unsubscribe();
    else {
      //an empty request is still issued before reporting the unknown table
      try {
        // A consumed connection is ignored here, so the caller always gets "Table not found".
        connManager.removeSubscriptions(new SubscribedTableKey[] {}, true);
      } catch (ConnectionConsumedException ccex) { //ignore
      }
      throw new SubscrException("Table not found");
    }
    
    //send the request
    try {
      // A known table is discarded locally before the server request, so its pending waits end
      // even if sending fails.
      connManager.removeSubscriptions(subscribedKeyA, true);
    } catch (ConnectionConsumedException ccex) {
      throw new SubscrException("Connection closed");
    }
  }

  /**
    Sends new connection constraints for the current session.
    <br>The method has no effect if no session is open.
    @param constraints value indicating the connection constraints
    @throws PushConnException if an unexpected error occurs while sending the request to Lightstreamer Server
    @throws PushServerException if the request fails on the server side
   */
  public void changeConstraints(ConnectionConstraints constraints) throws PushConnException, PushServerException {
    SessionHandler connManager;

    try {
      // No session means silent return.
      connManager = getConnManager();
    } catch (SubscrException sex) {
      //if no connection, the method has no effect
      return;
    }

    try {
      //send the constraints
      connManager.setConnectionConstraints(constraints);
    } catch (ConnectionConsumedException ccex) {
      //the connection was closed
      return;
    }
  }

  /**
    Ends the current batch of requests.
    <br>The method has no effect if no session is open.
   */
  public void closeBatch() {
    try {
      // A missing session is only logged at finer level.
      getConnManager().executeCreateBatch();
    } catch (SubscrException e) {
      actionsLogger.finer("Unbatch request received with no open session");
    }    
  }
  
  /**
    Subscribes to the table indicated by the given {@link SimpleTableInfo}.
    Events about the subscription are provided via the given HandyTableListener.
    @param tableInfo an instance of SimpleTableInfo defining the desired subscription
    @param listener a listener that will receive events from the table.
    @param mayParallelize whether the subscription may be handled in parallel with others
    @return the subscription key
    @throws PushConnException if an unexpected error occurs while sending the request to Lightstreamer Server
    @throws PushServerException if the request fails on the server side
    @throws PushUserException if the request is refused on the server side
    @throws SubscrException if no session is open or the connection was closed
   */
  public SubscribedTableKey subscribeTable(SimpleTableInfo tableInfo, HandyTableListener listener, boolean mayParallelize) throws PushConnException, PushServerException, PushUserException, SubscrException {
    // Throws before the subscription object is built when no session is open.
    SessionHandler connManager = getConnManager();

    // true is passed on to addSubscription for every table subscription.
    TableSubscription2 subscription = new TableSubscription2(tableInfo, listener, mayParallelize);

    try {
      //queue the request
      return connManager.addSubscription(subscription, true);
    } catch (ConnectionConsumedException ccex) {
        throw new SubscrException("Connection closed");
    }
  }

  /**
    Subscribes to the table indicated by the given {@link ExtendedTableInfo}.
    Events about the subscription are provided via the given HandyTableListener.
    @param tableInfo an instance of ExtendedTableInfo defining the desired subscription
    @param listener a listener that will receive events from the table.
    @param mayParallelize whether the subscription may be handled in parallel with others
    @return the subscription key
    @throws PushConnException if an unexpected error occurs while sending the request to Lightstreamer Server
    @throws PushServerException if the request fails on the server side
    @throws PushUserException if the request is refused on the server side
    @throws SubscrException if no session is open or the connection was closed
    @see HandyTableListener
    @see ExtendedTableInfo
   */
  public SubscribedTableKey subscribeTable(ExtendedTableInfo tableInfo, HandyTableListener listener, boolean mayParallelize)
    throws PushConnException, PushServerException, PushUserException, SubscrException
  {
    SessionHandler connManager = getConnManager();

    //create an object to link all subscription-specific objects
    TableSubscription2 subscription = new TableSubscription2(tableInfo, listener, mayParallelize);

    try {
      //queue the request
      return connManager.addSubscription(subscription, true);

    } catch (ConnectionConsumedException ccex) {
        throw new SubscrException("Connection closed");
    }
    
  }

  /**
    Subscribes to the items indicated by the given {@link ExtendedTableInfo}, one table per item.
    Events about the subscriptions are provided via the given HandyTableListener.
    @param tableInfo an instance of ExtendedTableInfo defining the desired subscriptions
    @param listener a listener that will receive events from the tables
    @return the subscription keys, one for each item
    @throws PushConnException if an unexpected error occurs while sending the request to Lightstreamer Server
    @throws PushServerException if the request fails on the server side
    @throws PushUserException if the request is refused on the server side
    @throws SubscrException if no session is open or the connection was closed
    @see HandyTableListener
    @see ExtendedTableInfo
   */
  public SubscribedTableKey[] subscribeItems(ExtendedTableInfo tableInfo, HandyTableListener listener)
    throws PushConnException, PushServerException, PushUserException, SubscrException
  {
    // One key is returned per item of tableInfo.
    SessionHandler connManager = getConnManager();

    //create an object to link all subscription-specific objects
    ExtendedTableSubscription subscription = new ExtendedTableSubscription(tableInfo, listener);

    try {
      //queue the request
      return connManager.addSubscriptions(subscription, true);

    } catch (ConnectionConsumedException ccex) {
        throw new SubscrException("Connection closed");
    }
  }

  /**
    Starts batching the following requests.
    @param requestSize the number of requests expected in the batch.
    @throws SubscrException if no session is open or the connection was closed
   */
  public void batchRequests(int requestSize) throws SubscrException {
    SessionHandler connManager = getConnManager();
    
    try {
      // A consumed connection becomes SubscrException, unlike closeBatch, which only logs.
      connManager.extendCreateBatch(requestSize);
          
    } catch (ConnectionConsumedException ccex) {
      //the connection was closed
      throw new SubscrException("Connection closed");
    }
  }

  
  /**
    Releases a batch of requests.
    <br>The method has no effect if no session is open.
   */
  public void unbatchRequest() {
    try {
      // A missing session is only logged at finer level.
      getConnManager().shrinkCreateBatch();
    } catch (SubscrException e) {
      actionsLogger.finer("Unbatch request received with no open session");
    }    
  }

  
}
