/*
 * Forwards each change of the fast-login checkbox to the settings screen, which stores the new
 * state and enables or disables the fast-login fields.
 */
package com.telvevan.trading.view.activity.setting;

import android.widget.CompoundButton;

class FastLoginToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    FastLoginToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.applyFastLogin(isChecked);
    }
}
