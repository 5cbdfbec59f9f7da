/*
 * Wraps an LSClient connection and its table subscriptions behind one checked exception type.
 * create copies the connection parameters into a ConnectionInfo, and connect opens the connection
 * and stores the callback. subscribe then registers tables whose listeners forward updates to that
 * stored callback, so connect must come before subscribe. connected reflects only this object's
 * own connect, disconnect and markDisconnected calls, not the live state of the link.
 */
package com.telvevan.trading.streaming.lightstreamer;

import com.lightstreamer.ls_client.ConnectionInfo;
import com.lightstreamer.ls_client.LSClient;
import com.lightstreamer.ls_client.PushConnException;
import com.lightstreamer.ls_client.PushServerException;
import com.lightstreamer.ls_client.PushUserException;
import com.lightstreamer.ls_client.SimpleTableInfo;
import com.lightstreamer.ls_client.SubscrException;
import com.lightstreamer.ls_client.SubscribedTableKey;
import com.telvevan.trading.streaming.lightstreamer.error.LsException;

public class LsSession {
	
	private LSClient lsClient	= new LSClient();
	private LsCallback listener;
	private ConnectionInfo connectionInfo = new ConnectionInfo();
	private boolean connected;

	private LsSession(final LsConnectionParams lsConnectionParams) {

		connectionInfo.user	= lsConnectionParams.getUser();
		connectionInfo.password= lsConnectionParams.getPassword();
		connectionInfo.pushServerUrl = lsConnectionParams.getUrl();
		connectionInfo.pushServerControlUrl	= null;
		connectionInfo.adapter	= lsConnectionParams.getAdapter();
		// A zero timeout leaves the library's default in place rather than setting zero; the
		// reconnection timeout below follows the same rule.
		if (lsConnectionParams.getStreamingTimeout() != 0) {
			connectionInfo.streamingTimeoutMillis= lsConnectionParams.getStreamingTimeout();
		}
		if (lsConnectionParams.getReconnectionTimeout() != 0) {
			connectionInfo.reconnectionTimeoutMillis= lsConnectionParams.getReconnectionTimeout();
		}
		connectionInfo.pollingIdleMillis = 0;

	}

    public static LsSession create(final LsConnectionParams lsConnectionParams) {

		return new LsSession(lsConnectionParams);

	}

	public SubscribedTableKey subscribe(LsSubscription _lsSubscription, String _subscriptionName) throws LsException {
		
		try {
			SimpleTableInfo table = new SimpleTableInfo(_lsSubscription.getItemGroup(), _lsSubscription.getMode(), _lsSubscription.getSchema(),
					_lsSubscription.isSnapshotRequired());
			table.setDataAdapter(_lsSubscription.getDataAdapter());
			// Only non-RAW modes get a requested maximum frequency.
			if (!table.getMode().equals("RAW"))
				table.setRequestedMaxFrequency(_lsSubscription.getMaxFrequency());

			// Uses the callback saved by connect. Subscribing before connect gives the table
			// listener a null callback.
			return lsClient.subscribeTable(table, new LsTableListener(_subscriptionName, listener), false);

		} catch (SubscrException e) {
            // Each library exception is rewrapped with its message, which LsException then
            // prefixes.
            throw new LsException(e.getMessage(), e);
        } catch (PushServerException e) {
            throw new LsException(e.getMessage(), e);
        } catch (PushUserException e) {
            throw new LsException(e.getMessage(), e);
        } catch (PushConnException e) {
            throw new LsException(e.getMessage(), e);
        }
    }

	public void disconnect() {

		lsClient.closeConnection();
		connected = false;

	}

	public void connect(LsCallback callback) throws LsException {
		try {
			// Stored before opening, so later subscriptions reuse it. It is kept even if the open
			// fails.
			listener = callback;
			lsClient.openConnection(connectionInfo, new LsConnectionListener(callback));
			// Reached only when openConnection returns without throwing.
			connected = true;
		} catch (PushConnException e) {
			throw new LsException(e.getMessage(), e);
		} catch (PushServerException e) {
			throw new LsException(e.getMessage(), e);
		} catch (PushUserException e) {
			throw new LsException(e.getMessage(), e);
		}
	}

	public boolean unsubscribe(SubscribedTableKey _subscribedTableKey) {
		// Reports false on any failure instead of throwing, so callers learn only whether it
		// succeeded.
		boolean result = false;
		try {
			lsClient.unsubscribeTable(_subscribedTableKey);
			result = true;
        } catch (SubscrException | PushServerException | PushConnException e) {

        } catch (Exception ignored) {
        }
		return result;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Clears the flag without closing the LSClient connection.
	 */
	public void markDisconnected() {
		connected = false;
	}
}
