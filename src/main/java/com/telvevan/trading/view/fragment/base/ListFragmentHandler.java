/*
 * Forwards each message to the owning list fragment's onMessage on the handler's looper thread;
 * exceptions propagate, unlike in FragmentHandler.
 */
package com.telvevan.trading.view.fragment.base;

import android.os.Handler;
import android.os.Message;

class ListFragmentHandler extends Handler {
    final BaseListFragment fragment;

    ListFragmentHandler(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.onMessage(msg);
    }
}
