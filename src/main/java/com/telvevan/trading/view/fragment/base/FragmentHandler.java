/*
 * Forwards each message to the owning fragment's onMessage on the handler's looper thread,
 * catching and printing any exception so it does not propagate out of the looper.
 */
package com.telvevan.trading.view.fragment.base;

import android.os.Handler;
import android.os.Message;

class FragmentHandler extends Handler {
    final BaseFragment fragment;

    FragmentHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            fragment.onMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
