/*
 * EditText that loads the AppConfig font from assets in every constructor and lets an optional
 * KeyPreImeListener see each key before the input method does, so a screen can, for example, react
 * to a key while the keyboard is showing.
 */
package com.telvevan.trading.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.telvevan.trading.core.AppConfig;

/**
 * <p>
 * Transfer the Management of Keys to some interface.
 * </p>
 */
public class CEditText extends EditText {
	
	private KeyPreImeListener keyPreImeNotifier;
	
	public CEditText(Context context) {
		super(context);
		applyTypeface();
	}

	public CEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public CEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}
	
	private void applyTypeface() {
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), AppConfig.getFontName());
		setTypeface(typeface);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyPreImeNotifier != null) {
			// Because of the short-circuit, the default handling runs only when the listener
			// returns false, and the key counts as consumed if either one returns true.
			return keyPreImeNotifier.handleKeyPreIme(keyCode, event) || super.onKeyPreIme(keyCode, event);
		}
		return super.onKeyPreIme(keyCode, event);
	}
	
	/**
	 * Passing null removes the listener and restores plain default key handling.
	 */
	public void setKeyPreImeNotifier(KeyPreImeListener keyPreImeNotifier) {
		this.keyPreImeNotifier = keyPreImeNotifier;
	}
}
