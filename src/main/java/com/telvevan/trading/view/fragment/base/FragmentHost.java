/*
 * Callbacks the base fragments and dialogs require of their activity; each onAttach rejects any
 * activity not implementing it, and the login redirects call closeScreen.
 */
package com.telvevan.trading.view.fragment.base;

import android.content.Intent;

public interface FragmentHost {
    public void showLoading();

    void showWaitDialog();

    void hideWaitDialog();

    void onActivityResult(int requestCode, Intent intent);

    public void showMessage(String msg);

    public void showAlert(String msg);

    public void showNotice(String msg);

    void closeScreen();
}
