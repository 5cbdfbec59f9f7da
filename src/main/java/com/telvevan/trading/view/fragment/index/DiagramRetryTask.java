/*
 * Timer job that reloads the diagram when an index update has flagged new data, clearing the flag
 * first.
 */
package com.telvevan.trading.view.fragment.index;

import java.util.TimerTask;

class DiagramRetryTask extends TimerTask {
	
	final IndexDiagramFragment fragment;

	DiagramRetryTask(IndexDiagramFragment f) {
		fragment = f;
	}

	@Override
	public void run() {
		if (fragment.hasNewData) {
			fragment.hasNewData = false;
			fragment.startDataLoad();
		}
	}	
}
