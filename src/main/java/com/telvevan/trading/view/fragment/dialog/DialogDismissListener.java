/*
 * Declares a single no-argument callback, onDismissed, that implementers must provide.
 */
package com.telvevan.trading.view.fragment.dialog;

public interface DialogDismissListener {
	public void onDismissed();
}
