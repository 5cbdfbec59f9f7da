package com.telvevan.trading.view.fragment.base;

import android.content.Intent;

import com.telvevan.trading.customui.Callback;
import com.telvevan.trading.view.activity.authenticate.LoginActivity;

class FragmentLoginRedirect implements Callback {
    final TransactionFragment fragment;

    FragmentLoginRedirect(TransactionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void perform() {
        Intent intent = new Intent(fragment.activity, LoginActivity.class);
        // Uses the static host, which belongs to the BaseFragment that attached or resumed last, and
        // closes that screen before the login screen starts.
        BaseFragment.host.closeScreen();
        // With CLEAR_TOP, an existing LoginActivity is brought forward and the activities above it
        // are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
    }
}
