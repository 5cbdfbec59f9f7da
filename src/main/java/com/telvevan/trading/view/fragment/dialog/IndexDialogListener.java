/*
 * Declares two callbacks: onConfirm without arguments and onItemSelected taking a position.
 */
package com.telvevan.trading.view.fragment.dialog;

public interface IndexDialogListener {
    public void onConfirm();
    public void onItemSelected(int pos);
}
