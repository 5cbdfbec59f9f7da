/*
 * Callback for a list fragment's status-17 error dialog: it closes the fragment's own host and
 * starts the login screen in a fresh task where the platform allows it.
 */
package com.telvevan.trading.view.fragment.base;

import android.content.Intent;
import android.os.Build;

import com.telvevan.trading.customui.Callback;
import com.telvevan.trading.view.activity.authenticate.LoginActivity;

class ListFragmentLoginRedirect implements Callback {
    final TransactionListFragment fragment;

    ListFragmentLoginRedirect(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void perform() {
        Intent intent = new Intent(fragment.activity, LoginActivity.class);
        // Closes this fragment's own host before the login screen starts.
        fragment.host.closeScreen();

        // FLAG_ACTIVITY_CLEAR_TASK is only available from API 11 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        else
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // On API 11 and later, NEW_TASK with CLEAR_TASK replaces the whole task so login becomes
        // its root; older devices get CLEAR_TOP, which only clears activities above an existing
        // login activity.
        fragment.startActivity(intent);
    }
}
