/*
 * Callback that finishes the contact screen's activity when run; ContactUsFragment passes it to
 * the success dialog.
 */
package com.telvevan.trading.view.fragment.communication;

import com.telvevan.trading.customui.Callback;

class FinishOnDismissListener implements Callback {

    final ContactUsFragment contactUs;

    FinishOnDismissListener(ContactUsFragment contactUsFragment) {
        this.contactUs = contactUsFragment;
    }

    @Override
    public void perform() {
        contactUs.activity.finish();
    }
}
