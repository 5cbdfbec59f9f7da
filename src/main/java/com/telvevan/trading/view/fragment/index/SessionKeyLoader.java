/*
 * Background job that subscribes the fragment's index subscription and stores the returned key in
 * lastUpdateKey; a failure is logged and leaves the previous key.
 */
package com.telvevan.trading.view.fragment.index;

import android.util.Log;

import com.telvevan.trading.streaming.lightstreamer.error.LsException;

class SessionKeyLoader implements Runnable {
	final IndexDiagramFragment fragment;
    SessionKeyLoader(IndexDiagramFragment f) {
    	this.fragment = f;
    }
	@Override
	public void run() {
		try {
			fragment.lastUpdateKey = fragment.lsSubscription.subscribe();
		} catch (LsException e) {
			Log.e("SessionKeyLoader", "Failed to subscribe the index item", e);
		}
	}
}
