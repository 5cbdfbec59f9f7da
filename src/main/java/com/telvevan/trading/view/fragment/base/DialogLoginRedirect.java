package com.telvevan.trading.view.fragment.base;

import android.content.Intent;

import com.telvevan.trading.customui.Callback;
import com.telvevan.trading.view.activity.authenticate.LoginActivity;

class DialogLoginRedirect implements Callback {
    final TransactionDialogFragment fragment;

    DialogLoginRedirect(TransactionDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Closes the dialog's own host before the login screen starts, as the other redirects do.
     * CLEAR_TOP only removes activities above an existing LoginActivity in the same task.
     */
    @Override
    public void perform() {
        Intent intent = new Intent(fragment.activity, LoginActivity.class);
        fragment.host.closeScreen();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivity(intent);
    }
}
