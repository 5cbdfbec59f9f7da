/*
 * Untitled dialog with a transparent window that shows the wait layout for BaseActivity's counted
 * wait requests. Cancelling it clears the whole count, dismisses it through hideWaitDialog and
 * then calls the activity's onWaitCancelled hook.
 */
package com.telvevan.trading.view.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.telvevan.trading.R;

class WaitDialog extends Dialog implements DialogInterface.OnCancelListener {

    final BaseActivity activity;

    WaitDialog(BaseActivity activity, Context context) {
        super(context);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A color of 0 is fully transparent, so only the wait layout's own content is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Forcing the count to 1 makes the next hideWaitDialog reach 0 and dismiss, however many
        // requests were outstanding.
        activity.waitRequests = 1;
        activity.hideWaitDialog();
        // Runs after the dismissal, so the hook sees the dialog already closed and the count at
        // zero.
        activity.onWaitCancelled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_layout);
    }
}
