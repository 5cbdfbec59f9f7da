/*
 * Each time SettingFragment's ls highlight check box is toggled, its state is read back from the
 * box and saved to preferences under the highlight key.
 */
package com.telvevan.trading.view.fragment.setting;

import android.widget.CompoundButton;

import com.telvevan.trading.R;

class LsHighlightCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingFragment fragment;

    LsHighlightCheckListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.preferences.putValue(fragment.getString(R.string.setting_ls_highlight_key),
                fragment.highlightCheck.isChecked());
    }
}
