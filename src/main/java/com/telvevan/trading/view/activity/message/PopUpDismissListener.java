/*
 * Dialog callback that holds the pop-up activity and finishes it when perform is called, closing
 * the screen behind the dialog.
 */
package com.telvevan.trading.view.activity.message;

import com.telvevan.trading.customui.Callback;

/**
 * <p>Dialog callback that finishes the pop up activity.</p>
 *
 */
class PopUpDismissListener implements Callback {
    final PopUpActivity popUpActivity;

    PopUpDismissListener(PopUpActivity popUpActivity) {
        this.popUpActivity = popUpActivity;
    }

    @Override
    public void perform() {
        popUpActivity.finish();
    }
}
