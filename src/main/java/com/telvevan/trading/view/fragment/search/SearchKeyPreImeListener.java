/*
 * Clears the fragment's keyboardVisible flag when the back key reaches the edit text before the
 * IME. Returning false leaves the key to normal handling.
 */
package com.telvevan.trading.view.fragment.search;

import android.view.KeyEvent;

import com.telvevan.trading.customui.KeyPreImeListener;

class SearchKeyPreImeListener implements KeyPreImeListener {

	final AdvancedSearchFragment fragment;

	SearchKeyPreImeListener(AdvancedSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fragment.keyboardVisible = false;
		}
		return false;
	}

}
