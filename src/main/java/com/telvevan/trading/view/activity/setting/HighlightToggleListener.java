/*
 * Saves the Lightstreamer highlight checkbox into the settings store whenever its checked state
 * changes.
 */
package com.telvevan.trading.view.activity.setting;

import android.widget.CompoundButton;

import com.telvevan.trading.R;

class HighlightToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    HighlightToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The key is the one initContent reads with a default of true, so the screen shows the
        // saved choice the next time it opens.
        activity.preferences.putValue(activity.getString(R.string.setting_ls_highlight_key), activity.highlightCheck.isChecked());
    }
}
