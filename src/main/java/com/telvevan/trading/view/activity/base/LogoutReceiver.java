/*
 * Broadcast receiver that logs the user out. BaseActivity registers it for its logout action
 * between onResume and onPause. On receipt it sends the logout request and starts LoginActivity in
 * a cleared task, the same steps as the logout menu row.
 */
package com.telvevan.trading.view.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telvevan.trading.view.activity.authenticate.LoginActivity;

class LogoutReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    LogoutReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.showWaitDialog();
        activity.requestLogout();
        activity.hideWaitDialog();
        Intent i = new Intent(activity, LoginActivity.class);

        // FLAG_ACTIVITY_CLEAR_TASK exists only from API 11. Older devices fall back to CLEAR_TOP.
        if (Build.VERSION.SDK_INT >= 11)
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        else
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.finish();
        activity.startActivity(i);
    }
}
