package com.telvevan.trading.view.fragment.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Wakes the SearchWorker on fragment.lock after each change of the search text, so it runs one
 * filter pass.
 */
class SearchTextWatcher implements TextWatcher {

	final AdvancedSearchFragment fragment;

	SearchTextWatcher(AdvancedSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		synchronized (fragment.lock) {
			fragment.lock.notify();
		}
	}
}
