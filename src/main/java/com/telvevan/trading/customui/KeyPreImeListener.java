/*
 * Lets CEditText consult a handler before the input method gets a key.
 */
package com.telvevan.trading.customui;

import android.view.KeyEvent;

public interface KeyPreImeListener {
	boolean handleKeyPreIme(int keyCode, KeyEvent event);
}
