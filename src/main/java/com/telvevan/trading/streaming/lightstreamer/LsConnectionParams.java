/*
 * Mutable settings bean read only by LsSession's constructor, which copies the url, user, password
 * and adapter into its ConnectionInfo, so setter calls made after LsSession.create do not reach
 * that session.
 */
package com.telvevan.trading.streaming.lightstreamer;

/**
 * Holder for LsSession settings. LsSession copies the timeouts into the client's millisecond
 * fields, and 0 leaves the client default in place.
 */
public class LsConnectionParams
{

	/**
	 * Stays 0 unless setStreamingTimeout is called, and LsSession reads 0 as unset.
	 */
	private int	streamingTimeout;
	private String url;
	private String user;
	private String password;
	/**
	 * Same rule applies here: a value of 0, including never calling the setter, leaves the
	 * client's reconnection default.
	 */
	private int	reconnectionTimeout;
	private String adapter;

	public String getUser() {
        return user;
    }

	public void setStreamingTimeout(int streamingTimeout) {

		this.streamingTimeout = streamingTimeout;

	}

	public void setUser(String user) {

		this.user = user;

	}

	public String getPassword() {
        return password;
    }

	public void setReconnectionTimeout(int reconnectionTimeout) {

		this.reconnectionTimeout = reconnectionTimeout;

	}

	public void setPassword(String password) {

		this.password = password;

	}

	public String getUrl() {
        return url;
    }

	public void setUrl(String url) {

		this.url = url;

	}

	public int getStreamingTimeout() {
        return streamingTimeout;
    }

	public void setAdapter(String adapter) {
		this.adapter = adapter;
	}

	public int getReconnectionTimeout() {
        return reconnectionTimeout;
    }

	public String getAdapter() {
        return adapter;
    }
}
