/*
 * Clears the fragment's keyboardVisible flag when the IME done action fires, so the next
 * startSearch turns the keyboard on again. Returning false leaves the event unconsumed.
 */
package com.telvevan.trading.view.fragment.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final AdvancedSearchFragment fragment;

	SearchEditorActionListener(AdvancedSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		if (actionId == EditorInfo.IME_ACTION_DONE) {
			fragment.keyboardVisible = false;
		}

		return false;
	}
}
