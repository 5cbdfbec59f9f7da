/*
 * Passes the dialog's IndexDialogListener callbacks to the fragment: a selected index goes to
 * openTarget, and confirming calls subscribe.
 */
package com.telvevan.trading.view.fragment.portfolio;

import com.telvevan.trading.view.fragment.dialog.IndexDialogListener;

class PortfolioDialogListener implements IndexDialogListener
{
	final PortfolioFragment fragment;

	PortfolioDialogListener(PortfolioFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(int index) {
		fragment.openTarget(index);
	}

	@Override
	public void onConfirm() {
		fragment.subscribe();
	}
}
