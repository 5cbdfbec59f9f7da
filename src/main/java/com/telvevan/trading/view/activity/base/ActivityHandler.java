/*
 * Forwards each message delivered to this handler to the owning BaseActivity's onHandleMessage,
 * which each subclass implements.
 */
package com.telvevan.trading.view.activity.base;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {

    final BaseActivity activity;

    ActivityHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.onHandleMessage(msg);
    }
}
