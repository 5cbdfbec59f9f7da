/*
 * Stops the search, then tells the activity, which must implement SearchResultListener, that the
 * search was cancelled.
 */
package com.telvevan.trading.view.fragment.search;

import android.view.View;

class CancelSearchClickListener implements View.OnClickListener {

	final AdvancedSearchFragment fragment;

	CancelSearchClickListener(AdvancedSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.stopSearch();
		((SearchResultListener) fragment.activity).onCancelSearch();
	}

}
