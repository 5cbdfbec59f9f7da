/*
 * Maps any keyboard editor action on the login form to a press of the login button. It looks the
 * button up in the host activity and hands it to the fragment's click handler. It ignores the
 * action id and the key event.
 */
package com.telvevan.trading.view.fragment.authenticate;

import android.view.KeyEvent;
import android.widget.TextView;

import com.telvevan.trading.R;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginFragment loginFragment;

    LoginEditorActionListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        this.loginFragment.onClick(this.loginFragment.activity.findViewById(R.id.loginAction));
        // Returning true reports the action as consumed, so the TextView does not run its default
        // handling for that action.
        return true;
    }
}
