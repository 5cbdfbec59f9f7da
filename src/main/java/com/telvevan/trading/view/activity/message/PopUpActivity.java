/*
 * Shows a broker message dialog built from the "title" and "message" intent extras. A dismiss
 * listener finishes the activity when the dialog reports completion.
 */
package com.telvevan.trading.view.activity.message;

import android.app.Activity;
import android.os.Bundle;

import com.telvevan.trading.customui.DialogFactory;

/**
 * <p>Pop up activity that shows a message dialog to the user.</p>
 *
 */

public class PopUpActivity extends Activity {
    String title;
    String messageText;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // getExtras is assumed non-null whenever an intent exists; only the intent itself is
            // checked.
            title = getIntent().getExtras().getString("title");
            messageText = getIntent().getExtras().getString("message");

            // The listener holds this activity so the dialog callback can finish it.
            PopUpDismissListener listener = new PopUpDismissListener(PopUpActivity.this);
            DialogFactory.createBrokerMessageDialog(PopUpActivity.this, title, messageText, listener).show();
        }
    }

}
